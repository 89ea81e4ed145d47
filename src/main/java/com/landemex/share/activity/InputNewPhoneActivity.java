/*
 * Screen for moving the account to a new phone number: the user types the number, requests an SMS
 * code, types the code and submits both. Two text watchers enable the get-code label and the
 * submit button based on input length, and a 120-second countdown timer drives the get-code label.
 * getCode sends the code request and, on success, saves the send time and phone number in
 * preferences. onClick reads these back to refuse a second request for the same number within two
 * minutes. A successful submit closes every tracked activity and opens the login screen.
 */
package com.landemex.share.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.landemex.share.utils.TestPhoneIsLegal;
import com.landemex.share.utils.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class InputNewPhoneActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout relative_return;
	private TextView tv_title;

	private EditText etNewPhone;
	private TextView tvGetCode;
	private EditText etCode;
	private Button btnChangePhone;
	/**
	 * Number taken from the input on each get-code or submit click; getCode reads it, so onClick
	 * must set it before calling getCode.
	 */
	private String nowPhone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_new_phone);
		initView();
		ActivityManager.getInstance().addActivity(InputNewPhoneActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart( "InputNewPhoneActivity"); //统计页面
		MobclickAgent.onResume(this);    
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd( "InputNewPhoneActivity" ); //统计页面
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.getInstance().removeActivity(InputNewPhoneActivity.this);
	}

	private void initView() {
		relative_return = (RelativeLayout) findViewById(R.id.relative_return);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("验证手机");
		
		etNewPhone = (EditText) findViewById(R.id.et_newPhone);
		tvGetCode = (TextView) findViewById(R.id.tv_getCode);
		etCode = (EditText) findViewById(R.id.et_code);
		btnChangePhone = (Button) findViewById(R.id.btn_changephone);
		
		relative_return.setOnClickListener(this);
		tvGetCode.setOnClickListener(this);
		btnChangePhone.setOnClickListener(this);
		
		// Enables the get-code label only at exactly 11 characters; clearing the field also stops
		// any running countdown and restores the label text.
		etNewPhone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 11) {
					tvGetCode.setTextColor(getResources().getColor(R.color.red_01));
					tvGetCode.setEnabled(true);
				} else {
					tvGetCode.setTextColor(getResources().getColor(R.color.gray_9));
					tvGetCode.setEnabled(false);
				}
				if (s.length() <= 0) {
					// The timer is an instance field built when the activity object is created, so
					// it already exists when this watcher first fires.
					timer.cancel();
					tvGetCode.setText("获取验证码");
					tvGetCode.setTextColor(getResources().getColor(R.color.red_01));
					tvGetCode.setEnabled(false);
				}
			}
		});
		
		etCode.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The submit button is enabled only when the code is exactly 4 characters long.
				if (s.length() == 4) {
					btnChangePhone.setBackgroundResource(R.drawable.btn_circle_red_bg);
					btnChangePhone.setEnabled(true);
				} else {
					btnChangePhone.setBackgroundResource(R.drawable.btn_circle_gray_bg);
					btnChangePhone.setEnabled(false);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relative_return:
			finish();
			break;
		case R.id.tv_getCode://获取验证码
			nowPhone = etNewPhone.getText().toString().trim();
			// The number and time saved after the last successful send decide whether a new
			// request is throttled; any other number is requested at once.
			String inputPhone = SharePreferenceUtils.readPhoneAndCode("phones", InputNewPhoneActivity.this);
			if (!nowPhone.equals(inputPhone)) {
				getCode();
			} else {
				String time1 = SharePreferenceUtils.readPhoneAndCode("time", InputNewPhoneActivity.this);
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date curDate = new Date();
				String time2 = sdf.format(curDate);
				try {
					Date d1 = sdf.parse(time1);
					Date d2 = sdf.parse(time2);
					
					// Both times are formatted to whole seconds. For example, saved 10:00:00 and
					// now 10:01:30 gives 90 s, so a toast is shown and nothing is sent; at
					// 10:02:00 the difference is 120 s and a new code is requested.
					long diff = d2.getTime() - d1.getTime();
  
			        long secondTime = diff / 1000;
					if (secondTime > 0 && secondTime < 120) {
						ToastUtils.toastShort(InputNewPhoneActivity.this, "验证码两分钟内有效");
					} else {
						getCode();
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.btn_changephone://提交修改电话
			nowPhone = etNewPhone.getText().toString();
			if (nowPhone.length() > 0 && etCode.getText().toString().length()>0) {
				// A loading dialog is opened here; both callbacks close it before doing anything
				// else.
				dialogReq(InputNewPhoneActivity.this, "登录中...", true);
				
				HttpUtils httpUtils = new HttpUtils();
				RequestParams params = new RequestParams();
				params.addBodyParameter("phone", nowPhone);
				params.addBodyParameter("code", etCode.getText().toString().trim());
				
				httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.share-host.example/v2/user/chgphoneverify/"
						 + StringUtils.getToken(InputNewPhoneActivity.this), params,
						 new RequestCallBack<String>() {
	
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								closeLoading();
								String result = responseInfo.result;
								try {
									JSONObject jsonObject = new JSONObject(result);
									// Status 1 means the number was changed: every activity
									// tracked by ActivityManager is finished and login is opened
									// with a "logout" extra. The server message is toasted in
									// every case.
									if (1 == jsonObject.getInt("status")) {
										ActivityManager.getInstance().finshAllActivity();
										Intent intent = new Intent(InputNewPhoneActivity.this, LoginActivity.class);
										intent.putExtra("logout", "logout");
										startActivity(intent);
										finish();
									}
									ToastUtils.toastShort(InputNewPhoneActivity.this, jsonObject.getString("msg"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
	
							@Override
							public void onFailure(HttpException error, String msg) {
								closeLoading();
								ToastUtils.toastLong(InputNewPhoneActivity.this, "请求出现异常！");
							}
						});
			} else {
				ToastUtils.toastLong(InputNewPhoneActivity.this, "请确认输入是否正确再进行提交");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Counts down 120 s in 1 s ticks. For example, a tick at 119000 ms left shows "119s". When it
	 * finishes, the label is re-enabled so the user can request again.
	 */
	CountDownTimer timer = new CountDownTimer(120000,1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			tvGetCode.setText(millisUntilFinished/1000+"s");
			tvGetCode.setTextColor(getResources().getColor(R.color.gray_9));
		}

		@Override
		public void onFinish() {
			tvGetCode.setText("重获验证码");
			tvGetCode.setTextColor(getResources().getColor(R.color.red_01));
			tvGetCode.setEnabled(true);
		}
	};

	
	/**
	 * 获取验证码
	 */
	private void getCode() {
		// Anything shorter than 11 characters is rejected before the format check in
		// TestPhoneIsLegal.isMobile.
		if (nowPhone.length() < 11) {
			ToastUtils.toastShort(InputNewPhoneActivity.this,"请输入手机号");
		} else {
			boolean result = TestPhoneIsLegal.isMobile(nowPhone);
			
			if (!result) {
				ToastUtils.toastShort(InputNewPhoneActivity.this,"请确认手机号输入正确");
			} else {
				// The countdown starts before the request is sent, so the label is locked while
				// the request is in flight.
				timer.start();
				
				dialogReq(InputNewPhoneActivity.this, "正在获取验证码...", true);
				HttpUtils httpUtils = new HttpUtils();
				RequestParams params = new RequestParams();
				params.addBodyParameter("phone", nowPhone);
				
				httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.share-host.example/v2/user/chgphonecode/" + StringUtils.getToken(InputNewPhoneActivity.this), params,
						new RequestCallBack<String>() {
							
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								closeLoading();
								// The body is parsed only when StringUtils.goLogin returns false
								// for the response.
								if (!StringUtils.goLogin(InputNewPhoneActivity.this, result)) {
									try {
										JSONObject jsonObject = new JSONObject(result);
										// The status is compared as the string "1" here, while the
										// change request reads it with getInt.
										if (jsonObject.getString("status").equals("1")) {
											//短信验证码发送成功
											SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
											Date curDate = new Date();
											String time = sdf.format(curDate);
											SharePreferenceUtils.savePhoneAndCode("time", time, InputNewPhoneActivity.this);
											
											SharePreferenceUtils.savePhoneAndCode("phones", nowPhone, InputNewPhoneActivity.this);
										} else {
											// On a rejected send, the timer is stopped, the label
											// is restored and both saved values are cleared, so
											// the next click requests a code immediately.
											timer.cancel();
											tvGetCode.setText("获取验证码");
											tvGetCode.setTextColor(getResources().getColor(R.color.red_01));
											tvGetCode.setEnabled(true);
											
											SharePreferenceUtils.savePhoneAndCode("time", "", InputNewPhoneActivity.this);
											SharePreferenceUtils.savePhoneAndCode("phones", "", InputNewPhoneActivity.this);
										}
										ToastUtils.toastLong5(InputNewPhoneActivity.this, jsonObject.getString("msg"));
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
							
							@Override
							public void onFailure(HttpException error, String msg) {
								closeLoading();
								ToastUtils.toastLong(InputNewPhoneActivity.this, "请求出现异常！");
							}
						});
			}
		}
		
	}
	
    @Override
	public Resources getResources() {//重写getResources方法，防止系统字体影响
	    // Every call resets the configuration to defaults before returning, so text and colours
	    // are resolved as if the system font scale were the default.
	    Resources res = super.getResources();    
	    Configuration config=new Configuration();    
	    config.setToDefaults();    
	    res.updateConfiguration(config,res.getDisplayMetrics() );    
	    return res;
	}
}
