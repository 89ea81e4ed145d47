/*
 * Shows a feedback form: a category chosen from four tappable rows, a text body of up to 200
 * characters and an optional phone number, then posts them with stored user details to a feedback
 * endpoint. initView wires all views and a text watcher that enables the submit button only while
 * the body has text; onClick both switches the selected category, kept in Type, and sends the
 * request. On a response whose status is "1" the form is cleared and the screen closes.
 */
package com.landemex.share.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.landemex.share.R;
import com.landemex.share.helper.ActivityManager;
import com.landemex.share.utils.SharePreferenceUtils;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 意见反馈页面
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvTitle;
	private Button btnSubmit;
	private LinearLayout ll1;
	private LinearLayout ll2;
	private LinearLayout ll3;
	private LinearLayout ll4;
	private EditText etPhone;
	private EditText etAssess;
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private TextView tv4;
	private TextView tvNums;
	/**
	 * Holds the selected category (1 to 4, matching ll1 to ll4) and is sent as the "type" field;
	 * it starts at 1 because initView highlights ll1 by default.
	 */
	private int Type = 1; // 反馈分类
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		// Must run after setContentView, because every findViewById inside it needs the inflated
		// layout.
		initView();
		// 解决点击输入框时,输入法弹出将返回键顶起的现象
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// Registers with the shared ActivityManager; onDestroy removes it again, so the two calls
		// stay paired.
		ActivityManager.getInstance().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page start and resume calls here pair with the page end and pause calls in onPause
		// to measure time on this screen.
		MobclickAgent.onPageStart("FeedBackActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FeedBackActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.getInstance().removeActivity(this);
	}

	/**
	 * 字体大小不互相响应
	 */
	@Override
	public Resources getResources() {
		Resources resources = super.getResources();
		// A fresh default Configuration, with a font scale of 1, is applied on every call, so the
		// system font-size setting does not change this screen's text.
		Configuration configuration = new Configuration();
		configuration.setToDefaults();
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
		return resources;
	}

	/**
	 * @Description: 初始化控件
	 */
	private void initView() {
		RelativeLayout back = (RelativeLayout) findViewById(R.id.relative_return);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("意见反馈");
		
		ll1 = (LinearLayout) findViewById(R.id.ll1);
		ll2 = (LinearLayout) findViewById(R.id.ll2);
		ll3 = (LinearLayout) findViewById(R.id.ll3);
		ll4 = (LinearLayout) findViewById(R.id.ll4);
		etAssess = (EditText) findViewById(R.id.et_assess);
		tvNums = (TextView) findViewById(R.id.tv_num);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		// The button starts grey and disabled; only the text watcher enables it, once the body has
		// at least one character.
		btnSubmit.setBackgroundResource(R.color.gray_9); // 背景灰色 
		btnSubmit.setEnabled(false);// 禁用点击事件
		etPhone = (EditText) findViewById(R.id.et_phone);
		// The stored phone number is only a hint, so the field's text stays empty unless the user
		// types; submit falls back to the same stored value.
		etPhone.setHint(SharePreferenceUtils.readUser("phone", FeedBackActivity.this));
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		tv4 = (TextView) findViewById(R.id.tv4);

		// 默认选择第一项
		ll1.setBackgroundResource(R.drawable.ll_change_color_red2);
		tv1.setTextColor(getResources().getColor(R.color.white));

		ll1.setOnClickListener(this);
		ll2.setOnClickListener(this);
		ll3.setOnClickListener(this);
		ll4.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		back.setOnClickListener(this);

		// 文本框内容变化监听
		etAssess.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            	// 检测输入字数
            	if (s.length() > 200) {
            		ToastUtils.toastShort(FeedBackActivity.this, "最大输入字数为200");
            	} else if (s.length() > 0 && s.length() <= 200){ // 字数达到要求，则让按钮变回红色并可以点击
            		btnSubmit.setBackgroundResource(R.color.red_02);
            		// The counter shows the trimmed length, so "  ab " shows 2/200 while the
            		// length check above sees 5.
            		tvNums.setText(s.toString().trim().length() + "/200");// 实时显示输入字数
            		btnSubmit.setEnabled(true);
            	} else { // 没有内容时按钮变回灰色并禁用
            		btnSubmit.setBackgroundResource(R.color.gray_9);
            		tvNums.setText("0/200");
            		btnSubmit.setEnabled(false);
            	}
            }
        });
	}

	@Override
	public void onClick(View v) {
		// Each category case highlights its own row, greys the other three, swaps the body hint
		// and sets Type; adding a category means updating all four blocks.
		switch (v.getId()) {
		case R.id.ll2:
			ll1.setBackgroundResource(R.drawable.tv_circle_gray_bg);
			tv1.setTextColor(getResources().getColor(R.color.black_6));
			ll2.setBackgroundResource(R.drawable.ll_change_color_red2);
			tv2.setTextColor(getResources().getColor(R.color.white));
			ll3.setBackgroundResource(R.drawable.tv_circle_gray_bg);
			tv3.setTextColor(getResources().getColor(R.color.black_6));
			ll4.setBackgroundResource(R.drawable.tv_circle_gray_bg);
			tv4.setTextColor(getResources().getColor(R.color.black_6));
			etAssess.setHint("不能畅快使用说出来，方便我们改进～");// 改变editText提示语
			Type = 2;
			break;
		case R.id.ll3:
			ll1.setBackgroundResource(R.drawable.tv_circle_gray_bg);
			tv1.setTextColor(getResources().getColor(R.color.black_6));
			ll2.setBackgroundResource(R.drawable.tv_circle_gray_bg);
			tv2.setTextColor(getResources().getColor(R.color.black_6));
			ll3.setBackgroundResource(R.drawable.ll_change_color_red2);
			tv3.setTextColor(getResources().getColor(R.color.white));
			ll4.setBackgroundResource(R.drawable.tv_circle_gray_bg);
			tv4.setTextColor(getResources().getColor(R.color.black_6));
			etAssess.setHint("爽不爽说出来...");// 改变editText提示语
			Type = 3;
			break;
		case R.id.ll4:
			ll1.setBackgroundResource(R.drawable.tv_circle_gray_bg);
			tv1.setTextColor(getResources().getColor(R.color.black_6));
			ll2.setBackgroundResource(R.drawable.tv_circle_gray_bg);
			tv2.setTextColor(getResources().getColor(R.color.black_6));
			ll3.setBackgroundResource(R.drawable.tv_circle_gray_bg);
			tv3.setTextColor(getResources().getColor(R.color.black_6));
			ll4.setBackgroundResource(R.drawable.ll_change_color_red2);
			tv4.setTextColor(getResources().getColor(R.color.white));
			etAssess.setHint("有啥说啥...");// 改变editText提示语
			Type = 4;
			break;
		case R.id.ll1:
			ll1.setBackgroundResource(R.drawable.ll_change_color_red2);
			tv1.setTextColor(getResources().getColor(R.color.white));
			ll2.setBackgroundResource(R.drawable.tv_circle_gray_bg);
			tv2.setTextColor(getResources().getColor(R.color.black_6));
			ll3.setBackgroundResource(R.drawable.tv_circle_gray_bg);
			tv3.setTextColor(getResources().getColor(R.color.black_6));
			ll4.setBackgroundResource(R.drawable.tv_circle_gray_bg);
			tv4.setTextColor(getResources().getColor(R.color.black_6));
			etAssess.setHint("有什么想要的新功能说出来吧～");// 改变editText提示语
			Type = 1;
			break;
		case R.id.btn_submit:
			// 提交反馈内容
			// 获取反馈内容的电话号码
			String newPhone = etPhone.getText().toString().trim();
			String phone = "";
			// A typed number wins; an empty or all-space field falls back to the phone saved for
			// the user.
			if (newPhone.length() > 0) {
				phone = newPhone;
			} else {
				phone = SharePreferenceUtils.readUser("phone", FeedBackActivity.this);
			}
			HttpUtils feedHttpUtils = new HttpUtils();
			RequestParams feedParams = new RequestParams();
			// Name and email always come from stored user data, and the content is trimmed, so
			// trailing spaces typed by the user are not sent.
			feedParams.addBodyParameter("name", SharePreferenceUtils.readUser("realname", FeedBackActivity.this));
			feedParams.addBodyParameter("content", etAssess.getText().toString().trim());
			feedParams.addBodyParameter("phone", phone);
			feedParams.addBodyParameter("email", SharePreferenceUtils.readUser("email", FeedBackActivity.this));
			feedParams.addBodyParameter("type", Type + "");
			// The user's token is appended to the path, and the request runs asynchronously, so
			// this handler returns before any response arrives.
			feedHttpUtils.send(HttpRequest.HttpMethod.POST, "https://www.feedback-host.example/v2/feedback/write/" + StringUtils.getToken(FeedBackActivity.this), feedParams,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							try {
								JSONObject object = new JSONObject(result);
								// getString throws JSONException when "status" is missing or the
								// body is not JSON; the catch below only logs it, and the user
								// sees nothing.
								String status = object.getString("status");
								// Only the string "1" counts as success; any other status leaves
								// the form and screen as they are.
								if (status.equals("1")) {
									// Clearing the text triggers afterTextChanged with length 0,
									// which greys the button and resets the counter as well.
									etAssess.setText("");
									tvNums.setText("0/200"); // 重置已输入字数
									ToastUtils.toastShort(FeedBackActivity.this, "提交成功");
									// Closing the screen ends the flow, so the cleared form is
									// never seen again.
									finish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException e, String s) {

						}
					});
			break;
		case R.id.relative_return:
			// The header's back area closes the screen without sending anything.
			finish();
			break;

		default:
			break;
		}
		
	}
}
