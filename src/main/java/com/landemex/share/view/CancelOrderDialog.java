/*
 * Bottom-anchored dialog for cancelling an order. On creation it fetches the list of cancellation
 * reasons and shows them as a single-choice list. The chosen text is stored in content, which the
 * commit button requires before it posts the order number and reason to the cancel URL with the
 * access token. On a parsed reply it finishes any open order screens through their static
 * references, opens the screen that matches type, then closes. The list, the adapter and content
 * are shared between the network callbacks, the row click handler and the commit button.
 */
package com.landemex.share.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.landemex.share.R;
import com.landemex.share.activity.MyShareActivity;
import com.landemex.share.activity.MyShareDetailActivity;
import com.landemex.share.activity.YuDingActivity;
import com.landemex.share.bean.CancelCaseBean;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CancelOrderDialog extends Dialog {
	
	
	private ImageView iv_cancel;
	private ListView cancel_list_view;
	private Button btn_commit;
	private CaseAdapter adapter;
	private List<CancelCaseBean> list;
	private String order_sn;
	private String cancel_url;
	private String content;
	/**
	 * When this is 5 a successful cancel opens YuDingActivity; any other value opens
	 * MyShareActivity with this value as its "type" extra.
	 */
	private int type;

	public CancelOrderDialog(Context context,String order_sn,String cancel_url,int type) {
        super(context, R.style.BottomDialogStyle);
        this.order_sn=order_sn;
        this.cancel_url=cancel_url;
        this.type=type;
        Window window = getWindow();
        // Zero decor padding, match-parent width and bottom gravity make the dialog sit flush
        // across the bottom of the screen.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        window.setAttributes(attributes);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cancel_dialog);
        
        iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
        cancel_list_view = (ListView) findViewById(R.id.cancel_list_view);
        btn_commit = (Button) findViewById(R.id.btn_commit); 
        iv_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CancelOrderDialog.this.dismiss();
			}
		});
        
        btn_commit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// content stays null until a reason row is tapped, so committing without a choice
				// only shows a toast.
				if (TextUtils.isEmpty(content)) {
					ToastUtils.toastShort(getContext(), "请选择退款原因");
				}else{
					cancelOrder();
				}
			}
		});
        initData();
        
    }
    
    private void initData() {
    	LoadingDialog.showWaitDialog(getContext(), "数据获取中...");
    	HttpUtils httpUtils=new HttpUtils();
    	httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.shop.example/v2/system/cancelreason/", new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LoadingDialog.dismissWaitDialog();
				// A new list replaces any earlier one on each successful fetch.
				list=new ArrayList<CancelCaseBean>();
				String result=responseInfo.result;
				try {
					JSONArray array=new JSONArray(result);
					for (int i = 0; i < array.length(); i++) {
						CancelCaseBean bean=new CancelCaseBean();
						// The response must be a JSON array of strings; each element becomes a
						// bean with id 0, meaning not selected.
						bean.setValue((String)array.get(i));
						bean.setId(0);
						list.add(bean);
					}
					
					// The adapter is created only after the list is filled because getCount reads
					// list directly.
					adapter=new CaseAdapter(getContext());
					cancel_list_view.setAdapter(adapter);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				LoadingDialog.dismissWaitDialog();
				ToastUtils.toastShort(getContext(), "请求网络出现异常！");
			}
		});
    }
    
    // 订单取消操作
    private void cancelOrder() {
    	LoadingDialog.showWaitDialog(getContext(), "订单处理请求中...");
    	HttpUtils httpUtils=new HttpUtils();
    	RequestParams params=new RequestParams();
    	params.addBodyParameter("order_sn", order_sn);
    	params.addBodyParameter("remark",content);
    	// getToken appends "?access-token=...", so cancel_url must not already contain a query
    	// string; with no stored token the bare URL is used.
    	httpUtils.send(HttpRequest.HttpMethod.POST, cancel_url+StringUtils.getToken(getContext()), params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result=responseInfo.result;
				// The wait dialog is dismissed before parsing, so it also closes when the reply is
				// not valid JSON.
				LoadingDialog.dismissWaitDialog();
				try {
					JSONObject object=new JSONObject(result);
					
					ToastUtils.toastLong(getContext(), object.getString("msg"));
					
					// Finishing these screens before starting a new one keeps only one fresh order
					// list on the back stack.
					if (MyShareDetailActivity.myShareDetailActivity != null) {
						MyShareDetailActivity.myShareDetailActivity.finish();
					}
					if (MyShareActivity.myShareActivity != null) {
						MyShareActivity.myShareActivity.finish();
					}
					if (YuDingActivity.yuDingActivity != null) {
						YuDingActivity.yuDingActivity.finish();
					}
					if (type==5) {
						Intent intent=new Intent(getContext(), YuDingActivity.class);
						getContext().startActivity(intent);
					}else{
						Intent intent=new Intent(getContext(), MyShareActivity.class);
						intent.putExtra("type", CancelOrderDialog.this.type);
						getContext().startActivity(intent);
					}
					
					
					
					// Only reached after a parsed reply, so on a JSONException the dialog stays
					// open.
					CancelOrderDialog.this.dismiss();
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				LoadingDialog.dismissWaitDialog();
				ToastUtils.toastShort(getContext(), "请求出现异常！");
			}
		});
	}


	/**
	 * Reads the outer list and sets the outer content, adapter and commit button state, so rows
	 * act as radio buttons.
	 */
	private class CaseAdapter extends BaseAdapter{
    	private Context context;
    	public CaseAdapter(Context context) {
    		this.context=context;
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
    	public View getView(final int position, View convertView, ViewGroup parent) {
    		ViewHolder viewHolder=null;
    		if (convertView==null) {
    			viewHolder=new ViewHolder();
    			convertView=LayoutInflater.from(context).inflate(R.layout.cancel_dialog_item, null);
    			viewHolder.linear_btn=(LinearLayout) convertView.findViewById(R.id.linear_btn);
    			viewHolder.iv_btn=(ImageView) convertView.findViewById(R.id.iv_btn);
    			viewHolder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
    			convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
    		viewHolder.tv_text.setText(list.get(position).getValue());
    		// id 0 shows the unselected icon, and any other value shows the selected one.
    		if (list.get(position).getId() == 0) {
    			viewHolder.iv_btn.setImageResource(R.mipmap.dengluhui);
    		} else {
				viewHolder.iv_btn.setImageResource(R.mipmap.denglu);
			}
    		// The listener is rebound on every call because a recycled row may now stand for a
    		// different position.
    		viewHolder.linear_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Resetting every id before marking this row keeps exactly one reason
					// selected.
					for (int i = 0; i < list.size(); i++) {
						list.get(i).setId(0);
					}
					list.get(position).setId(1);
					content = list.get(position).getValue();
					adapter.notifyDataSetChanged();
					// The commit button's background switches to the red color once any reason is
					// chosen.
					btn_commit.setBackgroundResource(R.color.red_02);
				}
			});
        	return convertView;
        }
    	
    	/**
    	 * Caches the three row views so recycled rows skip findViewById.
    	 */
    	public class ViewHolder{
    		LinearLayout linear_btn;
			ImageView iv_btn;
			TextView tv_text;
        }
    }
    
}
