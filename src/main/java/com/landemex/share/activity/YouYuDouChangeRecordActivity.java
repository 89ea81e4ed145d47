/*
 * Lists the user's exchange records page by page. onCreate loads the first page through initData
 * when a network is present. Otherwise it shows the no-network panel; tapping the panel shows a
 * loading dialog and retries after one second through myHandler. Pull-to-refresh resets page to 1
 * and replaces the contents of allList, and load-more increments page and appends to it. allList
 * is the list object the adapter holds, so each change followed by notifyDataSetChanged updates
 * the view. Both paging actions wait two seconds, send the request, and call onLoad right away,
 * without waiting for the reply.
 */
package com.landemex.share.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.landemex.share.R;
import com.landemex.share.adapter.FreeCardChangeAdapter;
import com.landemex.share.bean.YouYuChangeBean;
import com.landemex.share.bean.YouYuChangeListBean;
import com.landemex.share.bean.YouYuRecordBean;
import com.landemex.share.helper.IntenerConnect;
import com.landemex.share.listview.XListView;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;
import com.landemex.share.utils.getDate;

import java.util.ArrayList;
import java.util.List;

public class YouYuDouChangeRecordActivity extends BaseActivity implements XListView.IXListViewListener {

	private XListView listView;
	/**
	 * One-based page last shown. loadData raises it before requesting and lowers it again on an
	 * empty or failed reply, so it stays on the last page that had data.
	 */
	public int page = 1;
	private List<YouYuRecordBean> listYouYuRecord = new ArrayList<>();
	private YouYuRecordBean bean;
	private YouYuRecordBean.Data data;
	private RelativeLayout relative_return;
	private TextView tv_title;
	private ImageView iv_empty_msg;
	private LinearLayout ll_empty;
	private LinearLayout ll_no_net;
	private String title;
	private HttpUtils httpUtils;
	private List<YouYuRecordBean.Data> listData;
	/**
	 * Stays null until a response with at least one record arrives.
	 */
	public FreeCardChangeAdapter adapter;
	/**
	 * Delays refresh and load-more by two seconds; onDestroy clears its pending runnables.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.you_yu_record);
		// Read before init(), because init() copies it into tv_title.
		title = getIntent().getStringExtra("title");
		init();
		// Created before initData below, which sends its request through it.
		httpUtils = new HttpUtils();
		handler = new Handler();
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		boolean flag = IntenerConnect.WifiOrIntent(this);
		if (flag) {
			ll_empty.setVisibility(View.GONE);
			ll_no_net.setVisibility(View.GONE);
			initData();
		} else {
			ll_empty.setVisibility(View.GONE);
			ll_no_net.setVisibility(View.VISIBLE);
			iv_empty_msg.setVisibility(View.VISIBLE);
			iv_empty_msg.setBackgroundResource(R.mipmap.no_net);
		}
	}

	private void initData() {
		// This first request carries no page parameter, unlike freshData and loadData.
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.app.example/v3/user/scorechange/" + StringUtils.getToken(this),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String str = responseInfo.result;
						Gson gson = new Gson();
						YouYuChangeBean bean = gson.fromJson(str, YouYuChangeBean.class);
						// Serialises the data field back to JSON and parses it again as a typed
						// list, whatever type YouYuChangeBean gives that field.
						List<YouYuChangeListBean> beanList=gson.fromJson(gson.toJson(bean.getData()),
								new TypeToken<List<YouYuChangeListBean>>(){}.getType());
						// The adapter is only created when the first page has entries; freshData
						// creates it when it is still missing, and loadData calls
						// adapter.notifyDataSetChanged and therefore expects it to exist.
						if (beanList.size() > 0) {
							ll_empty.setVisibility(View.GONE);
							ll_no_net.setVisibility(View.GONE);
							// Cleared and refilled in place so the list the adapter holds stays
							// the same object; a retry replaces the old records instead of adding
							// to them.
							allList.clear();
							allList.addAll(beanList);
							adapter = new FreeCardChangeAdapter(allList, YouYuDouChangeRecordActivity.this);
							listView.setAdapter(adapter);
						} else {
							// The empty view is shown and the adapter stays as it was, null if
							// this is the first load.
							ll_empty.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						// A failure only shows a toast; the empty and no-network views keep their
						// current state.
						ToastUtils.toastShort(YouYuDouChangeRecordActivity.this, "网络请求异常");
					}
				});
	}

	private void init() {
		relative_return = (RelativeLayout) findViewById(R.id.relative_return);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(title);
		listView = (XListView) findViewById(R.id.listView);
		ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
		ll_no_net = (LinearLayout) findViewById(R.id.linearlayout_no_net);
		// Both the no-network panel and its image start hidden; onCreate decides which to show.
		ll_no_net.setVisibility(View.GONE);
		iv_empty_msg = (ImageView) findViewById(R.id.iv_empty_msg);
		iv_empty_msg.setVisibility(View.GONE);
		relative_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ll_no_net.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_no_net.setVisibility(View.GONE);
				// The loading dialog stays up for one second, until the runnable sends message 1
				// and myHandler closes it and checks the network again.
				dialogReq(YouYuDouChangeRecordActivity.this, "加载中...", true);
				myHandler.postDelayed(runnable, 1000);
			}
		});
	}

	/**
	 * Must be changed with clear and addAll, never reassigned, or the adapter would keep showing
	 * the old list.
	 */
	List<YouYuChangeListBean> allList = new ArrayList<>();

	public void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(getDate.getDate());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onRefresh() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// onLoad runs as soon as the request is sent, so the indicator stops before the
				// reply arrives.
				freshData();
				onLoad();
			}
		}, 2000);
	}

	private void freshData() {
		// Reset before the request; onFailure sets it to 1 again.
		page = 1;
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.app.example/v3/user/scorechange/" + StringUtils.getToken(this)+"&page="+page,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String str = responseInfo.result;
						Gson gson = new Gson();
						YouYuChangeBean bean = gson.fromJson(str, YouYuChangeBean.class);
						List<YouYuChangeListBean> beanList=gson.fromJson(gson.toJson(bean.getData()),
								new TypeToken<List<YouYuChangeListBean>>(){}.getType());
						// An empty first page leaves the current records and the empty view
						// unchanged.
						if (beanList.size() > 0) {
							allList.clear();
							allList.addAll(beanList);
							if (adapter == null) {
								ll_empty.setVisibility(View.GONE);
								adapter = new FreeCardChangeAdapter(allList, YouYuDouChangeRecordActivity.this);
								listView.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						ToastUtils.toastShort(YouYuDouChangeRecordActivity.this, "网络请求异常");
						page=1;
					}
				});
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadData();
				onLoad();
			}
		}, 2000);
	}

	private void loadData() {
		// From page 2, load-more asks for page 3; an empty or failed reply brings page back to 2,
		// so the next attempt asks for page 3 again.
		page++;
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.app.example/v3/user/scorechange/" + StringUtils.getToken(this)+"&page="+page,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String str = responseInfo.result;
						Gson gson = new Gson();
						YouYuChangeBean bean = gson.fromJson(str, YouYuChangeBean.class);
						List<YouYuChangeListBean> beanList=gson.fromJson(gson.toJson(bean.getData()),
								new TypeToken<List<YouYuChangeListBean>>(){}.getType());
						if (beanList.size() > 0) {
							allList.addAll(beanList);
							adapter.notifyDataSetChanged();
						} else {
							ToastUtils.toastLong(YouYuDouChangeRecordActivity.this,"已经到底啦");
							page=page-1;
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						ToastUtils.toastShort(YouYuDouChangeRecordActivity.this, "网络请求异常");
						page=page-1;
					}
				});
	}

	/**
	 * Handles only message 1, the delayed retry from the no-network panel; it closes the loading
	 * dialog and then either reloads the first page or shows the panel again.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					closeLoading();
					if (IntenerConnect.WifiOrIntent(YouYuDouChangeRecordActivity.this)) {
						// INVISIBLE rather than GONE, so the panel keeps its place in the layout
						// while hidden.
						ll_no_net.setVisibility(View.INVISIBLE);
						initData();
					} else {
						ll_no_net.setVisibility(View.VISIBLE);
						iv_empty_msg.setVisibility(View.VISIBLE);
						iv_empty_msg.setBackgroundResource(R.mipmap.no_net);
					}
					break;
				default:
					break;
			}
		}
	};
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			myHandler.sendEmptyMessage(1);
		}
	};
}
