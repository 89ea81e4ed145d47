/*
 * Collects the courier and tracking number for returning an after-sale item, then posts them to
 * the server. The courier name comes back from ChoiceDeliveryActivity and the number is typed in
 * or filled from CaptureActivity's scan, both through onActivityResult. Pressing submit checks
 * both fields. Only when the launching intent's "type" extra is "afterSale" does it show a
 * reminder dialog, whose confirm button sends the POST in comfirmSaleApplay. On a success status
 * the after-sale list is reopened and this screen closes.
 */
package com.landemex.share.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.landemex.share.R;
import com.landemex.share.utils.SharePreferenceUtils;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;
import com.landemex.share.zxing.android.CaptureActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ReturnCommitActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Extra key under which the scanner activity returns the decoded text.
	 */
	private static final String DECODED_CONTENT_KEY = "codedContent";
	/**
	 * Request code for the scan, and also the result code the scanner must return for its text to
	 * be used.
	 */
	private static final int REQUEST_CODE_SCAN = 11;
	private RelativeLayout relative_return;
	private TextView tvTitle;
	private RelativeLayout relative_delivery;
	/**
	 * Request code for the courier picker.
	 */
	private static final int CHOICE_DELIVERY = 0;
	private TextView tv_delivery;
	private WebView tv_ti_shi;
	private EditText etNumber;
	private Button btn_commit;
	private ImageView imgScan;
	/**
	 * Courier chosen in the picker; it stays null until a pick is made, and while null, submitting
	 * only shows a toast.
	 */
	private String delivery_name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_return_commit);
		init();
	}
	private void init() {
		relative_return = (RelativeLayout)findViewById(R.id.relative_return);
		tvTitle = (TextView)findViewById(R.id.tv_title);
		tvTitle.setText("填写运单信息");
		relative_delivery = (RelativeLayout)findViewById(R.id.relative_delivery);
		relative_delivery.setOnClickListener(this);
		tv_delivery = (TextView)findViewById(R.id.tv_delivery);
		tv_ti_shi = (WebView)findViewById(R.id.tv_ti_shi);
		// The hint is HTML read from saved preferences under "return_info" and rendered in the
		// WebView.
		tv_ti_shi.loadDataWithBaseURL(null, SharePreferenceUtils.readUser("return_info", this), "text/html", "utf-8", null);
		etNumber = (EditText)findViewById(R.id.et_number);
		imgScan = (ImageView)findViewById(R.id.img_scan);
		btn_commit = (Button)findViewById(R.id.btn_commit);
		etNumber.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Only the button colour follows the field: red once it holds any character, gray
				// when empty. The button stays clickable, and the real checks happen in onClick.
				if(s.length()>0){
				btn_commit.setBackgroundResource(R.color.red);
				}else{
					btn_commit.setBackgroundResource(R.color.gray_c);
				}
			}
		});
		relative_return.setOnClickListener(this);
		imgScan.setOnClickListener(this);
		btn_commit.setOnClickListener(this);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The courier result is taken whatever its result code. A missing bundle, or a name equal
		// to the literal text "null", keeps the previous choice.
		if (requestCode == CHOICE_DELIVERY) {
			Bundle bundle = data != null ? data.getExtras() : null;
			if(null != bundle&&!"null".equals(bundle.getString("name"))){
			delivery_name = bundle.getString("name");
			tv_delivery.setText(bundle.getString("name"));
			}
		} else if(requestCode == REQUEST_CODE_SCAN&&resultCode == REQUEST_CODE_SCAN){
			if(null != data){
			String codedContent = data.getStringExtra(DECODED_CONTENT_KEY);
			etNumber.setText(codedContent);
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.relative_return:
				finish();
				break;
			case R.id.relative_delivery:
				Intent intent = new Intent(this,ChoiceDeliveryActivity.class);
				startActivityForResult(intent, CHOICE_DELIVERY);
				break;
			case R.id.img_scan:
				  Intent scan = new Intent(this, CaptureActivity.class);
				  startActivityForResult(scan, REQUEST_CODE_SCAN);
				break;
			case R.id.btn_commit:
				// The courier is checked before the number. The number is trimmed, so a field of
				// only spaces counts as empty.
				if(TextUtils.isEmpty(delivery_name)){
					ToastUtils.toastLong(this, "请选择快递公司！");
				}else if(TextUtils.isEmpty(etNumber.getText().toString().trim())){
					ToastUtils.toastShort(this, "请填写运单号！");
				}else{
					// Only the "afterSale" type opens the confirmation dialog; any other type
					// passes validation and nothing is sent.
					if("afterSale".equals(getIntent().getStringExtra("type"))){
						NotifiDoalog();
					}
				}
				break;
		}
	}
	/**
	 * 确认退货
	 */
	private void comfirmSaleApplay() {
		// The loading dialog is closed in both the success and the failure callback.
		dialogReq(this, "退还请求中...", true);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = new RequestParams();
		// The step is fixed at 2, and the after-sale id is passed through from the intent that
		// opened this screen.
		requestParams.addBodyParameter("step", "2");
		requestParams.addBodyParameter("return_express_name",delivery_name);
		requestParams.addBodyParameter("aftersale_id", getIntent().getStringExtra("aftersale_id"));
		requestParams.addBodyParameter("return_express_no", etNumber.getText().toString().trim());
		// The user token is appended to the request path rather than sent as a body parameter.
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.rental.example/v3/order/checkreturn/"+StringUtils.getToken(this), requestParams,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				closeLoading();
				// When goLogin returns true for the response, the body is not parsed and no
				// message is shown.
				if(!StringUtils.goLogin(ReturnCommitActivity.this, result)){
				try {
					JSONObject jsonObject = new JSONObject(result);
					int status = jsonObject.getInt("status");
					// On status 1, any AfterSaleServiceActivity still held in its static field is
					// finished first, then a fresh one is started with type "apply_list", and this
					// screen closes.
					if(1 == status){
						if(AfterSaleServiceActivity.afterSaleServiceActivity!=null){
							AfterSaleServiceActivity.afterSaleServiceActivity.finish();
						}
						Intent it = new Intent(ReturnCommitActivity.this,AfterSaleServiceActivity.class);
						it.putExtra("type", "apply_list");
						startActivity(it);
						finish();
					}
					// The server's msg is shown for success and non-success statuses alike. A
					// missing status or msg key throws JSONException, which is only logged.
					ToastUtils.toastShort(ReturnCommitActivity.this, jsonObject.getString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
			@Override
			public void onFailure(HttpException error, String msg) {
				closeLoading();
				ToastUtils.toastShort(ReturnCommitActivity.this, "请求出现异常！");
			}
		});
	}
	/**
	 * Content is set on the window after show(), so the AlertDialog's own layout, installed on
	 * first show, does not replace the inflated dialog_return view.
	 */
	private void NotifiDoalog() {
		final Dialog dialog = new AlertDialog.Builder(ReturnCommitActivity.this).create();
		View layout = LayoutInflater.from(this).inflate(R.layout.dialog_return, null);
		dialog.show();
		dialog.getWindow().setContentView(layout);
		TextView tv_title = (TextView)layout.findViewById(R.id.tv_title);
		tv_title.setText("售后提示");
		final TextView tv_content = (TextView)layout.findViewById(R.id.tv_explain);
		tv_content.setMovementMethod(new ScrollingMovementMethod());
		tv_content.setText("为了保障您的个人隐私请确保在退还前已恢复出厂设置");
		final TextView tv_sure = (TextView)layout.findViewById(R.id.tv_sure);
		final TextView tv_cancle = (TextView)layout.findViewById(R.id.tv_cancle);
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
		tv_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both buttons are disabled right after the request starts, so a second tap cannot
				// send it again before the dialog goes away.
				comfirmSaleApplay();
				tv_cancle.setEnabled(false);
				tv_sure.setEnabled(false);
				dialog.cancel();
			}
		});
	}
}
