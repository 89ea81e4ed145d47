/*
 * Shows a list of after-sale service records, binding each SaleServiceBean to a recycled row whose
 * views are cached in a ViewHolder. The type string given at construction picks the mode: "list"
 * gives every row one apply button that opens the application screen with the whole record, while
 * any other value lets setButtonAndStatus choose the status label and up to three buttons from the
 * record's status code. Cancel and delete buttons first confirm in a dialog, then call
 * cancelOrDeleteOrder, which posts the record's aftersale_id and, when the server answers status
 * 1, removes the row from the shared list and refreshes the view. getView stores its parent so the
 * reason dialog can size itself to the list width.
 */
package com.landemex.share.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.landemex.share.R;
import com.landemex.share.activity.AfterSaleDetailActivity;
import com.landemex.share.activity.AfterSaleProgressActivity;
import com.landemex.share.activity.ReturnCommitActivity;
import com.landemex.share.activity.SaleServiceApplayActivity;
import com.landemex.share.bean.SaleServiceBean;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;
import com.landemex.share.view.LoadingDialog;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
* @ClassName: SaleServiceAdapter
* @Description:售后服务列表适配器 
 */
public class SaleServiceAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows, start activities and build dialogs; cancelOrDeleteOrder casts it to
	 * Activity, so that path needs an Activity here.
	 */
	private Context context ;
	/**
	 * Held by reference, not copied, so removals made by cancelOrDeleteOrder change the caller's
	 * list as well.
	 */
	private List<SaleServiceBean> list ;
	/**
	 * Replaced with a new instance on every getView call.
	 */
	private BitmapUtils bitmapUtils ;
	/**
	 * Compared with equals in getView, so it must be non-null; "list" selects apply mode, anything
	 * else selects status mode.
	 */
	private String type ;
	/**
	 * Parent from the most recent getView call; the reason dialog reads its width to size itself.
	 */
	private ViewGroup parents;
	/**
	 * Only stores the three references; nothing is loaded or checked here.
	 */
	public SaleServiceAdapter(Context context, List<SaleServiceBean> list,String type) {
		super();
		this.context = context;
		this.list = list;
		this.type = type ;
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
		// The position doubles as the id, so ids of later rows shift down by one after a row is
		// removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null ;
		parents=parent;
		// A new row is inflated only when the list has no recycled view to offer; the holder is
		// attached as the view's tag so later calls skip the findViewById lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder() ;
			convertView = LayoutInflater.from(context).inflate(R.layout.sale_service_item, null) ;
			viewHolder.tv_order_sn = (TextView) convertView.findViewById(R.id.tv_order_sn) ;//订单编号
			viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type) ;//售后服务类型
			viewHolder.tv_phone_msg = (TextView) convertView.findViewById(R.id.tv_phone_msg) ;//商品信息
			viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money) ;//商品价格
			viewHolder.tv_left = (TextView)convertView.findViewById(R.id.tv_left);//左边button
			viewHolder.tv_center = (TextView)convertView.findViewById(R.id.tv_center);//中间button
			viewHolder.tv_right = (TextView)convertView.findViewById(R.id.tv_right);//右边button
			viewHolder.iv_user_heard = (ImageView) convertView.findViewById(R.id.iv_user_heard) ;//商品图片
			viewHolder.relative_detail = (RelativeLayout) convertView.findViewById(R.id.relative_detail);//商品信息
			viewHolder.tv_layout = (LinearLayout)convertView.findViewById(R.id.tv_layout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag() ;
		}
		viewHolder.tv_order_sn.setText(list.get(position).getOrder_sn());
		viewHolder.tv_phone_msg.setText(list.get(position).getGoods_name());
		viewHolder.tv_money.setText(list.get(position).getPrice());
		// The image is requested through a fresh BitmapUtils on each bind, keyed by the record's
		// goods_img.
		bitmapUtils = new BitmapUtils(context) ;
		bitmapUtils.display(viewHolder.iv_user_heard, list.get(position).getGoods_img());
		// In apply mode only tv_right is relabeled and wired; tv_type, tv_left and tv_center keep
		// whatever the layout or a previous bind left on them.
		if (type.equals("list")) {
			//区别列表
			viewHolder.tv_right.setText("申请售后");
			viewHolder.tv_right.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 申请售后
					Intent intent = new Intent(context, SaleServiceApplayActivity.class) ;
					Bundle bundle = new Bundle();
					// The bean is cast to Serializable to travel in the Bundle, so SaleServiceBean
					// must implement Serializable or the cast throws ClassCastException.
					bundle.putSerializable("listData", (Serializable) list.get(position));
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
		} else {
			setButtonAndStatus(position, viewHolder);
			// Tapping the goods area opens the detail screen in status mode only; apply mode sets
			// no listener on it.
			viewHolder.relative_detail.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 订单详情
					Intent intent = new Intent(context, AfterSaleDetailActivity.class) ;
					intent.putExtra("aftersale_id", list.get(position).getAftersale_id());
					context.startActivity(intent);
				}
			});
		}
		
		// An other_type of "1" or "2" hides the whole button row; null or any other value shows
		// it, and the explicit VISIBLE is needed because a recycled row may have been hidden.
		if(list.get(position).getOther_type()!=null){
			if(list.get(position).getOther_type().equals("1")||list.get(position).getOther_type().equals("2")){
				//other_type 为 1 或 2 时不显示按钮
				viewHolder.tv_layout.setVisibility(View.GONE);
			}else{
				viewHolder.tv_layout.setVisibility(View.VISIBLE);
			}
		}else{
			viewHolder.tv_layout.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	/**售后服务类型
	 * @Title: setButtonAndStatus
	 * @param @param position
	 * @param @param viewHolder
	 */
	private void setButtonAndStatus(final int position,ViewHolder viewHolder) {
		// Clears the label and hides the left and center buttons before branching, since a
		// recycled row may still show them for a different status; tv_right is never hidden and is
		// relabeled in each branch.
		viewHolder.tv_type.setText("");
		viewHolder.tv_left.setVisibility(View.GONE);//左边button
		viewHolder.tv_center.setVisibility(View.GONE);//中间button
		// equals is called on the status itself, so each record must carry a status; the known
		// codes are 0, 10, 20, 30, 40, 50 and 60.
		String status = list.get(position).getStatus();
		// Code 0 (awaiting review) shows cancel on the center button and progress on the right.
		if(status.equals("0")){
			//待审核
			viewHolder.tv_type.setText("待审核");
			//显示button
			viewHolder.tv_center.setVisibility(View.VISIBLE);
			viewHolder.tv_center.setText("取消申请");
			viewHolder.tv_right.setText("查看进度");
			viewHolder.tv_center.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The dialog is shown before setContentView so the custom layout replaces the
					// content AlertDialog installs when it is first shown.
					final Dialog backDialog = new AlertDialog.Builder(context).create();
					View backLayout = LayoutInflater.from(context).inflate(R.layout.service_layout, null) ;
					backDialog.show();
					backDialog.getWindow().setContentView(backLayout);
					TextView tvBackTitle = (TextView) backLayout.findViewById(R.id.tv_explain) ;
					tvBackTitle.setText("确定取消售后申请吗？") ;
					TextView tvBackSure = (TextView) backLayout.findViewById(R.id.tv_sure) ;
					tvBackSure.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The user's token is appended to the cancel path, and the record's id
							// travels in the POST body.
							cancelOrDeleteOrder(position,"https://www.shop.example/v3/order/cancelaftersale/"+StringUtils.getToken(context)) ;
							backDialog.dismiss();
						}
					});
					TextView tvBackCancle = (TextView) backLayout.findViewById(R.id.tv_cancle) ;
					tvBackCancle.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							backDialog.dismiss();
						}
					});
				}
			});
			viewHolder.tv_right.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 进度
					Intent intent = new Intent(context, AfterSaleProgressActivity.class) ;
					intent.putExtra("aftersale_id", list.get(position).getAftersale_id());
					context.startActivity(intent);
				}
			});
		}else if(status.equals("10")){
			//审核中
			viewHolder.tv_type.setText("审核中");
			// Codes 10, 40 and 50 only relabel tv_right as a progress link; left and center stay
			// hidden.
			viewHolder.tv_right.setText("查看进度");
			viewHolder.tv_right.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 进度
					Intent intent = new Intent(context, AfterSaleProgressActivity.class) ;
					intent.putExtra("aftersale_id", list.get(position).getAftersale_id());
					context.startActivity(intent);
				}
			});
		}else if(status.equals("20")){
			//未通过
			viewHolder.tv_type.setText("未通过");
			//显示button
			viewHolder.tv_left.setVisibility(View.VISIBLE);
			viewHolder.tv_center.setVisibility(View.VISIBLE);
			viewHolder.tv_left.setText("删  除");
			viewHolder.tv_center.setText("查看进度");
			viewHolder.tv_right.setText("查看原因");
			viewHolder.tv_left.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 删除订单
					final Dialog backDialog = new AlertDialog.Builder(context).create();
					View backLayout = LayoutInflater.from(context).inflate(R.layout.service_layout, null) ;
					backDialog.show();
					backDialog.getWindow().setContentView(backLayout);
					TextView tvBackTitle = (TextView) backLayout.findViewById(R.id.tv_explain) ;
					tvBackTitle.setText("确定删除吗？") ;
					TextView tvBackSure = (TextView) backLayout.findViewById(R.id.tv_sure) ;
					tvBackSure.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Rejected and completed records both use this same delete path.
							cancelOrDeleteOrder(position,"https://www.shop.example/v3/order/checkreturndel/"+StringUtils.getToken(context)) ;
							backDialog.dismiss();
						}
					});
					TextView tvBackCancle = (TextView) backLayout.findViewById(R.id.tv_cancle) ;
					tvBackCancle.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							backDialog.dismiss();
						}
					});
				}
			});
			
			viewHolder.tv_center.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//查看进度
					Intent intent = new Intent(context, AfterSaleProgressActivity.class) ;
					intent.putExtra("aftersale_id", list.get(position).getAftersale_id());
					context.startActivity(intent);
				}
			});
			viewHolder.tv_right.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//查看原因
					android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
					android.support.v7.app.AlertDialog dialog = builder.create();
					View view = LayoutInflater.from(context).inflate(R.layout.dialog_layout, null);
					TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
					dialog.setView(view);
					dialog.show();
					WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
					p.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度自适应内容
					// Width is 80% of the list's width, truncated to int; a 1080-pixel list gives
					// an 864-pixel dialog.
					p.width = (int) (parents.getWidth() * 0.8);; // 宽度为列表宽度的80%
					dialog.getWindow().setAttributes(p); // 设置生效
					// The reason text is set after show; the TextView belongs to the inflated
					// view, so the dialog displays the update.
					tv_content.setText(list.get(position).getNot_pass_reason());
				}
			});
		}else if(status.equals("30")){
			//通过
			viewHolder.tv_type.setText("通过");
			//显示button
			viewHolder.tv_center.setVisibility(View.VISIBLE);
			viewHolder.tv_center.setText("查看进度");
			viewHolder.tv_right.setText("填写运单");
			viewHolder.tv_center.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//查看进度
					Intent intent = new Intent(context, AfterSaleProgressActivity.class) ;
					intent.putExtra("aftersale_id", list.get(position).getAftersale_id());
					context.startActivity(intent);
				}
			});
			viewHolder.tv_right.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 填写运单号
					Intent intent = new Intent(context, ReturnCommitActivity.class);
					// The "afterSale" type extra travels with the id so the return screen receives
					// both.
					intent.putExtra("type", "afterSale");
					intent.putExtra("aftersale_id", list.get(position).getAftersale_id());
					context.startActivity(intent);
				}
			});
		}else if(status.equals("40")){
			//返还中
			viewHolder.tv_type.setText("返还中");
			viewHolder.tv_right.setText("查看进度");
			viewHolder.tv_right.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 进度
					Intent intent = new Intent(context, AfterSaleProgressActivity.class) ;
					intent.putExtra("aftersale_id", list.get(position).getAftersale_id());
					context.startActivity(intent);
				}
			});
		}else if(status.equals("50")){
			//维修中
			viewHolder.tv_type.setText("维修中");
			viewHolder.tv_right.setText("查看进度");
			viewHolder.tv_right.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 进度
					Intent intent = new Intent(context, AfterSaleProgressActivity.class) ;
					intent.putExtra("aftersale_id", list.get(position).getAftersale_id());
					context.startActivity(intent);
				}
			});
		}else if(status.equals("60")){
			//售后完成
			viewHolder.tv_type.setText("售后完成");
			//显示button
			viewHolder.tv_center.setVisibility(View.VISIBLE);
			viewHolder.tv_center.setText("删  除");
			viewHolder.tv_right.setText("查看进度");
			viewHolder.tv_center.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 删除订单
					final Dialog backDialog = new AlertDialog.Builder(context).create();
					View backLayout = LayoutInflater.from(context).inflate(R.layout.service_layout, null) ;
					backDialog.show();
					backDialog.getWindow().setContentView(backLayout);
					TextView tvBackTitle = (TextView) backLayout.findViewById(R.id.tv_explain) ;
					tvBackTitle.setText("确定删除吗？") ;
					TextView tvBackSure = (TextView) backLayout.findViewById(R.id.tv_sure) ;
					tvBackSure.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							cancelOrDeleteOrder(position,"https://www.shop.example/v3/order/checkreturndel/"+StringUtils.getToken(context)) ;
							backDialog.dismiss();
						}
					});
					TextView tvBackCancle = (TextView) backLayout.findViewById(R.id.tv_cancle) ;
					tvBackCancle.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							backDialog.dismiss();
						}
					});
				}
			});
			viewHolder.tv_right.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 进度
					Intent intent = new Intent(context, AfterSaleProgressActivity.class) ;
					intent.putExtra("aftersale_id", list.get(position).getAftersale_id());
					context.startActivity(intent);
				}
			});
		}
	}

	/**售后取消删除
	 * @Title: cancelOrDeleteOrder
	 * @param @param position
	 * @param @param url
	 * @return void
	 */
	@SuppressWarnings("deprecation")
	private void cancelOrDeleteOrder(final int position,String url) {
		// The wait dialog opened here is closed in both callbacks, so each outcome dismisses it
		// exactly once.
		LoadingDialog.showWaitDialog(context, "处理请求中...");
		HttpUtils httpUtils = new HttpUtils() ;
		RequestParams params = new RequestParams() ;
		// The id is read when the request is built, from the position captured when the buttons
		// were bound.
		params.addBodyParameter("aftersale_id", list.get(position).getAftersale_id());
		// The request runs asynchronously; the confirmation dialog is already dismissed by the
		// time either callback runs.
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String str = responseInfo.result ;
				// Dismissing before parsing means the wait dialog closes even when the body turns
				// out to be malformed.
				LoadingDialog.dismissWaitDialog();
				// goLogin gets first look at the response; only when it returns false is the body
				// parsed as JSON.
				if (!StringUtils.goLogin((Activity) context, str)) {
					try {
						JSONObject object = new JSONObject(str);
						// Only status 1 removes the row and refreshes; the server's msg is toasted
						// whatever the status.
						if (1 == object.getInt("status")) {
							list.remove(position) ;
							SaleServiceAdapter.this.notifyDataSetChanged() ;
						}
						ToastUtils.toastLong(context, object.getString("msg"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				// Transport failures show a generic error toast and leave the list unchanged.
				LoadingDialog.dismissWaitDialog() ;
				ToastUtils.toastLong(context, "请求出现异常！") ;
			}
		});
	}

	/**
	 * Caches the row's views so recycled rows skip repeated findViewById lookups; tv_layout is the
	 * container whose visibility hides or shows all three buttons together.
	 */
	private class ViewHolder {
		private TextView tv_order_sn ;
		private TextView tv_type ;
		private TextView tv_phone_msg ;
		private TextView tv_money ;
		private ImageView iv_user_heard ;
		private RelativeLayout relative_detail ;
		private LinearLayout tv_layout;
		private TextView tv_left;
		private TextView tv_center;
		private TextView tv_right;
	}
}
