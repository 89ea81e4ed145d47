/*
 * Lets the user apply for an invoice on one order. It shows the price passed in, loads the user's
 * invoice-title templates into a single-choice list, and posts the chosen template, title, invoice
 * type, phone and address to the save endpoint. The choice lives in activity fields
 * (selectPosition, system_id, comPanyName, type, address_id). The list click, the two type toggles
 * and the address picker result fill these fields, and the confirm button reads them. The activity
 * registers with BillActivityManager on create and unregisters on destroy, so a successful save
 * can close every registered screen at once through finshAllActivity.
 */
package com.landemex.share.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.landemex.share.R;
import com.landemex.share.bean.BillBean;
import com.landemex.share.helper.BillActivityManager;
import com.landemex.share.utils.SharePreferenceUtils;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;
import com.landemex.share.view.NoScrollListview;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BillSystemActivity extends BaseActivity implements View.OnClickListener {
	private TextView title,tv_money,tv_addbill;
	private String id;
	private String price;
	private ImageView iv_bill_pt,iv_bill;
	private NoScrollListview listView;
	private String address_id;
	private Button btn_sure;
	private String system_id;
	/**
	 * -1 marks no row as picked; the adapter compares it with each row position, and no position
	 * is ever -1, so every row starts unchecked.
	 */
	private int selectPosition = -1;
	/**
	 * 10 matches the iv_bill_pt toggle and 20 the iv_bill toggle; the number is sent as text in
	 * the "type" body parameter.
	 */
	private int type = 10;//默认普通发票
	private String comPanyName;
	private static final int SHOU_HUO_ADDRESS = 1;//收货地址
	private TextView tv_getaddress;
	private RelativeLayout re_address;
	private EditText et_phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_system);
		// The order id, address id and display price all come from the starting intent; address_id
		// can later be replaced by the address picker.
		id = getIntent().getStringExtra("order_id");//订单号
		address_id = getIntent().getStringExtra("address_id");//地址id;
		price = getIntent().getStringExtra("price");
		// Views must be bound before getData runs, because its callback writes to listView and
		// tv_addbill.
		initView();
		getData();
		BillActivityManager.getInstance().addActivity(this);
	}
 
	protected void onDestroy() {
		super.onDestroy();
		BillActivityManager.getInstance().removeActivity(this);
	}
	private void getData() {
		HttpUtils httpUtils = new HttpUtils();
		// Replies to this GET may be served from the xUtils cache for 500 ms.
		httpUtils.configCurrentHttpCacheExpiry(500);// 设置请求的缓存时间
		httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.appserver.example/v3/invoicetpl/validlist/"+StringUtils.getToken(this),new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
					String str = responseInfo.result;
					try {
						JSONObject jb = new JSONObject(str);
						// The "list" value is read back as JSON text so Gson can map it to
						// BillBean objects. A reply without "list" throws JSONException, which is
						// caught below and leaves the views as set up.
						String newStr = jb.getString("list");
						if(newStr.length() > 0 && newStr != null && !newStr.equals("")){
							listView.setVisibility(View.VISIBLE);
							Gson gson = new Gson();
							final List<BillBean> list = gson.fromJson(newStr, new TypeToken<List<BillBean>>(){}.getType());
							// An empty array arrives here as the text "[]". It passes the length
							// check above, parses to size 0, and shows the add-title prompt
							// instead of rows.
							if(list.size() > 0){
								tv_addbill.setVisibility(View.GONE);
								final SystemBillAdapter adapter = new SystemBillAdapter(list, BillSystemActivity.this);
								listView.setAdapter(adapter);
								listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
										// The tapped row's position, company name and template id
										// are kept for the confirm request. notifyDataSetChanged
										// redraws the rows so only this position shows the check
										// mark.
										selectPosition = position;
										comPanyName = list.get(position).getCompany_name();
										system_id = list.get(position).getId();
										adapter.notifyDataSetChanged();
									}
								});
							}else{
								tv_addbill.setVisibility(View.VISIBLE);
							}
						}else{
							listView.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException e, String s) {
				}
			});
	}

	private void initView() {
		RelativeLayout back = (RelativeLayout) this.findViewById(R.id.relative_return);
		back.setOnClickListener(this);
		title = (TextView) this.findViewById(R.id.tv_title);
		title.setText("发票申请");
		tv_money = (TextView) this.findViewById(R.id.tv_money);
		tv_money.setText(price);
		iv_bill_pt = (ImageView) this.findViewById(R.id.iv_bill_pt);
		iv_bill = (ImageView) this.findViewById(R.id.iv_bill);
		// The value-added option starts hidden, so type keeps its default 10 unless that view is
		// made visible.
		iv_bill.setVisibility(View.GONE);
		listView = (NoScrollListview) this.findViewById(R.id.listView);
		tv_addbill = (TextView) this.findViewById(R.id.tv_addbill);
		et_phone = (EditText) this.findViewById(R.id.et_phone);
		tv_getaddress = (TextView) this.findViewById(R.id.tv_getaddress);
		re_address = (RelativeLayout) this.findViewById(R.id.re_address);
		btn_sure = (Button) this.findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
		iv_bill_pt.setOnClickListener(this);
		iv_bill.setOnClickListener(this);
		re_address.setOnClickListener(this);
		tv_addbill.setOnClickListener(this);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Only the address picker result is handled; data is null when that screen closes
		// without a result (a "log in again" answer), and then nothing changes.
		case SHOU_HUO_ADDRESS:
			Bundle bundle = data == null ? null : data.getExtras();
			if(bundle != null){
				// An address of the literal string "null" counts as no choice and keeps the
				// current text and address_id.
				if(!"null".equals(bundle.getString("address"))){
					tv_getaddress.setText(bundle.getString("address"));
					address_id = bundle.getString("id");
				}
			}
			break;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure://确认
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			// Each parameter takes the field value at the moment of the tap: the last tapped
			// template row, the current type and the last picked address.
			params.addBodyParameter("order_id", id);
			params.addBodyParameter("invoice_tpl_id", system_id);
			params.addBodyParameter("title", comPanyName);
			params.addBodyParameter("type", type+"");
			params.addBodyParameter("user_phone",et_phone.getText().toString());
			params.addBodyParameter("address_id", address_id);
			httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.appserver.example/v3/orderinvoice/save/"+StringUtils.getToken(this),params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String str = responseInfo.result;
					try {
						JSONObject jb = new JSONObject(str);
						// Status "1" closes every screen registered with BillActivityManager, this
						// one included. Status "0" shows the server's msg. Any other status does
						// nothing.
						if(jb.getString("status").equals("1")){
							BillActivityManager.getInstance().finshAllActivity();
						}else if(jb.getString("status").equals("0")){
							ToastUtils.toastLong(BillSystemActivity.this, jb.getString("msg"));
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
		case R.id.re_address://所需地址
			Intent intent = new Intent(BillSystemActivity.this,ShouHuoAddressActivity.class);
			intent.putExtra("type", "billAddress");
			intent.putExtra("id", address_id);
			// The chosen address comes back in onActivityResult under this request code.
			startActivityForResult(intent, SHOU_HUO_ADDRESS);
			break;

		case R.id.iv_bill_pt://普通开票
			iv_bill_pt.setImageResource(R.mipmap.pay_check_ok);
			iv_bill.setImageResource(R.mipmap.pay_check_no);
			type = 10;
			break;
		case R.id.iv_bill://增值开票
			iv_bill_pt.setImageResource(R.mipmap.pay_check_no);
			iv_bill.setImageResource(R.mipmap.pay_check_ok);
			type = 20;
			break;
		case R.id.tv_addbill://添加发票抬头啊
			// Both branches run only when goLoginIfNoToken returns false for this activity.
			if(!StringUtils.goLoginIfNoToken(this)){
			// The saved "invoice_tpl_next" value picks the next screen. "check" opens
			// AddBillThroughActivity with the saved template id, "add" opens AddBillActivity, and
			// any other value does nothing.
			String status = SharePreferenceUtils.readUser("invoice_tpl_next", this);//校验添加发票抬头是否成功
			if(status.equals("check")){//发票抬头添加成功，能够到审核页面
				// This local id hides the order-id field only inside this branch.
				String id = SharePreferenceUtils.readUser("invoice_tpl_id", this);
				Intent inte = new Intent(BillSystemActivity.this,AddBillThroughActivity.class);
				Bundle bundle = new Bundle();
				inte.putExtra("id", id);
				inte.putExtras(bundle);
				startActivity(inte);
			}else if(status.equals("add")){//还没添加发票，重新添加
				Intent intent1 = new Intent(BillSystemActivity.this,AddBillActivity.class);
				startActivity(intent1);
			}
		}
			break;
		case R.id.relative_return:
			finish();
			break;
		}	
	}
	
	/**
	 * The adapter is an inner class so getView can read the activity's selectPosition when it
	 * draws the check marks.
	 */
	public class SystemBillAdapter extends BaseAdapter{
		private List<BillBean>  list;
		private Context context;
		public SystemBillAdapter(List<BillBean> list,Context context) {
			this.list = list;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}
		private LayoutInflater inflater;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			SystemBillHolder holder;
			// Recycled rows reuse the holder stored in the tag, so findViewById runs once per row
			// view.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.system_name_item, null);
				holder = new SystemBillHolder();
				holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
				holder.iv_system = (ImageView)convertView.findViewById(R.id.iv_system);
				convertView.setTag(holder);
			}else{
				holder = (SystemBillHolder) convertView.getTag();
			}
			holder.tv_name.setText(list.get(position).getCompany_name());
			// Every bind sets the check icon one way or the other, so a recycled view never keeps
			// the mark from an earlier row.
			if(selectPosition == position){
				holder.iv_system.setImageResource(R.mipmap.pay_check_ok);
			}else{
				holder.iv_system.setImageResource(R.mipmap.pay_check_no);
			}
			return convertView;
		}
		public class SystemBillHolder{
			public ImageView iv_system;
			public TextView tv_name;
		}
	}

}
