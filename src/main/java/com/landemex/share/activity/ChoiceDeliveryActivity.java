/*
 * Shows the express companies fetched from the server and hands the tapped company's id and name
 * back to the caller as an activity result. The request callback fills the list field, and the
 * item click listener reads it. The return button and the hardware back key both return RESULT_OK
 * with the name set to the string "null", which the caller can tell apart from a real pick.
 */
package com.landemex.share.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.landemex.share.R;
import com.landemex.share.adapter.ChoiceDeliveryAdapter;
import com.landemex.share.bean.ChoiceDeliveryBean;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceDeliveryActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout relative_return;
	private TextView tv_title;
	private ListView choice_list_view;
	/**
	 * Null until a non-empty reply is parsed; each such reply replaces it with a new list.
	 */
	private List<ChoiceDeliveryBean> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choice_delivery);
		init();
	}
	private void init(){
		relative_return = (RelativeLayout) this.findViewById(R.id.relative_return);
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		tv_title.setText("选择快递公司");
		choice_list_view = (ListView) this.findViewById(R.id.choice_list_view);
		relative_return.setOnClickListener(this);
		choice_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				Bundle b = new Bundle();
				b.putString("id", list.get(position).getId());
				b.putString("name", list.get(position).getName());
				intent.putExtras(b);
				// The picked company id and name travel in the extras.
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		initData();
	}
	private void initData(){
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(500);
		// The token is part of the URL path, and replies may be served from cache for 500 ms.
		httpUtils.send(HttpRequest.HttpMethod.GET,"https://www.appserver.example/v3/system/express/"+StringUtils.getToken(this),new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeLoading();
				String str=responseInfo.result;
				// The reply is parsed only when StringUtils.goLogin returns false for it.
				if(!StringUtils.goLogin(ChoiceDeliveryActivity.this, str)){
					// The reply is a top-level JSON array of objects with id and name; an empty
					// array "[]" is skipped and leaves the list view without an adapter.
					if(str != null && !"[]".equals(str)){
						try {
							list = new ArrayList<ChoiceDeliveryBean>();
							JSONArray array = new JSONArray(str);
							for(int i = 0;i < array.length();i++){
								JSONObject obj = array.getJSONObject(i);
								ChoiceDeliveryBean expressPost = new ChoiceDeliveryBean();
								expressPost.setId(StringUtils.jsonToString(obj, "id"));
								expressPost.setName(StringUtils.jsonToString(obj, "name"));
								list.add(expressPost);
							}
							ChoiceDeliveryAdapter adapter = new ChoiceDeliveryAdapter(ChoiceDeliveryActivity.this,list);
							choice_list_view.setAdapter(adapter);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
			@Override
			public void onFailure(HttpException e, String s) {
				closeLoading();
				ToastUtils.toastShort(ChoiceDeliveryActivity.this, "请求出现异常！");
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relative_return:
			returnActivity();
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through returnActivity so the caller gets the "null" result rather
		// than a cancel. The key event is still passed on to the superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnActivity();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Builds the same result shape as a real pick, with only "name" set to "null" and no "id".
	 */
	private void returnActivity(){
		Intent intent = new Intent();
		Bundle b = new Bundle();
		b.putString("name", "null");
		intent.putExtras(b);
		setResult(RESULT_OK, intent);
		finish();
	}
}
