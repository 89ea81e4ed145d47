/*
 * Shows the replies under one comment in a pull-to-refresh list, lets the user page through them
 * and post a new reply. onCreate reads re_id and goods_item_id from the intent, binds the views in
 * init, then initData fetches page 1 with a GET and builds the adapter. onLoadMore calls
 * initDataMore, which fetches the next page and appends it to the same list and adapter, so
 * initData must already have filled list and adapter. Posting goes through onClick and replyLogin;
 * on status 1 it clears the input and reloads page 1.
 */
package com.landemex.share.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.landemex.share.R;
import com.landemex.share.adapter.ReplayAdapter;
import com.landemex.share.bean.ReplayBean;
import com.landemex.share.helper.ActivityManager;
import com.landemex.share.helper.IntenerConnect;
import com.landemex.share.listview.XListViewFooters;
import com.landemex.share.listview.XListViewss;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;
import com.landemex.share.utils.getDate;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener and as the XListViewss refresh and load-more listener.
 */
public class ReplyActivity extends BaseActivity implements View.OnClickListener,XListViewss.IXListViewListener {
	private RelativeLayout relative_return,relative_replay;
	private TextView tv_title;
	private LinearLayout linear_no;
	private ImageView iv_empty_msg;
	private TextView tv_text1,tv_text2,tv_text3;
	private XListViewss lv_replay;
	private EditText et_replay;
	private Button btn_submit;
	private ImageView iv_top;

	/**
	 * One-based number of the last page asked for. initData resets it to 1, and initDataMore
	 * raises it by one, lowering it again when the page comes back empty or the request fails.
	 */
	private int page = 1;
	private String re_id,goods_item_id;
	/**
	 * The list object the adapter shows: initData replaces it with a new one, while initDataMore
	 * appends to it in place.
	 */
	private List<ReplayBean.Data> list;
	private ReplayAdapter adapter;
	/**
	 * URL-encoded reply text set by replyLogin; if encoding throws, the previous value is sent.
	 */
	private String content;
	
	private Handler mHandler;
	/**
	 * True only while the finger drags the list, so onScroll moves the back-to-top button only
	 * during touch scrolling.
	 */
	private boolean scrollFlag = false;
	/**
	 * First visible row at the previous drag-time onScroll, compared with the new one to tell
	 * scroll direction.
	 */
	private int lastVisibleItemPosition = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.replay_layout);
		re_id = getIntent().getStringExtra("re_id");
		goods_item_id = getIntent().getStringExtra("goods_item_id");
		// Created on the main thread, so the delayed refresh and load-more runnables run on the UI
		// thread.
		mHandler = new Handler();
		init();
		initData();

		ActivityManager.getInstance().addActivity(this);
	}

	/* 友盟统计 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ReplyActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	/* 友盟统计 */
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ReplyActivity");
		MobclickAgent.onPause(this);
	}

	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending 2-second refresh or load-more task so it cannot run after the activity
		// is gone.
		mHandler.removeCallbacksAndMessages(null);
		ActivityManager.getInstance().removeActivity(this);
	}

	private void initData() {// 初始化ListView数据
		page = 1;
		dialogReq(ReplyActivity.this, "回复加载中...", true);
		//判断网络是否正常连接
		boolean flag = IntenerConnect.WifiOrIntent(ReplyActivity.this);
		if (!flag) {
			closeLoading();
			linear_no.setVisibility(View.VISIBLE);
			// Clickable here so a tap on the no-network panel retries initData through the
			// listener set in init.
			linear_no.setClickable(true);
			iv_empty_msg.setImageResource(R.mipmap.no_net);
			tv_text1.setText("网络请求失败");
			tv_text2.setText("请检查您的网络");
			tv_text3.setText("点击刷新");
			lv_replay.setVisibility(View.GONE);
		} else {
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.configCurrentHttpCacheExpiry(500);
			httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.shop.example/v2/goods/commentview/" +re_id+"?page="+ page, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					closeLoading();
					// Everything below runs only when StringUtils.goLogin returns false for this
					// response.
					boolean bl = StringUtils.goLogin(ReplyActivity.this, result);
					if (!bl) {
						// A bare "{}" or "[]" body counts as no replies; this branch changes the
						// texts and hides the list but does not set linear_no's visibility or
						// image.
						if ("{}".equals(result) || "[]".equals(result)) {
							iv_empty_msg.setVisibility(View.VISIBLE);
							tv_text1.setText("您还没有回复信息");
							tv_text2.setText("在下方输入框中");
							tv_text3.setText("说点什么");
							lv_replay.setVisibility(View.GONE);
						} else {
							list = new ArrayList<ReplayBean.Data>();
							Gson gson = new Gson();
							ReplayBean bean = gson.fromJson(result, ReplayBean.class);
							list = bean.getData();
							// An empty data array shows the empty-message panel, made
							// non-clickable since retrying would not add replies.
							if (list.size() <= 0) {
								linear_no.setVisibility(View.VISIBLE);
								linear_no.setClickable(false);
								iv_empty_msg.setImageResource(R.mipmap.empty_msg);
								tv_text1.setText("您还没有回复信息");
								tv_text2.setText("在下方输入框中");
								tv_text3.setText("说点什么");
								lv_replay.setVisibility(View.GONE);
							} else {
								XListViewFooters.mHintView.setText("查看更多");
								linear_no.setVisibility(View.GONE);
								lv_replay.setVisibility(View.VISIBLE);
								// A new adapter on each initData replaces the old rows instead of
								// appending to them.
								adapter = new ReplayAdapter(ReplyActivity.this, list);
								lv_replay.setAdapter(adapter);
							}
						}
					}
				}

				@Override
				public void onFailure(HttpException e, String s) {
					closeLoading();
					ToastUtils.toastShort(ReplyActivity.this, "请求出现异常！");
				}
			});
		}
	}
	
	private void initDataMore() {// 加载更多ListView数据
		// The page is bumped before the request is sent; onFailure lowers it again, so a retry
		// asks for the same page.
		page +=1;
		dialogReq(ReplyActivity.this, "回复加载中...", true);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(500);
		httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.shop.example/v2/goods/commentview/" +re_id+ "?page="+page, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				closeLoading();
				boolean bl = StringUtils.goLogin(ReplyActivity.this, result);
				if (!bl) {
					// A "{}" or "[]" body changes nothing here, so page stays advanced and the
					// footer hint is unchanged.
					if (!"{}".equals(result) && !"[]".equals(result)) {
						List<ReplayBean.Data> list2 = new ArrayList<ReplayBean.Data>();
						Gson gson = new Gson();
						ReplayBean bean = gson.fromJson(result, ReplayBean.class);
						list2 = bean.getData();
						// Empty page: the footer says there is no more and page steps back, so a
						// later load-more asks for the same page again. For example, with page 2
						// shown, an empty page 3 sets page back to 2.
						if (list2.size() <= 0) {
							XListViewFooters.mHintView.setText("没有更多了");
							page -= 1;
						} else {
							XListViewFooters.mHintView.setText("查看更多");
							// Appends into the list the adapter already holds, then notifies it so
							// the new rows appear under the old ones.
							list.addAll(list2);
							adapter.notifyDataSetChanged();
						}
					}
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				page -= 1;
				closeLoading();
				ToastUtils.toastShort(ReplyActivity.this, "请求出现异常！");
			}
		});
	}
	
	private void init() {
		relative_return = (RelativeLayout)findViewById(R.id.relative_return);
		relative_replay = (RelativeLayout)findViewById(R.id.relative_replay);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("回复");
		linear_no = (LinearLayout) findViewById(R.id.linear_no);
		iv_empty_msg = (ImageView) findViewById(R.id.iv_empty_msg);
		tv_text1 = (TextView) findViewById(R.id.tv_text1);
		tv_text2 = (TextView) findViewById(R.id.tv_text2);
		tv_text3 = (TextView) findViewById(R.id.tv_text3);
		lv_replay = (XListViewss) findViewById(R.id.lv_replay);
		// Enables the footer that triggers onLoadMore.
		lv_replay.setPullLoadEnable(true);
		lv_replay.setXListViewListener(this);
		iv_top = (ImageView) findViewById(R.id.iv_top);
		et_replay = (EditText) findViewById(R.id.et_replay);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		relative_return.setOnClickListener(this);
		iv_top.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		linear_no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				initData();
			}
		});
		
		lv_replay.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView,
					int scrollState) {
				switch (scrollState) {
				case SCROLL_STATE_IDLE: { // 当屏幕停止滚动 
					scrollFlag = false;
					// When scrolling stops, the button shows if the last row is visible, but the
					// second check runs after it and hides it again at the top. For example, a
					// list that fits on one screen meets both checks and ends with the button
					// hidden.
					if (lv_replay.getLastVisiblePosition() == (lv_replay.getCount() - 1)) {
						iv_top.setVisibility(View.VISIBLE);
					}
					if (lv_replay.getFirstVisiblePosition() == 0) {
						iv_top.setVisibility(View.GONE);
					}
				}
					break;
				case SCROLL_STATE_TOUCH_SCROLL: { // 用户在用手滚动屏幕 
					scrollFlag = true;
				}
					break;
				case SCROLL_STATE_FLING: { // 当用户由于之前划动屏幕并抬起手，屏幕产生惯性滑动 
					scrollFlag = false;
				}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Only while dragging and once the list's bottom, as StringUtils measures it,
				// reaches the screen height: moving down shows the button, moving up hides it, and
				// no change returns without updating lastVisibleItemPosition.
				if (scrollFlag && StringUtils.getScreenViewBottomHeight(lv_replay) >= StringUtils.getHeight(ReplyActivity.this)) {
					if (firstVisibleItem > lastVisibleItemPosition) {
						iv_top.setVisibility(View.VISIBLE);
					} else if (firstVisibleItem < lastVisibleItemPosition) {
						iv_top.setVisibility(View.GONE);
					} else {
						return;
					}
					lastVisibleItemPosition = firstVisibleItem;
				}
			}
		});
	}
	
	/**
	 * On each touch-down outside the focused EditText the keyboard is hidden; the event still goes
	 * to super, so the tap reaches its target too.
	 */
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideKeyboard(v, event)) {
				hideKeyboard(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(event);
	}

	private boolean isShouldHideKeyboard(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			// Strict comparisons mean a touch exactly on the EditText's edge counts as outside and
			// hides the keyboard.
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略
		return false;
	}

	private void hideKeyboard(IBinder token) {
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			// Whitespace-only input counts as empty, since the text is trimmed first.
			if (TextUtils.isEmpty(et_replay.getText().toString().trim())) {
				ToastUtils.toastShort(ReplyActivity.this, "请输入回复内容！");
			} else {
				boolean bl = StringUtils.goLoginIfNoToken(ReplyActivity.this);
				if (!bl) {
					// replyLogin only runs when goLoginIfNoToken returns false, and its URL is built
					// from getToken.
					replyLogin();
				}
			}
			break;
		case R.id.relative_return:
			finish();
			break;
		case R.id.iv_top:
			// Jumps straight to the first row and hides the button, which the scroll listener
			// would otherwise leave as it was.
			lv_replay.setSelection(0);
			iv_top.setVisibility(View.GONE);
			break;
		default: break;
		}
	}

	private void replyLogin() {
		dialogReq(ReplyActivity.this, "回复请求中...", true);
		try {
			// Trimmed text is UTF-8 URL-encoded before going into the body, so "a b" is sent as
			// "a+b".
			content = URLEncoder.encode(et_replay.getText().toString().trim(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("goods_item_id",goods_item_id);
		params.addBodyParameter("re_id",re_id);
		params.addBodyParameter("content",content);
		// The token is appended to the URL path, while the other three fields travel as POST body
		// parameters.
		httpUtils.send(HttpRequest.HttpMethod.POST,"https://www.shop.example/v2/comment/writegoods/" + StringUtils.getToken(this), params,
				new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				closeLoading();
				boolean bl = StringUtils.goLogin(ReplyActivity.this, result);
				if (!bl) {
					try {
						JSONObject obj = new JSONObject(result);
						// Status 1 clears the input and reloads from page 1 so the new reply
						// shows. The server's msg is toasted either way, but a missing key throws
						// JSONException, which is caught, so no toast appears.
						if (1 == obj.getInt("status")) {
							et_replay.setText("");
							initData();
						}
						ToastUtils.toastShort(ReplyActivity.this, obj.getString("msg"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFailure(HttpException e, String s) {
				// Failure only closes the dialog, with no toast, unlike the two loading requests.
				closeLoading();
			}
		});
	}

	// 约束字号不受系统字号的影响，设置文字大小为固定
	public Resources getResources() {
		// Each call resets the configuration to defaults, which sets fontScale back to 1, so text
		// size ignores the system font setting.
		Resources resources = super.getResources();
		Configuration configuration = new Configuration();
		configuration.setToDefaults();
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
		return resources;
	}

	/**
	 * Stops the pull and load-more indicators and stamps the refresh time. Callers run it right
	 * after sending a request, so the indicators stop before the response and the loading dialog
	 * covers the wait.
	 */
	public void onLoad() {
		lv_replay.stopRefresh();
		lv_replay.stopLoadMore();
		lv_replay.setRefreshTime(getDate.getDate());
	}

	@Override
	public void onRefresh() {// 刷新
		// Waits 2000 ms, then reloads page 1 and ends the pull indicator.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initData();
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// Waits 2000 ms, then asks for the next page and ends the footer indicator.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initDataMore();
				onLoad();
			}
		}, 2000);
	}
	
}
