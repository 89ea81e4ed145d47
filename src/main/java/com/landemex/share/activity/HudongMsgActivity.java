package com.landemex.share.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.landemex.share.NewMainActivity;
import com.landemex.share.R;
import com.landemex.share.adapter.HuDongMsgAdapter;
import com.landemex.share.bean.HudongMsgBean;
import com.landemex.share.bean.HudongMsgListBean;
import com.landemex.share.helper.ActivityManager;
import com.landemex.share.helper.IntenerConnect;
import com.landemex.share.listview.XListView;
import com.landemex.share.observer.ObserverListener;
import com.landemex.share.observer.ObserverManager;
import com.landemex.share.utils.MenuItem;
import com.landemex.share.utils.SharePreferenceUtils;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;
import com.landemex.share.utils.getDate;
import com.landemex.share.view.PopWindowMenu;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 互动消息的Act
 */

public class HudongMsgActivity extends BaseActivity implements
		XListView.IXListViewListener, View.OnClickListener ,ObserverListener{
	private PopWindowMenu popWindowMenu;
	//当前页数
	private int page=1;
	private RelativeLayout relative_right;
	private TextView tvTitle,tv_pao;
	private LinearLayout  ll_empty, ll_no_net;// 无网络
	private XListView listView;
	private ImageView  iv_empty_msg,iv_right;
	private HuDongMsgAdapter adapter;
	List<HudongMsgListBean> allList=new ArrayList<HudongMsgListBean>();
	private String msgType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hudong_msg);
		 msgType = getIntent().getStringExtra("types");
		initView();
		listView.setPullLoadEnable(true); 
		listView.setXListViewListener(this);
		mHandler= new Handler();
		//判断网络
		boolean isInternet = IntenerConnect.WifiOrIntent(HudongMsgActivity.this);
		// With no network at startup, neither request is sent. The list is hidden and the
		// no-network view is shown instead.
		if (isInternet == false) {
			listView.setVisibility(View.GONE);
			ll_no_net.setVisibility(View.VISIBLE);
			iv_empty_msg.setVisibility(View.VISIBLE);
			iv_empty_msg.setImageResource(R.mipmap.no_net);
		}else {
			getHudongMsg();
			getUnreadMsg();
		}
		ActivityManager.getInstance().addActivity(this);
		// Registers for observer broadcasts. onDestroy removes the registration so this activity
		// is not notified after it is gone.
		ObserverManager.getInstance().add(this);
	}

	@Override
	protected void onResume(){
		super.onResume();
		MobclickAgent.onPageStart("HudongMsgActivity"); //手动统计页面
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd("HudongMsgActivity"
		); // 手动统计页面
		MobclickAgent.onPause(this);
	}

	private void getUnreadMsg() {
		//没有token时不请求未读数
		if(StringUtils.getToken(this).equals("")){
			tv_pao.setVisibility(View.GONE);
			SharePreferenceUtils.saveUserString("unreadmsg","0",this);
		}else {

			HttpUtils httpUtils = new HttpUtils();
			// Responses are cached for only 500 ms, so repeated opens fetch fresh data.
			httpUtils.configCurrentHttpCacheExpiry(500);
			httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.shop.example/v2/message/count_unread/" + StringUtils.getToken(this),
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							// goLogin decides from the response whether login is needed. The JSON
							// is parsed only when it returns false.
							if (!StringUtils.goLogin(HudongMsgActivity.this, responseInfo.result)) {
								try {
									JSONObject jsonObject = new JSONObject(result);
									String unread = jsonObject.getString("unread");
									SharePreferenceUtils.saveUserString("unreadmsg", unread, HudongMsgActivity.this);
									// The count is compared as a string, so only the exact value
									// "0" hides the badge.
									if (!unread.equals("0")) {
										tv_pao.setVisibility(View.VISIBLE);
									} else {
										tv_pao.setVisibility(View.GONE);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(HttpException e, String s) {

						}
					});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacksAndMessages(null);
		ActivityManager.getInstance().removeActivity(this);
		ObserverManager.getInstance().remove(this);
	}

	/**
	 * 互动消息接口数据
	 */
	private void getHudongMsg() {
		dialogReq(this,"加载中...",true);
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(500);
		// The list URL includes the token, the current page and the message type taken from the
		// "types" intent extra.
		httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.shop.example/v2/message/list/"
				+StringUtils.getToken(this)+"&page="+page+"&type="+msgType, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				closeLoading();
				if (!StringUtils.goLogin(HudongMsgActivity.this,responseInfo.result)) {
					Gson gson=new Gson();
					HudongMsgBean hudongMsgBean = gson.fromJson(result, HudongMsgBean.class);
					 List<HudongMsgListBean> hudongMsgList = gson.fromJson(gson.toJson(hudongMsgBean.getData()), new TypeToken<List<HudongMsgListBean>>() {

					}.getType());
					if (hudongMsgList.size()>0) {
						// A successful first load broadcasts "清除未读" to all observers. This
						// activity is one of them, so observerUpData re-fetches the unread count
						// and updates the badge.
						ObserverManager.getInstance().notifyObserver("清除未读");
						// The first page replaces whatever allList held, so reloading after a
						// network retry does not duplicate entries.
						allList.clear();
						allList.addAll(hudongMsgList);
						// A new adapter is created only here. Refresh and load-more reuse it
						// through notifyDataSetChanged, and come back here while there is none.
						adapter=new HuDongMsgAdapter(HudongMsgActivity.this,allList);
						listView.setAdapter(adapter);
						listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
							@Override
							public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
								final Dialog dialog=new AlertDialog.Builder(HudongMsgActivity.this).create();
								final View Layout = LayoutInflater.from(HudongMsgActivity.this).inflate(R.layout.service_layout, null);
								dialog.show();
								dialog.getWindow().setContentView(Layout);
								TextView tv_explain= (TextView) Layout.findViewById(R.id.tv_explain);
								tv_explain.setText("删除此条消息？");
								TextView tvSure= (TextView) Layout.findViewById(R.id.tv_sure);
								tvSure.setOnClickListener(new View.OnClickListener(){
									@Override
									public void onClick(View v) {
										final HttpUtils httpUtils=new HttpUtils();
										httpUtils.configCurrentHttpCacheExpiry(500);
										// The list reports positions with its header row counted
										// first, so item n of allList arrives as position n+1. The
										// same offset is used again when removing the item below.
										httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.shop.example/v2/message/cut/"
												+ allList.get(position-1).getId()+StringUtils.getToken(HudongMsgActivity.this)+ "&type=" + msgType,null,
												new RequestCallBack<String>() {
													@Override
													public void onSuccess(ResponseInfo<String> responseInfo) {
														String result = responseInfo.result;
														// The item is removed locally on any HTTP success,
														// before the server's status is read. The toast then
														// shows the server's message whatever the status is.
														allList.remove(position-1);
														adapter.notifyDataSetChanged();
														// When the last message is deleted, the screen
														// switches to the empty view, as it does after an
														// empty first load.
														if (allList.size() == 0) {
															listView.setVisibility(View.GONE);
															ll_empty.setVisibility(View.VISIBLE);
														}
														try {
															JSONObject jb=new JSONObject(result);
															if (jb.getString("status").equals("1")) {
																ToastUtils.toastShort(HudongMsgActivity.this,jb.getString("msg"));
															}else {
																ToastUtils.toastShort(HudongMsgActivity.this,jb.getString("msg"));
															}

														} catch (JSONException e) {
															e.printStackTrace();
														}

													}
													@Override
													public void onFailure(HttpException e, String s) {
														ToastUtils.toastShort(HudongMsgActivity.this,"请求异常，删除失败");
													}
												});
										dialog.dismiss();

									}
								});
								TextView tvCancle= (TextView) Layout.findViewById(R.id.tv_cancle);
								tvCancle.setOnClickListener(new View.OnClickListener(){
									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});
								return true;
							}
						});
					}else {
						listView.setVisibility(View.GONE);
						ll_empty.setVisibility(View.VISIBLE);
					}
				}
			}
			@Override
			public void onFailure(HttpException e, String s) {
				closeLoading();
				ToastUtils.toastShort(HudongMsgActivity.this,"请求异常");
			}
		});
	}


	private void initView() {
		RelativeLayout  back = (RelativeLayout) findViewById(R.id.relative_return);
		tvTitle= (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("互动消息");
		listView = (XListView) findViewById(R.id.listView);
		relative_right = (RelativeLayout) findViewById(R.id.relative_right);
		relative_right.setVisibility(View.VISIBLE);
		//菜单
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_right.setImageResource(R.mipmap.detail_menu);
		tv_pao = (TextView) findViewById(R.id.tv_pao);

		back.setOnClickListener(this);
		relative_right.setOnClickListener(this);
		ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
		//无网络
		ll_no_net=(LinearLayout) findViewById(R.id.linearlayout_no_net);
		ll_no_net.setVisibility(View.GONE);
		//无消息
		iv_empty_msg = (ImageView) findViewById(R.id.iv_empty_msg);
		iv_empty_msg.setVisibility(View.GONE);

		ll_no_net.setOnClickListener(this);
	}

	// 停止刷新 
	public void onLoad() {
		listView.stopRefresh(); 
		listView.stopLoadMore(); 
		listView.setRefreshTime(getDate.getDate());
	}

	private Handler mHandler;

	@Override
	public void onRefresh() {
		// The request starts after a 2000 ms delay. onLoad runs right after the request is sent,
		// not when its response arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				reFreshHudongMsg();
				onLoad();
			}
		}, 2000);
	}
	private void reFreshHudongMsg() {
		// A refresh always restarts from page 1 and, when data comes back, replaces the whole
		// list.
		page = 1;
		if (adapter == null) {
			getHudongMsg();
			return;
		}
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.shop.example/v2/message/list/"
				+StringUtils.getToken(this)+"&page="+page+"&type="+msgType, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				if (!StringUtils.goLogin(HudongMsgActivity.this,responseInfo.result)) {
					closeLoading();
					Gson gson=new Gson();
					HudongMsgBean hudongMsgBean = gson.fromJson(result, HudongMsgBean.class);
					List<HudongMsgListBean> hudongMsgList = gson.fromJson(gson.toJson(hudongMsgBean.getData()), new TypeToken<List<HudongMsgListBean>>() {

					}.getType());
					if (hudongMsgList.size()>0) {
						allList.clear();
						allList.addAll(hudongMsgList);
						adapter.notifyDataSetChanged();
					}else {
						// An empty first page leaves the current list on screen and only shows a
						// toast.
						ToastUtils.toastShort(HudongMsgActivity.this,"已经是最新了");
					}
				}
			}
			@Override
			public void onFailure(HttpException e, String s) {
				ToastUtils.toastShort(HudongMsgActivity.this,"请求异常");
			}
		});
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// onLoad closes both the refresh header and the load-more footer, whichever one is
				// active.
				LoadHudongMsg();
				onLoad();
			}
		}, 2000);

	}
	private void LoadHudongMsg() {
		// Without a first page there is nothing to append to, so the first page is loaded.
		if (adapter == null) {
			getHudongMsg();
			return;
		}
		// page is advanced before the request so it can go into the URL.
		page++;
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.shop.example/v2/message/list/"
				+StringUtils.getToken(this)+"&page="+page+"&type="+msgType, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				if (!StringUtils.goLogin(HudongMsgActivity.this,responseInfo.result)) {
					closeLoading();
					Gson gson=new Gson();
					HudongMsgBean hudongMsgBean = gson.fromJson(result, HudongMsgBean.class);
					List<HudongMsgListBean> hudongMsgList = gson.fromJson(gson.toJson(hudongMsgBean.getData()), new TypeToken<List<HudongMsgListBean>>() {

					}.getType());
					if (hudongMsgList.size()>0) {
						allList.addAll(hudongMsgList);
						adapter.notifyDataSetChanged();
					}else {
						// Steps back so the next pull asks for the same page again rather than
						// skipping past it. For example, if page 3 comes back empty, page returns
						// to 2 and the next load-more asks for 3 again.
						page--;
						ToastUtils.toastShort(HudongMsgActivity.this,"已经到底了");
					}
				}
			}
			@Override
			public void onFailure(HttpException e, String s) {
				// Also rolls back on a failed request, for the same reason.
				page--;
				ToastUtils.toastShort(HudongMsgActivity.this,"请求异常");
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.relative_right:
				showPopupWindow();
				break;
			case R.id.relative_return:
				finish();
				break;
			case R.id.linearlayout_no_net:
				ll_no_net.setVisibility(View.GONE);
				dialogReq(HudongMsgActivity.this, "加载中...", true);
				// Waits 1000 ms with the loading dialog showing, then myHandler message 1 checks
				// the network again.
				myHandler.postDelayed(runnable, 1000);
				break;
			default:
				break;
		}
	}

	public void showPopupWindow() {
		// The badge count comes from the saved "unreadmsg" string. getUnreadMsg always stores a
		// number there, writing "0" when there is no token.
		int num = Integer.valueOf(SharePreferenceUtils.readUser("unreadmsg", this));
		// A new menu is built on every tap, so the unread count shown is the one saved at that
		// moment.
		popWindowMenu = new PopWindowMenu(this, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		popWindowMenu.setItemOnClickListener(onitemClick);
		popWindowMenu.addAction(new MenuItem(this, R.string.mine_msg,
				R.mipmap.mine_msg, num));
		popWindowMenu.addAction(new MenuItem(this,R.string.first_page,
				R.mipmap.first_page,0));
		popWindowMenu.addAction(new MenuItem(this,R.string.mine,
				R.mipmap.mine,0));
		// Menu items are added in order. Their indexes 0, 1 and 2 are the positions that
		// onitemClick switches on.
		popWindowMenu.show(relative_right);
		// Dims the window to half opacity while the menu is open. The dismiss listener restores it
		// to full.
		backgroundAlpha(0.5f);
		popWindowMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
	}

	/**
	 * pop点击跳转监听事件
	 */
	private PopWindowMenu.OnItemOnClickListener onitemClick=new PopWindowMenu.OnItemOnClickListener(){
		@Override
		public void onItemClick(MenuItem item, int position) {
			// Restores full opacity here as well, because choosing an item leads straight to
			// another screen.
			backgroundAlpha(1f);
			switch (position){
				case 0:
					Intent intent = new Intent(HudongMsgActivity.this,MessageCenterActivity.class);
					startActivity(intent);
					break;
				case 1:
					Intent intent2 = new Intent(HudongMsgActivity.this,NewMainActivity.class);
					// The "home" extra selects which tab NewMainActivity opens: 1 for the first
					// page, 3 for the mine tab.
					intent2.putExtra("home", 1);
					startActivity(intent2);
					break;
				case 2:
					Intent intent3 = new Intent(HudongMsgActivity.this,NewMainActivity.class);
					intent3.putExtra("home", 3);
					startActivity(intent3);
					break;
			}
		}
	};

	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					closeLoading();
					// Network is checked again at retry time. If it is still down, the no-network
					// view comes back.
					boolean isInternet = IntenerConnect.WifiOrIntent(HudongMsgActivity.this);
					if (isInternet == false) {
						ll_no_net.setVisibility(View.VISIBLE);
						iv_empty_msg.setVisibility(View.VISIBLE);
						iv_empty_msg.setImageResource( R.mipmap.no_net);
					}else {
						listView.setVisibility(View.VISIBLE);
						getHudongMsg();
					}
					break;
				default:
					break;
			}
		}
	};
	Runnable runnable=new Runnable(){
		@Override
		public void run() {
			myHandler.sendEmptyMessage(1);
		}

	};

	//设置添加屏幕的背景透明度
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The alpha value runs from 0.0, fully transparent, to 1.0, fully opaque.
		lp.alpha = bgAlpha; //0.0-1.0
		getWindow().setAttributes(lp);
	}
	@Override
	public Resources getResources() {
		// Resets the configuration to defaults each time resources are requested, so this screen
		// always uses the default font scale and ignores the system setting.
		Resources res = super.getResources();
		Configuration config=new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config,res.getDisplayMetrics() );
		return res;
	}

	@Override
	public void observerUpData(String content) {
		// Any broadcast, whatever its content, triggers a new unread count request.
		getUnreadMsg();
	}
}
