/*
 * Shows a centred dialog with a title and a web page loaded from link, and asks the user to accept
 * or decline a protocol. The two constructors choose between two flows. The first leaves type at
 * 0; its buttons post goods_item_id, days and id to a sign endpoint and flip the agreed state of a
 * protocol row through setProtocolState. The second is built with type 2; on confirm it posts id
 * and order_sn, and on success it stores the order values in preferences and opens PayActivity.
 * Both requests show a loading dialog until a callback runs.
 */
package com.landemex.share.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.landemex.share.R;
import com.landemex.share.activity.ConfirmOrderActivity;
import com.landemex.share.activity.ConfirmYuDingOrderActivity;
import com.landemex.share.activity.PayActivity;
import com.landemex.share.adapter.ProtocolAdapter;
import com.landemex.share.utils.SharePreferenceUtils;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolDialog extends Dialog{
	private Context context;
	private TextView tv_title,tv_cancel,tv_confirm;
	private WebView web_view;
	private String title,link,activity,goods_item_id,days,id;
	private ProtocolAdapter.ProtocolViewHolder viewHolder;
	private String order_sn;
	private String pay_amount;
	private String warning;
	private int type=0; //2: sign for an existing order, otherwise the confirm-order flow
	private int position;

	/**
	 * Used from a protocol row: viewHolder and activity are kept so setProtocolState can update
	 * that row on the named order screen later.
	 */
	public ProtocolDialog(Context context,String title,String link,String activity,ProtocolAdapter.ProtocolViewHolder viewHolder
			,String goods_item_id,String days,String id) {
		super(context,R.style.FullDialogStyle);
		this.context=context;
		this.title=title;
		this.link=link;
		this.activity=activity;
		this.viewHolder=viewHolder;
		this.goods_item_id=goods_item_id;
		this.days=days;
		this.id=id;

		Window window = getWindow();
		window.setBackgroundDrawableResource(R.drawable.btn_circle_white_bg);
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		int displayWidth = context.getResources().getDisplayMetrics().widthPixels;
		// The dialog is 80% of the screen width, cast down to whole pixels; for example, 1080 px
		// gives 864.
		lp.width = (int) (displayWidth * 0.8);
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);
	}

	/**
	 * Leaves title, activity and viewHolder null, so the title view shows no text. Only the type
	 * == 2 checks in the button handlers keep setProtocolState, which calls activity.equals, from
	 * being reached.
	 */
	public ProtocolDialog(Context context,String id,String order_sn,String link,String pay_amount,String warning,int type) {
		super(context,R.style.FullDialogStyle);
		this.context=context;
		this.id=id;
		this.order_sn=order_sn;
		this.link=link;
		this.type=type;
		this.position=position;
		this.pay_amount=pay_amount;
		this.warning=warning;

		Window window = getWindow();
		window.setBackgroundDrawableResource(R.drawable.btn_circle_white_bg);
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		int displayWidth = context.getResources().getDisplayMetrics().widthPixels;
		lp.width = (int) (displayWidth * 0.8);
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, or they find no views.
		setContentView(R.layout.procotol_dialog);
		// Back press and outside touches don't close the dialog, so it is only dismissed through
		// the two buttons.
		setCancelable(false);
		
		tv_title=(TextView)findViewById(R.id.tv_title);
		web_view=(WebView)findViewById(R.id.web_view);
		tv_cancel=(TextView)findViewById(R.id.tv_cancel);
		tv_confirm=(TextView)findViewById(R.id.tv_confirm);
		
		tv_title.setText(title);
		web_view.loadUrl(link);

		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(type==2){
					dismiss();
				}else{
					// In the row flow, declining clears the row's agreed state before closing; in
					// the order flow there is no row state to reset.
					setProtocolState(false);
					dismiss();
				}
			}
		});

		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(type==2){
					LoadingDialog.showWaitDialog(context,"加载中");

					HttpUtils httpUtils = new HttpUtils();
					RequestParams params = new RequestParams();
					params.addBodyParameter("id", id);
					params.addBodyParameter("order_sn", order_sn);
					// The user token from StringUtils is appended to the endpoint path, and id and
					// order_sn go in the POST body.
					httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.api-host.example/v5/student/selfSign/" + StringUtils.getToken(context), params, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							LoadingDialog.dismissWaitDialog();
							String jsonObject = responseInfo.result;
							// The dialog closes only on success. After a failure it stays open, so
							// confirm can be pressed again.
							dismiss();
							// Order number, amount and warning are written to order preferences
							// under these keys before PayActivity is started.
							SharePreferenceUtils.saveOrderString("order_sn", order_sn, context);
							SharePreferenceUtils.saveOrderString("pay_money",pay_amount,context);
							SharePreferenceUtils.saveOrderString("warning", warning, context);
								//跳转进入支付界面
								Intent intent = new Intent();
								intent.setClass(context, PayActivity.class);
								// The stored auth type is passed to PayActivity as the credit_type
								// extra.
								intent.putExtra("credit_type", SharePreferenceUtils.readAuthType("AuthType", context));
								context.startActivity(intent);
						}

						@Override
						public void onFailure(HttpException e, String s) {
							LoadingDialog.dismissWaitDialog();
							ToastUtils.toastShort(context, "请求出现异常！");
						}
					});
				}else{
					LoadingDialog.showWaitDialog(context,"加载中");

					// The protocol state is marked accepted before the request is sent and is
					// rolled back if the request fails.
					setProtocolState(true);
					HttpUtils httpUtils = new HttpUtils();
					RequestParams params = new RequestParams();
					params.addBodyParameter("goods_item_id", goods_item_id);
					params.addBodyParameter("days", days);
					params.addBodyParameter("id", id);
					httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.api-host.example/v5/eqb/selfSign/"+ StringUtils.getToken(context),params, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							LoadingDialog.dismissWaitDialog();
							String jsonObject = responseInfo.result;

							// The parsed msg is not used. A body that isn't JSON only prints a
							// stack trace, and the agreed state set before the request stays in
							// place.
							try {
								JSONObject obj = new JSONObject(jsonObject);
								obj.getString("msg");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException e, String s) {
							LoadingDialog.dismissWaitDialog();
							// Undoes the optimistic setProtocolState(true). Because this callback
							// may run after dismiss, it uses the captured context and viewHolder
							// rather than the dialog's views.
							setProtocolState(false);
							ToastUtils.toastShort(context, "请求出现异常！");
						}
					});

					// Closes right after the request is queued, without waiting for the response.
					// Success and failure are handled only in the callbacks.
					dismiss();
				}
			}
		});
	}

	/**
	 * Marks the protocol of this row agreed or not on the order screen named by activity. activity
	 * must be non-null here; an unrecognised name changes no protocol state.
	 */
	private void setProtocolState(boolean agreed){
		// Both recognised screens get the same two calls: the screen's static state, then the
		// row's view through ProtocolAdapter.isShow.
		if(activity.equals("ConfirmOrderActivity")){
			ConfirmOrderActivity.getProtocolState(agreed);
			ProtocolAdapter.isShow(agreed,viewHolder);
		}else if(activity.equals("ConfirmYuDingOrderActivity")){
			ConfirmYuDingOrderActivity.getProtocolState(agreed);
			ProtocolAdapter.isShow(agreed,viewHolder);
		}
	}
}
