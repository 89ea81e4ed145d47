/*
 * Shows the user's unreceived share orders, fetched page by page from the server, with
 * pull-to-refresh and load-more driven by the XListViewss callbacks, and can open a share pop-up
 * after a payment returns. lazyLoad creates the HTTP, handler and share-SDK clients and then calls
 * initView, which wires the list and requests page 1. onRefresh and onLoadMore post delayed
 * runnables to getOrderMsg and getOrderMsgMore, which share page, orderList and adapter. The
 * pop-up's buttons call SharePacket with a channel number; it asks the server for a link and text,
 * then hands them to WeChat, QQ, Alipay or the Weibo activity.
 */
package com.landemex.share.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.share.sdk.openapi.APAPIFactory;
import com.alipay.share.sdk.openapi.APMediaMessage;
import com.alipay.share.sdk.openapi.APWebPageObject;
import com.alipay.share.sdk.openapi.IAPApi;
import com.alipay.share.sdk.openapi.SendMessageToZFB;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.landemex.share.R;
import com.landemex.share.activity.MyShareDetailActivity;
import com.landemex.share.activity.WBEntryActivity;
import com.landemex.share.adapter.MyShareAdapter;
import com.landemex.share.bean.OrderListBean;
import com.landemex.share.bean.RequestFriendBean;
import com.landemex.share.helper.IntenerConnect;
import com.landemex.share.helper.isWeiboInstalled;
import com.landemex.share.listview.XListViewFooters;
import com.landemex.share.listview.XListViewss;
import com.landemex.share.utils.SharePreferenceUtils;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;
import com.landemex.share.utils.getDate;
import com.landemex.share.wxpayhelper.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class MyShareUnReceiveFragment extends LazyLoadFragment implements XListViewss.IXListViewListener{
	
	/**
	 * types holds the query suffix rebuilt before each list request, e.g.
	 * "&page=2&type=unreceive".
	 */
	private String types,type;
	private ImageView iv_empty_msg;
	private TextView tv_text1,tv_text2,tv_text3;
	private LinearLayout linear_no;
	private View rootView;
	private XListViewss lv_my_share;
	/**
	 * The same list object is given to the adapter, so load-more can append to it and notify the
	 * adapter; a refresh that returns rows replaces it with a new list and a new adapter.
	 */
	private List<OrderListBean.Data> orderList;
	private MyShareAdapter adapter;
	private HttpUtils httpUtils;
	private Handler mHandler;
	private IWXAPI api;
	private Tencent mTencent;
	/**
	 * Last page number requested: reset to 1 by a refresh, raised by one on each load-more, and
	 * lowered again when that page comes back empty.
	 */
	private int page = 1;
	@Override
	protected int setContentView() {
		return R.layout.my_share_fragment;
	}

	@Override
	protected void lazyLoad() {
		// These clients are created here, so lazyLoad must run before any refresh or load-more
		// callback, since those use mHandler and httpUtils.
		mHandler = new Handler();
		httpUtils = new HttpUtils();
		api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID", true);
		api.registerApp("YOUR_WX_APP_ID");
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity());
		
		initView();
		
		// The pop-up opens only when this stored flag is "1"; its constructor writes "0" back, so
		// it opens once per stored "1".
		String payFinish = SharePreferenceUtils.readOrder("payFinishReturn", getActivity());
		if ("1".equals(payFinish)) {//支付完成返回时弹出分享框
			// The activity's decor view is used only as the anchor view passed to showAtLocation.
			View rootView = getActivity().getWindow().getDecorView();
			new sharePopupwindow(getActivity(),rootView);
		}
	}

	
	// 每次显示
		@Override
		public void onResume() {
			super.onResume();
			// Umeng page tracking is paired: onPageStart and onResume here, onPageEnd and onPause
			// in onPause.
			MobclickAgent.onPageStart("MyShareUnReceiveFragment");
			MobclickAgent.onResume(getActivity());    //统计时长
		}

		// 每次影藏或则退出
		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPageEnd("MyShareUnReceiveFragment");
			MobclickAgent.onPause(getActivity());
		}
	
	//停止加载
	@Override
	protected void stopLoad() {
		super.stopLoad();
	}
	
	@Override
	protected View getContentView() {
		return super.getContentView();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mHandler != null) {
			// Drops the 2-second refresh and load-more runnables still pending, so they don't
			// touch views after the view is destroyed.
			mHandler.removeCallbacksAndMessages(null);
		}
	}
	
	/**
	 * 初始化参数
	 */
	private void initView() {
		lv_my_share = (XListViewss) findViewById(R.id.lv_my_share);
		linear_no = (LinearLayout) findViewById(R.id.linear_no);
		iv_empty_msg = (ImageView) findViewById(R.id.iv_empty_msg);
		tv_text1 = (TextView) findViewById(R.id.tv_text1);
		tv_text2 = (TextView) findViewById(R.id.tv_text2);
		tv_text3 = (TextView) findViewById(R.id.tv_text3);
		
		// Enables the footer so that scrolling to the end calls onLoadMore.
		lv_my_share.setPullLoadEnable(true);
		lv_my_share.setXListViewListener(this);
		
		lv_my_share.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//点击跳转到详情
				Intent intent = new Intent(getActivity(),MyShareDetailActivity.class);
				// The clicked position is one higher than the orderList index, e.g. position 1
				// opens orderList.get(0).
				intent.putExtra("order_sn", orderList.get(position-1).getOrder_sn());
				intent.putExtra("type", 2);
				startActivity(intent);
			}
		});
		// Starts the first load as part of view setup.
		getOrderMsg();//请求列表数据
	}
	
	//下拉刷新数据
		private void getOrderMsg() {
			page = 1;
			// When offline, no request is sent: the no-network panel replaces the list and the
			// method returns.
			if(!IntenerConnect.WifiOrIntent(getActivity())){
				closeLoading();
				linear_no.setVisibility(View.VISIBLE);
				iv_empty_msg.setImageResource(R.mipmap.no_net);
				tv_text1.setText("网络请求失败");
				tv_text2.setText("请检查您的网络");
				tv_text3.setText("点击刷新");
				lv_my_share.setVisibility(View.GONE);
				return;
			}
			// The token goes into the path and page and type into the query string, always page 1
			// here.
			types = "&page="+page+"&type=unreceive";
			// Sets how long this client reuses a cached GET response, here 500 ms, so a quick
			// repeat of the same link may be answered from cache.
			httpUtils.configCurrentHttpCacheExpiry(500);
			httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.sharing-service.example/v5/order/list/"+StringUtils.getToken(getActivity())+types, new RequestCallBack<String>() {
				
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					final String result = responseInfo.result;
					closeLoading();
					// The body is parsed only when StringUtils.goLogin returns false for it.
					if (!StringUtils.goLogin(getActivity(), result)) {
						Gson gson = new Gson();
						OrderListBean fromJson = gson.fromJson(result, OrderListBean.class);
						// An empty or missing data list shows the empty-order panel and hides the
						// list.
						if ("[]".equals(fromJson.getData()) || fromJson.getData() == null || fromJson.getData().size() == 0) {//data为空时，显示该页面
							linear_no.setVisibility(View.VISIBLE);
							iv_empty_msg.setImageResource(R.mipmap.empty_msg);
							tv_text1.setText("您还没有创建订单");
							tv_text2.setText("");
							tv_text3.setText("");
							lv_my_share.setVisibility(View.GONE);
						}else {
							linear_no.setVisibility(View.GONE);
							lv_my_share.setVisibility(View.VISIBLE);
							// Page 1 replaces whatever was shown before, with a new adapter over
							// the new list.
							orderList = fromJson.getData();
							adapter = new MyShareAdapter(getActivity(),orderList,2);
							lv_my_share.setAdapter(adapter);
						}
					}
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					closeLoading();
					ToastUtils.toastShort(getActivity(), "请求出现异常！");
				}
			});
		}
		
		//加载更多数据
		private void getOrderMsgMore() {
			// With no first page shown (it failed or is still loading) there is nothing to append to,
			// so the first page is loaded instead.
			if (adapter == null) {
				getOrderMsg();
				return;
			}
			// page is raised before the request; e.g. with page 1 shown, this requests page 2.
			page++;
			// Shows a loading dialog that each outcome below closes through closeLoading.
			dialogReq(getActivity(), "获取共享数据中...", true);
			if(!IntenerConnect.WifiOrIntent(getActivity())){
				closeLoading();
				linear_no.setVisibility(View.VISIBLE);
				iv_empty_msg.setImageResource(R.mipmap.no_net);
				tv_text1.setText("网络请求失败");
				tv_text2.setText("请检查您的网络");
				tv_text3.setText("点击刷新");
				lv_my_share.setVisibility(View.GONE);
				return;
			}
			types = "&page="+page+"&type=unreceive";
			httpUtils.configCurrentHttpCacheExpiry(500);
			httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.sharing-service.example/v5/order/list/"+StringUtils.getToken(getActivity())+types, new RequestCallBack<String>() {
				
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					List<OrderListBean.Data> orderList1 = new ArrayList<OrderListBean.Data>();
					final String result = responseInfo.result;
					closeLoading();
					if (!StringUtils.goLogin(getActivity(), result)) {
						Gson gson = new Gson();
						OrderListBean fromJson = gson.fromJson(result, OrderListBean.class);
							// A null getData() is treated as empty here, as in the refresh path.
							orderList1 = fromJson.getData();
							// An empty page undoes the increment, so with page 1 shown an empty
							// page 2 sets page back to 1 and the next load-more asks for page 2
							// again.
							if (orderList1 == null || orderList1.size() <= 0) {
								// The footer hint is reached through a static view on
								// XListViewFooters, not through lv_my_share.
								XListViewFooters.mHintView.setText("没有更多了");
								page--;
							}else {
								XListViewFooters.mHintView.setText("查看更多");
								// Appending to the shared list and notifying the adapter keeps
								// rows already on screen.
								orderList.addAll(orderList1);
								adapter.notifyDataSetChanged();
							}
					}
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					closeLoading();
					ToastUtils.toastShort(getActivity(), "请求出现异常！");
				}
			});
		}
		
		/**
		 * 停止加载
		 */
		public void onLoad() {
			// Ends both the header and footer loading states and stamps the refresh time.
			lv_my_share.stopRefresh();
			lv_my_share.stopLoadMore();
			lv_my_share.setRefreshTime(getDate.getDate());
		}
		//下拉刷新
		@Override
		public void onRefresh() {
			// The request starts 2000 ms after the pull; onLoad then ends the list animation
			// straight after the request is sent, while the reply arrives later on its own
			// callback.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					getOrderMsg();
					onLoad();
				}
			}, 2000);
		}
		
		//加载更多
		@Override
		public void onLoadMore() {
			// Same 2000 ms delay as onRefresh, but appends the next page instead of reloading page
			// 1.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					getOrderMsgMore();
					onLoad();
				}
			}, 2000);
		}
		
		/**
		 * type 1微信，2朋友圈，3qq好友，4qq空间，5支付宝好友，6微博
		 */
		private void SharePacket(final int type){
			// A local client, separate from the field used for list loading.
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("name", "快来抢红包啊");
			httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.sharing-service.example/v2/user/share/"+StringUtils.getToken(getActivity()), params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					if (!StringUtils.goLogin(getActivity(), responseInfo.result)) {
						String result = responseInfo.result;
						String url = null;
						String invite_share_desc = null;
						Gson gson = new Gson();
						RequestFriendBean fromJson = gson.fromJson(result, RequestFriendBean.class);
						
						JSONObject jsonObject;
						// If either key is missing, the JSONException is logged and url or
						// invite_share_desc stays null, and the share below still runs with that
						// null.
						try {
							jsonObject = new JSONObject(result);
							url = jsonObject.getString("url");
							invite_share_desc = jsonObject.getString("invite_share_desc");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						// Each branch checks the network and the target app only after the server
						// reply, then returns with a toast if either is missing.
						if (type == 1) {//微信
							if(!IntenerConnect.WifiOrIntent(getActivity())){
								ToastUtils.toastShort(getActivity(),"请检查您的网络");
								return;
							}
							if (!isWeiboInstalled.isWeixinAvilible(getActivity())) {
								ToastUtils.toastShort(getActivity(), "请先安装微信客户端");
								return;
							}
							WXWebpageObject wxWebpageObject = new WXWebpageObject();    	
					        wxWebpageObject.webpageUrl = url;    	
					        WXMediaMessage wxMediaMessage = new WXMediaMessage();
					        wxMediaMessage.mediaObject = wxWebpageObject;
					        wxMediaMessage.title=invite_share_desc;    	
					        wxMediaMessage.description=invite_share_desc; 
					        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.shuanghongbao);
					        wxMediaMessage.thumbData =Util.bmpToByteArray(bmp, true);    	
					        SendMessageToWX.Req req=new SendMessageToWX.Req();    	
					        req.message=wxMediaMessage;    	
					        // WXSceneSession sends to a WeChat chat; the branch below differs only
					        // in using WXSceneTimeline.
					        req.scene=SendMessageToWX.Req.WXSceneSession;
					        api.sendReq(req);
						}else if (type == 2) {//朋友圈
							if(!IntenerConnect.WifiOrIntent(getActivity())){
								ToastUtils.toastShort(getActivity(),"请检查您的网络");
								return;
							}
							if (!isWeiboInstalled.isWeixinAvilible(getActivity())) {
								ToastUtils.toastShort(getActivity(), "请先安装微信客户端");
								return;
							}
							WXWebpageObject wxWebpageObject = new WXWebpageObject();    	
					        wxWebpageObject.webpageUrl = url;    	
					        WXMediaMessage wxMediaMessage = new WXMediaMessage();
					        wxMediaMessage.mediaObject = wxWebpageObject;
					        wxMediaMessage.title=invite_share_desc;    	
					        wxMediaMessage.description=invite_share_desc;    
					        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.shuanghongbao); 
					        wxMediaMessage.thumbData =Util.bmpToByteArray(bmp, true);
					        SendMessageToWX.Req req=new SendMessageToWX.Req();    	
					        req.message=wxMediaMessage;    	
					        req.scene=SendMessageToWX.Req.WXSceneTimeline;//分享到朋友圈 
					        api.sendReq(req);
					            
						}else if (type ==3) {//qq好友
							if(!IntenerConnect.WifiOrIntent(getActivity())){
								ToastUtils.toastShort(getActivity(),"请检查您的网络");
								return;
							}
							if (!isWeiboInstalled.isQQClientAvailable(getActivity())) {
								ToastUtils.toastShort(getActivity(), "请先安装QQ客户端");
								return;
							}
							// The QQ bundle keys are fixed strings read by the Tencent SDK; the
							// image is a fixed server link, not the local bitmap used for WeChat.
							Bundle params = new Bundle();
							params.putInt("req_type", QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
							params.putString("title", invite_share_desc);
							params.putString("summary", invite_share_desc);
							params.putString("targetUrl", url);
							params.putString("imageUrl", "https://www.sharing-service.example/static/images/share_url.png");
							params.putString("appName", invite_share_desc);
							//分享和回调
							mTencent.shareToQQ(getActivity(), params, new BaseUiListener());
						}else if (type ==4) {//qq空间
							if(!IntenerConnect.WifiOrIntent(getActivity())){
								ToastUtils.toastShort(getActivity(),"请检查您的网络");
								return;
							}
							if (!isWeiboInstalled.isQQClientAvailable(getActivity())) {
								ToastUtils.toastShort(getActivity(), "请先安装QQ客户端");
								return;
							}
							Bundle params = new Bundle();
							// Qzone takes the image link as a string list under "imageUrl", unlike
							// shareToQQ which takes one string.
							params.putInt("req_type", 1);
							params.putString("title", invite_share_desc);
							params.putString("summary", invite_share_desc);
							params.putString("targetUrl", url);
							params.putString("appName", invite_share_desc);
							ArrayList<String> list = new ArrayList<String>();
							list.add("https://www.sharing-service.example/static/images/share_url.png");
							params.putStringArrayList("imageUrl",list);
							mTencent.shareToQzone(getActivity(), params, new BaseUiListener());
						}else if (type == 5) {//支付宝好友
							if(!IntenerConnect.WifiOrIntent(getActivity())){
								ToastUtils.toastShort(getActivity(),"请检查您的网络");
								return;
							}
							if(!isWeiboInstalled.isZFBClientAvailable(getActivity())){
								ToastUtils.toastShort(getActivity(), "请先安装支付宝客户端");
								return;
							}
							
							// The Alipay client is created per share and not registered or kept,
							// unlike the WeChat api field.
							IAPApi apmApi = APAPIFactory.createZFBApi(getActivity(), "YOUR_ALIPAY_APP_ID", false);
					        APWebPageObject webPage = new APWebPageObject();
					        webPage.webpageUrl =url;
					        APMediaMessage mediaMessage = new APMediaMessage();
					        mediaMessage.mediaObject = webPage;
					        mediaMessage.title = invite_share_desc;
					        mediaMessage.description = invite_share_desc;
					        mediaMessage.thumbUrl = "https://www.sharing-service.example/static/images/share_url.png"; // 自定义小图标
					        
					        SendMessageToZFB.Req req = new SendMessageToZFB.Req();
					        req.message = mediaMessage;
					        // The current time in milliseconds gives each request its own
					        // transaction string.
					        req.transaction = String.valueOf(System.currentTimeMillis());
					        apmApi.sendReq(req);
					        
						}else if(type == 6){//微博
							if(!IntenerConnect.WifiOrIntent(getActivity())){
								ToastUtils.toastShort(getActivity(),"请检查您的网络");
								return;
							}
							if(!isWeiboInstalled.isWeiboInstalled(getActivity())){
								ToastUtils.toastShort(getActivity(), "请安装新浪微博客户端");
								return;
							}
							// Weibo sharing is handed to WBEntryActivity through extras: a type
							// label, the link and the description.
							Intent intent = new Intent(getActivity(),WBEntryActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("WBType", "交易明细红包");
							bundle.putString("url", url);
							bundle.putString("tradedesc", invite_share_desc);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					ToastUtils.toastShort(getActivity(), "请求异常");
				}
			});
		}
		
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Forwards every result to the Tencent SDK with a new listener, so QQ share outcomes
			// reach BaseUiListener's toasts.
			Tencent.onActivityResultData(requestCode,resultCode,data,new BaseUiListener());
			// For request code 10100 with one of these three result codes, the data is also passed
			// to handleResultData.
			if (requestCode == 10100) {  
	              if (resultCode == 10103 || resultCode == 10104 || resultCode == 11103) {  
	            	  Tencent.handleResultData(data, new BaseUiListener());  
	               }  
	          }   
		}
		
		//qq分享的监听
		private class BaseUiListener implements IUiListener {
			@Override
			public void onComplete(Object o) {
				ToastUtils.toastShort(getActivity(), "分享成功");
			}
			@Override
			public void onError(UiError uiError) {
				ToastUtils.toastShort(getActivity(), "分享失败");
			}
			@Override
			public void onCancel() {
				ToastUtils.toastShort(getActivity(), "取消分享");
			}
		}
		
		// 分享弹框
		@SuppressWarnings("deprecation")
		public class sharePopupwindow extends PopupWindow {
			public PopupWindow popupWindow;
			public sharePopupwindow(Context mContext,View parent) {

				// Clearing the flag first means the pop-up won't open again on the next lazyLoad
				// unless the flag is set to "1" again.
				SharePreferenceUtils.saveOrderString("payFinishReturn", "0", getActivity());
				
				View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.share_popupwindow, null);
				if (popupWindow == null) {
					popupWindow = new PopupWindow(view,
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				}
				// 设置弹框属性
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);
				popupWindow.update();
				// ARGB 0x30000000 is black at alpha 0x30 (48 of 255), a light dim behind the
				// panel; a background drawable is also what lets outside touches close the pop-up.
				ColorDrawable dw = new ColorDrawable(0x30000000);
				popupWindow.setBackgroundDrawable(dw);
				// Anchored at the bottom of the window given as parent, spanning full width with
				// content height.
				popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
				view.startAnimation(AnimationUtils.loadAnimation(mContext,
						R.anim.fade_ins));
				LinearLayout ll_popup = (LinearLayout) view
						.findViewById(R.id.ll_popup);
				ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
						R.anim.push_bottom_in_2));
				popupWindow.setOnDismissListener(new OnDismissListener() {

					@Override 
					public void onDismiss() {
						// Sets the activity window's alpha back to 1 whenever the pop-up closes,
						// by any button or an outside touch.
						WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
						lp.alpha = 1f;
						getActivity().getWindow().setAttributes(lp);
					}
				});
				
				LinearLayout ll_wx = (LinearLayout) view.findViewById(R.id.ll_wx);
				LinearLayout ll_pyq = (LinearLayout) view.findViewById(R.id.ll_pyq);
				LinearLayout ll_qq = (LinearLayout) view.findViewById(R.id.ll_qq);
				LinearLayout ll_kj = (LinearLayout) view.findViewById(R.id.ll_kj);
				LinearLayout ll_zfb = (LinearLayout) view.findViewById(R.id.ll_zfb);
				LinearLayout ll_wb = (LinearLayout) view.findViewById(R.id.ll_wb);
				TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
				tv_cancle.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
				
				ll_wx.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// SharePacket only sends its request here, so the pop-up closes before the
						// server reply arrives; the other channel buttons work the same way.
						SharePacket(1);
						popupWindow.dismiss();
					}
				});
				
				ll_pyq.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SharePacket(2);
						popupWindow.dismiss();
					}
				});
				
				ll_qq.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SharePacket(3);
						popupWindow.dismiss();
					}
				});
				
				ll_kj.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SharePacket(4);
						popupWindow.dismiss();
					}
				});
				
				ll_zfb.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SharePacket(5);
						popupWindow.dismiss();
					}
				});
				
				ll_wb.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SharePacket(6);
						popupWindow.dismiss();
					}
				});
				
			}
		}
		
	
}
