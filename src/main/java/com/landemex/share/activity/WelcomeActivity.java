/*
 * Runs the launch splash screen. onCreate starts an advert request whose JSON fields are stored
 * through SharePreferenceUtils, then schedules a one-shot task three seconds later. If the
 * "isFirst" guide flag is false, that task opens GuideActivity. Otherwise, with a stored image
 * path it shows the advert, starts the five-second skip countdown and sets a click target; with no
 * path it forwards to NewMainActivity. Whether the advert appears depends on getAdvertMsg having
 * saved a path before the task reads it, and onStop and onDestroy both call cleanAdvertMsg.
 */
package com.landemex.share.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.landemex.share.NewMainActivity;
import com.landemex.share.R;
import com.landemex.share.helper.ActivityManager;
import com.landemex.share.utils.SharePreferenceUtils;
import com.landemex.share.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {
	private ImageView iv_welcome;
	private Intent intent;
	private BitmapUtils bitmapUtils;
	private TextView tv_desc,tv_jump;
	/**
	 * Field-initialised on the main thread, so it is bound to the main looper and lets the Timer
	 * thread have the image loaded on the UI thread by sending message 1.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Reads the path again rather than taking it from the message, so it shows
				// whatever is stored when the message is handled.
				String imgPath = SharePreferenceUtils.readAdvertMsg("imgPath", WelcomeActivity.this);
				bitmapUtils.display(iv_welcome, imgPath);
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		setVersionMsg();	
		// Must exist before the timer task can post message 1, which the handler passes to
		// bitmapUtils.display.
		bitmapUtils = new BitmapUtils(WelcomeActivity.this);
		iv_welcome = (ImageView) findViewById(R.id.iv_welcome);
		tv_jump=(TextView)findViewById(R.id.tv_jump);
		// The skip label leads to the same place as the countdown's onFinish.
		tv_jump.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(WelcomeActivity.this,NewMainActivity.class));
				finish();
			}
		});

		Window window = getWindow();
        // Translucent navigation bar
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // Translucent status bar
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        
		// Started before scheduling the timer so the response has the three-second window to
		// arrive and be saved.
		getAdvertMsg();
		// java.util.Timer runs its task on its own background thread, not the UI thread.
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				
				boolean isFirst = SharePreferenceUtils.readGuide("isFirst", WelcomeActivity.this);
				if (isFirst) {
					
					String imgPath = SharePreferenceUtils.readAdvertMsg("imgPath", WelcomeActivity.this);
					// An empty stored path takes the else branch straight to the main screen with
					// no advert.
					if(!imgPath.equals("")){
						handler.sendEmptyMessage(1);
						timerJump.start();
						// Type "1" opens a goods detail, "2" a web page, "3" the friend screen,
						// the last only when goLoginIfNoTokenGoRequest is false; any other type shows
						// the advert with no click action.
						if(SharePreferenceUtils.readAdvertMsg("type", WelcomeActivity.this).equals("1")){
							final String goodsId = SharePreferenceUtils.readAdvertMsg("goods_item_id", WelcomeActivity.this);
							final String color = SharePreferenceUtils.readAdvertMsg("color", WelcomeActivity.this);
							iv_welcome.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(WelcomeActivity.this,PhoneDetailActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("goods_item_id", goodsId);
									bundle.putString("color", color);
									intent.putExtras(bundle);
									startActivity(intent);
									timerJump.cancel();
								}
							});
						}else if(SharePreferenceUtils.readAdvertMsg("type", WelcomeActivity.this).equals("2")){
							final String url = SharePreferenceUtils.readAdvertMsg("url", WelcomeActivity.this);
							final String name = SharePreferenceUtils.readAdvertMsg("name", WelcomeActivity.this);
							iv_welcome.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(WelcomeActivity.this,HuoDongActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("title", name);
									bundle.putString("url", url);
									bundle.putString("realtitle", name);
									intent.putExtras(bundle);
									startActivity(intent);
									timerJump.cancel();
								}
							});
						}else if(SharePreferenceUtils.readAdvertMsg("type", WelcomeActivity.this).equals("3")){
							if(!StringUtils.goLoginIfNoTokenGoRequest(WelcomeActivity.this)){
								iv_welcome.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										startActivity(new Intent(WelcomeActivity.this,RequestFriendActivity.class));
										timerJump.cancel();
									}
								});
							}
						}
					}else{
						// A "launchBundle" extra received by this activity is forwarded unchanged
						// to the main screen.
						intent = new Intent(WelcomeActivity.this,
								NewMainActivity.class);
						//将intent传递到下一个页面
						if (getIntent().getBundleExtra("launchBundle") != null) {
							intent.putExtra("launchBundle", getIntent().getBundleExtra("launchBundle"));
						}
						startActivity(intent);
						finish();
						// Only this branch cancels the timer, which stops its thread once the
						// single task has run.
						timer.cancel();
					}
					
				} else {
					intent = new Intent(WelcomeActivity.this,
							GuideActivity.class);
					startActivity(intent);
					finish();
				}
			}
		};
		// One-shot delay of 3000 ms; the task is not repeated.
		timer.schedule(task, 3000);
		ActivityManager.getInstance().addActivity(this);
	}
	//设置底部公司信息
	private void setVersionMsg(){
		PackageManager pm = getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
			tv_desc.setText("示例商贸有限公司");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	//获取启动页广告信息
	private void getAdvertMsg(){
		// The failure callback is empty, so a failed request leaves the stored advert as it was
		// and the splash falls through to the no-advert path.
		HttpUtils httpUtils = new HttpUtils();
		String url = "https://api.shop.example/v3/advertise/startadvert/";
		httpUtils.send(HttpRequest.HttpMethod.GET, url,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String s) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String str = responseInfo.result;
				// Skips bodies that are empty or empty JSON arrays or objects; anything else must
				// be a JSON object or the constructor throws JSONException.
				if(!str.equals("[]")&&!str.equals("{}")&&!str.equals("")){
					try {
						JSONObject object = new JSONObject(str);
						// getString throws if a key is missing, so nothing is saved unless all six
						// fields are present.
						String name = object.getString("name");
						String type = object.getString("type");
						String goods_item_id = object.getString("goods_item_id");
						String imgPath = object.getString("ad_img");
						String color = object.getString("color");
						String url = object.getString("url");
						Map<String,String> advertMap = new HashMap<>();
						advertMap.put("name",name);
						advertMap.put("type",type);
						advertMap.put("goods_item_id", goods_item_id);
						// The server's "ad_img" field is stored under "imgPath", the key the timer
						// task and handler read.
						advertMap.put("imgPath", imgPath);
						advertMap.put("color", color);
						advertMap.put("url", url);
						SharePreferenceUtils.saveAdvertMsg(advertMap, WelcomeActivity.this);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	/**
	 * 5000 ms in 1000 ms steps shows about 4s…1s; onFinish opens the main screen and finishes
	 * this activity.
	 */
	CountDownTimer timerJump=new CountDownTimer(5000,1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			// The label stays hidden until the first tick. The seconds are integer-divided, so
			// 3980 ms remaining shows 3.
			tv_jump.setVisibility(View.VISIBLE);
			tv_jump.setText(  (millisUntilFinished / 1000) +"s跳过");
		}
		@Override
		public void onFinish() {
			// Reached only if nothing cancelled the countdown first; clicking the advert or
			// stopping the activity cancels it.
			startActivity(new Intent(WelcomeActivity.this,NewMainActivity.class));
			finish();
		}
	};

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back here after leaving, for example from an opened advert, goes straight to the
		// main screen instead of replaying the splash.
		startActivity(new Intent(this,NewMainActivity.class));
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.getInstance().removeActivity(this);
		// Cancelling stops a pending onFinish from starting the main screen after this activity is
		// gone.
		timerJump.cancel();
		SharePreferenceUtils.cleanAdvertMsg(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Opening an advert target stops this activity, so the countdown is cancelled and cannot
		// open the main screen behind it.
		timerJump.cancel();
		SharePreferenceUtils.cleanAdvertMsg(this);
	}
}
