/*
 * Shows the logistics tracking of one order, named by the order_sn intent extra. onCreate binds
 * the views and then sends one GET request through xUtils HttpUtils. Its callback fills a status
 * header and a list of trace entries shown through LogisticsMessageAdapter. When the device is
 * offline, or the response or its data_order_info is empty, a panel with an image and three text
 * lines takes the list's place. The activity registers with ActivityManager for its lifetime,
 * reports page views to Umeng analytics, and keeps text at the default font scale through
 * getResources.
 */
package com.landemex.share.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.landemex.share.R;
import com.landemex.share.adapter.LogisticsMessageAdapter;
import com.landemex.share.bean.OrderDetailBean;
import com.landemex.share.helper.ActivityManager;
import com.landemex.share.helper.IntenerConnect;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物流详情
 */
public class LogisticsInfoActivity extends BaseActivity {

	private TextView tvTitle;

	private HttpUtils httpUtils;
	private BitmapUtils bitmapUtils;
	private ImageView imgShowInfo;
	private TextView tvStatus;
	private TextView tvKDSyatem;

	private ListView listView;
	/** 布局、图片、文字 */
	private LinearLayout linear_no;
	private ImageView iv_empty_msg;
	private TextView tv_text1, tv_text2, tv_text3;
	private TextView tvOrderNum;
	private TextView tvKDPhone;
	/**
	 * Order number from the order_sn extra; it is sent as the order_sn query parameter.
	 */
	private String orderSn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logistics_info);
		orderSn = getIntent().getStringExtra("order_sn");
		httpUtils = new HttpUtils();
		bitmapUtils = new BitmapUtils(this);
		// initView must run before getLogisticsInfo, because the offline branch writes to the
		// views straight away.
		initView();
		getLogisticsInfo();
		// Paired with removeActivity in onDestroy, so the manager only holds activities that are
		// alive.
		ActivityManager.getInstance().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end are paired across onResume and onPause so Umeng can time this screen.
		MobclickAgent.onPageStart("LogisticsInfoActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LogisticsInfoActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.getInstance().removeActivity(this);
	}

	// 获取物流信息
	private void getLogisticsInfo() {
		// Shows the loading dialog before the connectivity check; the offline branch and both
		// callbacks each call closeLoading.
		dialogReq(this, "物流信息加载中...", true);
		// When offline, no request is sent and the panel shows the no-network image and texts
		// instead.
		if (!(IntenerConnect.WifiOrIntent(LogisticsInfoActivity.this))) {
			// 隐藏加载中
			closeLoading();
			linear_no.setVisibility(View.VISIBLE);
			iv_empty_msg.setImageResource(R.mipmap.no_net);
			tv_text1.setText("网络请求失败");
			tv_text2.setText("请检查您的网络");
			tv_text3.setText("点击刷新");
			listView.setVisibility(View.GONE);
		} else {
			// Sets a 200 ms cache lifetime for GET responses of this HttpUtils, so a later reload
			// goes back to the network.
			httpUtils.configCurrentHttpCacheExpiry(200);
			httpUtils
					.send(HttpRequest.HttpMethod.GET,
							"https://www.shop.example/v2/order/trace/"
									+ StringUtils.getToken(LogisticsInfoActivity.this)
									+ "&order_sn=" + orderSn,
							new RequestCallBack<String>() {
								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									// 隐藏加载中
									closeLoading();
									String json = responseInfo.result;
									// A null body or an empty JSON array or object gets the "no
									// logistics info yet" panel.
									if (json == null || "[]".equals(json) || "{}".equals(json)) {
										linear_no.setVisibility(View.VISIBLE);
										iv_empty_msg.setImageResource(R.mipmap.empty_msg);
										tv_text1.setText("您还没有物流信息");
										tv_text2.setText("请耐心等待");
										tv_text3.setText("");
										listView.setVisibility(View.GONE);
									} else {
										Gson gson = new Gson();
										try {
											JSONObject object = new JSONObject(json);
											// getString throws JSONException if the key is
											// missing. That is caught below, leaving the dialog
											// closed and the views as they were.
											String data_order_info = object.getString("data_order_info");

											if ("[]".equals(data_order_info)|| "{}".equals(data_order_info) || data_order_info == null) {
												linear_no.setVisibility(View.VISIBLE);
												iv_empty_msg.setImageResource(R.mipmap.empty_msg);
												tv_text1.setText("您还没有物流信息");
												tv_text2.setText("请耐心等待");
												tv_text3.setText("");
												listView.setVisibility(View.GONE);
											} else {
												// Order info is present, so the list replaces the
												// panel before the header and rows are filled.
												linear_no.setVisibility(View.GONE);
												listView.setVisibility(View.VISIBLE);

												JSONObject goods = new JSONObject(data_order_info);
												tvStatus.setText(goods.getString("order_status_name"));
												if (!(goods.getString("express_name").equals(""))) {
												}
												tvKDSyatem.setText(goods.getString("express_name"));
												tvOrderNum.setText(goods.getString("express_no"));
												tvKDPhone.setText(goods.getString("express_tele"));
												// Loads the picture at the goods_item_pic URL into
												// the header image.
												bitmapUtils.display(imgShowInfo, goods.getString("goods_item_pic"));
												String data_trace = object.getString("data_trace");
												// data_trace is parsed with Gson into
												// OrderDetailBean rows. Gson returns null for a JSON
												// null, which the next check covers.
												List<OrderDetailBean> list = gson.fromJson(data_trace,new TypeToken<List<OrderDetailBean>>() {}.getType());
												// An empty or null trace still gets one row. For
												// example, data_trace "[]" gives a one-item list
												// whose remark is "暂无物流信息".
												if (list == null || list.size() == 0) {
													if (list == null) {
														list = new ArrayList<OrderDetailBean>();
													}
													OrderDetailBean bean = new OrderDetailBean();
													bean.setRemark("暂无物流信息");
													list.add(bean);
													listView.setAdapter(new LogisticsMessageAdapter(LogisticsInfoActivity.this, list));
												} else {
													LogisticsMessageAdapter adapter = new LogisticsMessageAdapter(LogisticsInfoActivity.this, list);
													listView.setAdapter(adapter);
												}
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}

								@Override
								public void onFailure(HttpException error,String msg) {
									// 隐藏加载中
									closeLoading();
									// On failure only a toast is shown, so the list and panel keep
									// their earlier state.
									ToastUtils.toastShort(LogisticsInfoActivity.this,"请求出现异常！");
								}
							});
		}
	}

	private void initView() {
		RelativeLayout back = (RelativeLayout) findViewById(R.id.relative_return);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("物流信息");

		imgShowInfo = (ImageView) findViewById(R.id.img_showInfo);
		tvStatus = (TextView) findViewById(R.id.tv_status);
		tvKDSyatem = (TextView) findViewById(R.id.tv_kdSystem);
		tvOrderNum = (TextView) findViewById(R.id.tv_kdNumber);
		tvKDPhone = (TextView) findViewById(R.id.tv_kdPhone);

		linear_no = (LinearLayout) findViewById(R.id.linear_no);
		iv_empty_msg = (ImageView) findViewById(R.id.iv_empty_msg);
		tv_text1 = (TextView) findViewById(R.id.tv_text1);
		tv_text2 = (TextView) findViewById(R.id.tv_text2);
		tv_text3 = (TextView) findViewById(R.id.tv_text3);
		listView = (ListView) findViewById(R.id.listview);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back area simply finishes the activity, which also triggers the
				// ActivityManager removal in onDestroy.
				finish();
			}
		});

	}

	/**
	 * 字体大小统一
	 */
	@Override
	public Resources getResources() {
		// Resets the configuration to defaults, including a font scale of 1, every time resources
		// are fetched. Text size then does not follow the system font setting.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}
}
