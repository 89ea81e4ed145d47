/*
 * Shows the current user's score records in an expandable list. On create, and on each retry, it
 * checks connectivity first. Offline, it shows the no-network panel. Online, getScoreData fetches
 * a JSON array with the token in the URL, maps it to CreditBean objects with Gson and hands them
 * to CreditScoreAdapter, or shows the empty image. Tapping the no-network panel shows a loading
 * dialog and one second later posts the runnable, which sends message 1 so the handler checks the
 * network again and refetches.
 */
package com.landemex.share.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.landemex.share.R;
import com.landemex.share.adapter.CreditScoreAdapter;
import com.landemex.share.bean.CreditBean;
import com.landemex.share.helper.ActivityManager;
import com.landemex.share.helper.IntenerConnect;
import com.landemex.share.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class YouYuBeanActivity extends BaseActivity implements View.OnClickListener{

	private ExpandableListView expanListView;
	private TextView tvTitle;
	private ImageView ivEmpty;
	private String title;
	/**
	 * Backs the adapter. It is cleared and refilled only when a fetch returns at least one record.
	 */
	List<CreditBean>listAll = new ArrayList<CreditBean>();
	private LinearLayout no_net;
	private ImageView iv_empty_msg;
	private int onclickType = 1;
	/**
	 * Created on the main thread, so the retry message and the view changes it makes run on the UI
	 * thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Closes the loading dialog opened by the no-network click before checking the
				// network again.
				closeLoading();
				if (onclickType == 1) {
					boolean isConnect = IntenerConnect.WifiOrIntent(YouYuBeanActivity.this);
					if (!isConnect) {
						no_net.setVisibility(View.VISIBLE);
						iv_empty_msg.setVisibility(View.VISIBLE);
						iv_empty_msg.setImageResource(R.mipmap.no_net);
						ivEmpty.setVisibility(View.GONE);
						expanListView.setVisibility(View.GONE);
					}else {
						no_net.setVisibility(View.GONE);
						expanListView.setVisibility(View.VISIBLE);
						getScoreData();
					}
				}else if (onclickType == 2) {
					boolean isConnect = IntenerConnect.WifiOrIntent(YouYuBeanActivity.this);
					if (!isConnect) {
						no_net.setVisibility(View.VISIBLE);
						iv_empty_msg.setVisibility(View.VISIBLE);
						iv_empty_msg.setImageResource(R.mipmap.no_net);
						ivEmpty.setVisibility(View.GONE);
						expanListView.setVisibility(View.GONE);
					}else {
						no_net.setVisibility(View.GONE);
						expanListView.setVisibility(View.VISIBLE);
						getScoreData();
					}
				}
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Posted with a one-second delay by the no-network click and turns that delay into message 1.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			mHandler.sendEmptyMessage(1);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_you_yu_bean);
		title = getIntent().getStringExtra("title");
		initView();
		// The first load checks connectivity the same way as a retry, but does not hide the list.
		boolean isConnect = IntenerConnect.WifiOrIntent(this);
		if (!isConnect) {
			no_net.setVisibility(View.VISIBLE);
			iv_empty_msg.setVisibility(View.VISIBLE);
			iv_empty_msg.setImageResource(R.mipmap.no_net);
			ivEmpty.setVisibility(View.GONE);
		}else {
			no_net.setVisibility(View.GONE);
			getScoreData();
		}
		ActivityManager.getInstance().addActivity(this);

		// 捕获没有被开发者捕获的异常
		MobclickAgent.setCatchUncaughtExceptions(true);
	}
	@Override
	protected void onResume() {
		super.onResume();

		// 友盟页面统计开始
		MobclickAgent.onPageStart("YouYuBeanActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// 友盟页面统计结束
		MobclickAgent.onPageEnd("YouYuBeanActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.getInstance().removeActivity(this);
	}
	//获取积分明细
	private void getScoreData(){
		dialogReq(this, "加载中...", true);
		HttpUtils  httpUtils = new HttpUtils();
		// Limits how long the HTTP cache keeps a GET response to 500 ms, so a retry made later
		// reaches the network.
		httpUtils.configCurrentHttpCacheExpiry(500);
		// The user token is appended as the last path segment.
		String url = "https://api.shop.example/v2/user/scorelist/"+StringUtils.getToken(this);
		httpUtils.send(HttpRequest.HttpMethod.GET, url,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String s) {
				closeLoading();
				no_net.setVisibility(View.VISIBLE);
				iv_empty_msg.setVisibility(View.VISIBLE);
				iv_empty_msg.setImageResource(R.mipmap.no_net);
				ivEmpty.setVisibility(View.GONE);
				expanListView.setVisibility(View.GONE);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The response is parsed only when goLogin returns false for it.
				if (!StringUtils.goLogin(YouYuBeanActivity.this, responseInfo.result)) {
					closeLoading();
					String str = responseInfo.result;
					Gson gson = new Gson();
					List<CreditBean>list = new ArrayList<CreditBean>();
					list.clear();
					JsonParser parser = new JsonParser();
					// The body must be a top-level JSON array; each element is mapped separately
					// by Gson.
					JsonArray jsonArray = parser.parse(str).getAsJsonArray();

					for (JsonElement obj : jsonArray ) {
						CreditBean bean = gson.fromJson(obj, CreditBean.class);
						list.add(bean);
					}
					// An empty array shows the empty image and leaves listAll and any earlier
					// adapter untouched.
					if (list.size() == 0) {
						ivEmpty.setVisibility(View.VISIBLE);
						expanListView.setVisibility(View.GONE);
					}else {
						ivEmpty.setVisibility(View.GONE);
						expanListView.setVisibility(View.VISIBLE);
						listAll.clear();
						listAll.addAll(list);
						// A new adapter is set on every non-empty result instead of notifying the
						// old one.
						CreditScoreAdapter adapter = new CreditScoreAdapter(YouYuBeanActivity.this, listAll);
						expanListView.setAdapter(adapter);
					}
				}
			}
		});
	}
	private void initView() {
		RelativeLayout back = (RelativeLayout) findViewById(R.id.relative_return);
		back.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		// Only the exact title "我的鱿鱼豆" is shown as given; any other value shows the fixed "积分详情"
		// title.
		if (title.equals("我的鱿鱼豆")) {
			tvTitle.setText(title);
		}else {
			tvTitle.setText("积分详情");
		}
		ivEmpty = (ImageView) findViewById(R.id.iv_empty);
		expanListView = (ExpandableListView) findViewById(R.id.expanListview);
		// Passing null removes the default expand and collapse arrow from the groups.
		expanListView.setGroupIndicator(null);
		no_net = (LinearLayout) findViewById(R.id.linearlayout_no_net);
		no_net.setVisibility(View.GONE);
		iv_empty_msg = (ImageView) findViewById(R.id.iv_empty_msg);
		iv_empty_msg.setVisibility(View.GONE);

		no_net.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relative_return:
			finish();
			break;
		case R.id.linearlayout_no_net:
			// The panel is hidden before the delayed retry; the handler shows it again if the
			// device is still offline.
			no_net.setVisibility(View.GONE);
			dialogReq(this, "加载中...", true);
			mHandler.postDelayed(runnable, 1000);
			break;

		default:
			break;
		}
	}
	@Override
	public Resources getResources() {
		// Resets the configuration to defaults, including a font scale of 1, on every call, so the
		// system font size setting does not scale this screen's text.
		Resources res = super.getResources();    
		Configuration config=new Configuration();    
		config.setToDefaults();    
		res.updateConfiguration(config,res.getDisplayMetrics() );
		return res;
	}
}
