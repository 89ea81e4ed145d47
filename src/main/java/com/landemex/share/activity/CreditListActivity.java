/*
 * Shows the user's credit records in an XListView with pull-to-refresh and load-more, fetched by
 * HTTP GET with the user's token and parsed with Gson. onCreate checks connectivity and either
 * shows the no-network panel or loads the first page through getScoreData. Load-more calls
 * LoadData, which asks for the next page and appends it to the same listAll that the adapter
 * wraps. Tapping the no-network panel posts a runnable that sends message 1 to mHandler one second
 * later, and mHandler checks connectivity again before reloading. The tab row is hidden in
 * initView, but onClick still switches tab colours and state through flag and onclickType.
 */
package com.landemex.share.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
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
import com.umeng.analytics.MobclickAgent;
import com.landemex.share.R;
import com.landemex.share.adapter.CreditNewAdapter;
import com.landemex.share.bean.CreditListBean;
import com.landemex.share.bean.CreditNewBean;
import com.landemex.share.helper.ActivityManager;
import com.landemex.share.helper.IntenerConnect;
import com.landemex.share.listview.XListView;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;
import com.landemex.share.utils.getDate;

import java.util.ArrayList;
import java.util.List;

public class CreditListActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
	private LinearLayout linear_face;
	private TextView tv_face;
	private View view_face;
	private LinearLayout linear_bad;
	private TextView tv_bad;
	private View view_bad;
	private ImageView ivEmpty;
	private XListView listView;
	private LinearLayout no_net;
	private LinearLayout linear;
	private View view_line;
	private TextView tvTitle;
	private String title;
	private ImageView iv_empty_msg;
	/**
	 * Backing list shared with the adapter: a non-empty first page clears and refills it, and
	 * later pages are appended to it.
	 */
	List<CreditNewBean>	listAll = new ArrayList<>();
	/**
	 * True while the first tab (linear_face) is selected; onClick acts only when the tapped tab is
	 * not the current one, so tapping the selected tab again does nothing.
	 */
	private boolean flag=true;
	/**
	 * Last tapped tab, 1 or 2, read by mHandler; both values lead to the same connectivity check
	 * and first-page request.
	 */
	private int onclickType = 1;
	/**
	 * Stays null until a first-page response has at least one row; LoadData checks it before
	 * paging.
	 */
	private CreditNewAdapter  adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit_list);
		// initView calls equals on this value, so the "title" extra must be present when the
		// activity starts.
		title = getIntent().getStringExtra("title");
		// Must run before the listener setup below, because it assigns listView, no_net and the
		// empty-state views.
		initView();
		// Created before the list listener is set, because onRefresh and onLoadMore post to this
		// handler and onDestroy clears it.
		myHandler=new Handler();
		listView.setXListViewListener(this);
		// Enables the footer, whose pull triggers onLoadMore.
		listView.setPullLoadEnable(true);
		boolean isConnect = IntenerConnect
				.WifiOrIntent(CreditListActivity.this);
		// Offline at start: the no-network image shows and no request is sent; tapping no_net
		// retries later.
		if (!isConnect) {
			no_net.setVisibility(View.VISIBLE);
			iv_empty_msg.setVisibility(View.VISIBLE);
			iv_empty_msg.setImageResource(R.mipmap.no_net);
			ivEmpty.setVisibility(View.GONE);

		} else {
			no_net.setVisibility(View.GONE);
			getScoreData();
		}
		// Registered here and removed again in onDestroy.
		ActivityManager.getInstance().addActivity(CreditListActivity.this);
		MobclickAgent.setCatchUncaughtExceptions(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CreditListActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CreditListActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending refresh and load-more runnables so they cannot start requests after the
		// activity is gone.
		myHandler.removeCallbacksAndMessages(null);
		ActivityManager.getInstance().removeActivity(CreditListActivity.this);
	}

	/**
	 * One-based page index: getScoreData resets it to 1, and LoadData raises it before each
	 * request and lowers it again on an empty or failed reply. For example, after page 3 succeeds
	 * it is 3; an empty page 4 sets it back to 3.
	 */
	private int page = 1;
	/**
	 * Handles message 1, sent by runnable one second after the no-network panel is tapped; it
	 * first closes the dialog opened in onClick.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				closeLoading();
				if(onclickType==1){
					boolean isConnect = IntenerConnect
							.WifiOrIntent(CreditListActivity.this);
					if (!isConnect) {
						no_net.setVisibility(View.VISIBLE);
						iv_empty_msg.setVisibility(View.VISIBLE);
						iv_empty_msg.setImageResource(R.mipmap.no_net);
						ivEmpty.setVisibility(View.GONE);
						listView.setVisibility(View.GONE);

					} else {
						no_net.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						getScoreData();
					}
				}else if(onclickType==2){
					boolean isConnect = IntenerConnect
							.WifiOrIntent(CreditListActivity.this);
					if (!isConnect) {
						no_net.setVisibility(View.VISIBLE);
						iv_empty_msg.setVisibility(View.VISIBLE);
						iv_empty_msg.setImageResource(R.mipmap.no_net);
						ivEmpty.setVisibility(View.GONE);
						listView.setVisibility(View.GONE);

					} else {
						no_net.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						getScoreData();
					}
				}
				
				break;
			}
		};
	};
	private void getScoreData() {
		// Reset so that the next load-more asks for page 2.
		page = 1;
		dialogReq(CreditListActivity.this, "加载中...", true);
		HttpUtils httpUtils = new HttpUtils();
		// Sets the xUtils response cache expiry to 500 ms for this instance, so a repeat of the
		// same GET within that time can be answered from cache.
		httpUtils.configCurrentHttpCacheExpiry(500);
		// The token is appended straight onto the path; the first page sends no page parameter.
		httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.api-host.example/v4/user/creditlist/"+StringUtils.getToken(CreditListActivity.this),new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
	            // The body is parsed only when StringUtils.goLogin returns false for this
	            // response.
	            if(!StringUtils.goLogin(CreditListActivity.this, responseInfo.result)){
	            	closeLoading();
					String str = responseInfo.result;
					Gson gson = new Gson();
					CreditListBean newStr=gson.fromJson(str,CreditListBean.class);
					// Two-step parse: the data field of the wrapper is turned back into a string
					// with toString and then read as a list of CreditNewBean.
					List<CreditNewBean> beanList=gson.fromJson(newStr.getData().toString(),new TypeToken<List<CreditNewBean>>(){}.getType());
					// A non-empty page replaces listAll and builds a new adapter; an empty one
					// shows ivEmpty, hides the list and leaves any earlier adapter as it was.
					if(beanList.size()>0){
						ivEmpty.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						listAll.clear();
						listAll.addAll(beanList);
						adapter = new CreditNewAdapter(listAll, CreditListActivity.this);
						listView.setAdapter(adapter);
					}else{
						ivEmpty.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}
	            }

			}

			@Override
			public void onFailure(HttpException e, String s) {
				// A failed first load closes the loading dialog and shows a toast.
				closeLoading();
				ToastUtils.toastShort(CreditListActivity.this, "网络请求异常");
			}
		});
	}
	
	private void initView() {
		RelativeLayout back = (RelativeLayout) this
				.findViewById(R.id.relative_return);
		back.setOnClickListener(this);
	
		tvTitle = (TextView) findViewById(R.id.tv_title);
		// Only this exact title shows it as the header; any other value shows the second header
		// text.
		if(title.equals("鱿鱼豆记录")){
			tvTitle.setText("鱿鱼豆记录");
		}else{
			tvTitle.setText("积分详情");
		}
		
		
		linear = (LinearLayout) findViewById(R.id.linear);
		view_line = findViewById(R.id.view_line);
		linear_face = (LinearLayout) findViewById(R.id.linear_face);
		tv_face = (TextView) findViewById(R.id.tv_face);
		view_face = findViewById(R.id.view_face);
		linear_bad = (LinearLayout) findViewById(R.id.linear_bad);
		tv_bad = (TextView) findViewById(R.id.tv_bad);
		view_bad = findViewById(R.id.view_bad);
	
		// Initial colours mark the first tab as selected, matching flag = true.
		tv_face.setTextColor(this.getResources().getColor(R.color.red_02));
		view_face.setBackgroundColor(this.getResources().getColor(
				R.color.red_02));
		tv_bad.setTextColor(this.getResources().getColor(R.color.black_3));
		view_bad.setBackgroundColor(this.getResources().getColor(R.color.white));



		ivEmpty = (ImageView) findViewById(R.id.iv_empty);
		listView = (XListView) findViewById(R.id.expanListview);
		no_net = (LinearLayout) findViewById(R.id.linearlayout_no_net);
		no_net.setVisibility(View.GONE);
		iv_empty_msg = (ImageView) findViewById(R.id.iv_empty_msg);
		iv_empty_msg.setVisibility(View.GONE);
		no_net.setOnClickListener(this);
	
		linear_face.setOnClickListener(this);
		linear_bad.setOnClickListener(this);


		// The whole tab row and its underline are hidden, so the tabs cannot be tapped while this
		// stays GONE.
		linear.setVisibility(View.GONE);
		linear_face.setVisibility(View.INVISIBLE);
		linear_bad.setVisibility(View.INVISIBLE);
	
		view_face.setVisibility(View.INVISIBLE);
		view_bad.setVisibility(View.INVISIBLE);
		view_line.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_face:
			onclickType=1;
			// Runs only when the second tab was selected.
			if (!flag) {
				boolean isConnect = IntenerConnect
						.WifiOrIntent(CreditListActivity.this);
				if (!isConnect) {
					no_net.setVisibility(View.VISIBLE);
					iv_empty_msg.setVisibility(View.VISIBLE);
					iv_empty_msg.setImageResource(R.mipmap.no_net);
					ivEmpty.setVisibility(View.GONE);
					listView.setVisibility(View.GONE);

				} else {
					no_net.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					getScoreData();
				}

				tv_face.setTextColor(this.getResources().getColor(
						R.color.red_02));
				view_face.setBackgroundColor(this.getResources().getColor(
						R.color.red_02));
				tv_bad.setTextColor(this.getResources().getColor(
						R.color.black_3));
				view_bad.setBackgroundColor(this.getResources().getColor(
						R.color.white));
			
				flag = true;
			}
			break;
	
		case R.id.linear_bad:
			onclickType=2;
			// Runs only when the first tab was selected; it sends the same request as the first
			// tab.
			if (flag) {
				boolean isConnect = IntenerConnect
						.WifiOrIntent(CreditListActivity.this);
				if (!isConnect) {
					no_net.setVisibility(View.VISIBLE);
					iv_empty_msg.setVisibility(View.VISIBLE);
					iv_empty_msg.setImageResource(R.mipmap.no_net);
					ivEmpty.setVisibility(View.GONE);
					listView.setVisibility(View.GONE);

				} else {
					no_net.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					getScoreData();
				}
				tv_face.setTextColor(this.getResources()
						.getColor(R.color.black_3));
				view_face
						.setBackgroundColor(this.getResources().getColor(R.color.white));
				tv_bad.setTextColor(this.getResources()
						.getColor(R.color.red_02));
				view_bad.setBackgroundColor(this.getResources().getColor(R.color.red_02));


				flag = false;
			}

			break;
		case R.id.relative_return:
			finish();
			break;
		// Retry: the dialog is shown at once and the reload runs one second later through runnable
		// and mHandler.
		case R.id.linearlayout_no_net:
			no_net.setVisibility(View.GONE);
			
			dialogReq(CreditListActivity.this, "加载中...", true);
			mHandler.postDelayed(runnable, 1000);
			
			break;
		default:
			break;
		}
	}

	/**
	 * Every call resets the configuration to defaults, so setToDefaults sets fontScale to 1 and
	 * text sizes ignore the system font-size setting.
	 */
	@Override
	public Resources getResources() {
		Resources resources = super.getResources();
		Configuration configuration = new Configuration();
		configuration.setToDefaults();
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
		return resources;
	}

	/**
	 * Shared runnable whose only job is to send message 1 to mHandler.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			CreditListActivity.this.mHandler.sendEmptyMessage(1);
		}
	};

	@Override
	public void onRefresh() {
		// After two seconds it reloads page 1 and stops the indicators straight away; the request
		// is asynchronous, so onLoad runs before the reply arrives.
		myHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				getScoreData();
				onLoad();				
			}
		}, 2000);
		
	}

	@Override
	public void onLoadMore() {
		// Same two-second delay as onRefresh, then the next page is requested and the footer
		// indicator stops.
		myHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				LoadData();
				onLoad();
				
			}
		}, 2000);	
	}

	/**
	 * Stops both the header and the footer animation and stamps the header with the current time
	 * from getDate.
	 */
	private void onLoad() {
		// 停止刷新
		listView.stopRefresh();
		// 停止加载更多
		listView.stopLoadMore();
		// 刷新最后一次刷新时间
		listView.setRefreshTime(getDate.getDate());
	}
	/**
	 * Handler for the delayed refresh and load-more runnables; it is separate from mHandler, which
	 * handles only the retry message.
	 */
	private Handler myHandler;
	//加载更多
	private void LoadData() {
		// With no first page shown (it failed), the first page is loaded instead.
		if(adapter==null){
			getScoreData();
			return;
		}
		// Raised before the request so that the URL carries the new page; the callbacks lower it
		// again if nothing comes back.
		page++;
		dialogReq(CreditListActivity.this, "加载中...", true);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(500);
		// The page parameter is appended after the token with "&".
		httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.api-host.example/v4/user/creditlist/"+StringUtils.getToken(CreditListActivity.this)+"&page="+page,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
	            if(!StringUtils.goLogin(CreditListActivity.this, responseInfo.result)){
	            	closeLoading();
					String str = responseInfo.result;
					Gson gson = new Gson();
					CreditListBean newStr=gson.fromJson(str,CreditListBean.class);
					List<CreditNewBean> beanList=gson.fromJson(newStr.getData().toString(),new TypeToken<List<CreditNewBean>>(){}.getType());
					// Rows are appended and the existing adapter is notified; an empty page means
					// the end of the list, so a toast shows and page drops back.
					if(beanList.size()>0){
						listAll.addAll(beanList);
						// adapter is only created by a non-empty first-page load in getScoreData;
						// LoadData loads the first page instead while there is none.
						adapter.notifyDataSetChanged();
					}else{
						ToastUtils.toastLong(CreditListActivity.this, "已经到底啦");
						page=page-1;
					}
	            }
			}
			@Override
			public void onFailure(HttpException e, String s) {
				closeLoading();
				ToastUtils.toastShort(CreditListActivity.this, "网络请求异常");
				// A failed request lowers page again, so the next load-more asks for the same
				// page.
				page=page-1;
			}
		});
	}
}
