/*
 * Lists the cities of one province and sends each tap on to the next screen. It posts province_id
 * to the store-address endpoint and builds the rows from the reply's "area" array. Row 0 opens
 * StoreActivity directly, with county_id "0", an empty county name and the province name as the
 * city name. Every other row opens CountyActivity with that city's id and names. Rows slide in as
 * the list is scrolled toward higher positions.
 */
package com.landemex.share.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.landemex.share.R;
import com.landemex.share.bean.AreaBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityActivity extends BaseActivity {
	private RelativeLayout relative_return;
	private ListView list_view;
	private String province_id;
	private String province_name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area);
		province_name = getIntent().getStringExtra("province_name");
		province_id = getIntent().getStringExtra("id");
		list_view = (ListView) this.findViewById(R.id.list_view);
		relative_return = (RelativeLayout) this.findViewById(R.id.relative_return);
		relative_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initData();
	}
	private void initData(){
		HttpUtils httpUtils=new HttpUtils();
		// The loading dialog opened here is closed in both the success and failure callbacks.
		dialogReq(CityActivity.this, "加载中...", true);
		RequestParams params = new RequestParams();
		// Replies may be served from the xUtils cache for 200 ms.
		httpUtils.configCurrentHttpCacheExpiry(200);
		params.addBodyParameter("province_id", province_id);
		httpUtils.send(HttpRequest.HttpMethod.POST,"https://www.appserver.example/v3/system/store_address/",params,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeLoading();
				String str=responseInfo.result;
				// A reply of exactly "{}" means no data; nothing is parsed and the list stays
				// empty.
				if(str != null && !"{}".equals(str)){
					try {
						JSONObject ob = new JSONObject(str);
						JSONArray areas = ob.getJSONArray("area");
						List<AreaBean> listProvince = new ArrayList<AreaBean>();
						for(int i = 0;i< areas.length();i++){
							JSONObject obj = areas.getJSONObject(i);
							AreaBean areaBean = new AreaBean();
							// id is read as an int and sent on as text; an entry without "city"
							// keeps a null city, and its row's text is set from that null.
							areaBean.id = obj.getInt("id");
							if(obj.has("city")){
								areaBean.city = obj.getString("city");
							}
							listProvince.add(areaBean);
						}
						list_view.setAdapter(new CityAdapter(CityActivity.this,listProvince));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFailure(HttpException e, String s) {
				closeLoading();
			}
		});
	}

	private class CityAdapter extends BaseAdapter{
		private Context context;
		private List<AreaBean> list;
		/**
		 * Starts at 0 and holds the last position bound, so getView can tell whether the list is
		 * moving toward higher positions.
		 */
		private int lastPosition;
		public CityAdapter(Context context,List<AreaBean> list){
			this.context = context;
			this.list = list;
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			ViewHolder viewHolder;
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.area_item, parent, false);
				viewHolder.relative_content = (RelativeLayout) convertView.findViewById(R.id.relative_content);
				viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv_content.setText(list.get(position).city);
			// The listener is set again on every bind because recycled views would otherwise keep
			// the click target of an earlier row.
			viewHolder.relative_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Row 0 skips the county step; the province name goes out as city_name and the
					// county fields are set to "0" and "".
					if(position == 0){
						Intent intent = new Intent(context,StoreActivity.class);
						intent.putExtra("province_id", province_id);
						intent.putExtra("city_id", list.get(position).id+"");
						intent.putExtra("county_id", "0");
						intent.putExtra("city_name", province_name);
						intent.putExtra("county_name", "");
						startActivity(intent);
					}else{
						Intent intent = new Intent(context,CountyActivity.class);
						intent.putExtra("id", list.get(position).id+"");
						intent.putExtra("province_id", province_id);
						intent.putExtra("province_name", province_name);
						intent.putExtra("city_name", list.get(position).city);
						context.startActivity(intent);
					}
				}
			});
			// Only a bind at a higher position than the last one animates, and never right after
			// position 0. For example, binding 1 after 0 does not animate; binding 6 after 5 on a
			// recycled view 120 px tall slides it from translationY 240 to 0 over 500 ms.
			if (lastPosition < position) {
				if (lastPosition != 0) {
					ObjectAnimator.ofFloat(convertView, "translationY", new float[]{convertView.getHeight()*2,0}).setDuration(500).start();
				}
			}
			lastPosition = position;
			return convertView;
		}
		private class ViewHolder {
			TextView tv_content;
			RelativeLayout relative_content;
		}
	}
}
