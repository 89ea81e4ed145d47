/*
 * Renders one row per user comment, showing rating, attached images, avatar, a masked user name,
 * dates, device model, like and reply counts and an optional shop reply. Each bind also attaches
 * fresh click listeners. The like listener posts a praise request through one of two variants,
 * chosen by whether a login token exists. The reply listener opens ReplyActivity for that comment.
 * A successful praise changes the bean in the shared list and calls notifyDataSetChanged, so the
 * count shown comes from the list rather than from the view.
 */
package com.landemex.share.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.squareup.picasso.Picasso;
import com.landemex.share.R;
import com.landemex.share.activity.ReplyActivity;
import com.landemex.share.bean.NetFriendBean;
import com.landemex.share.utils.DeviceMsg;
import com.landemex.share.utils.StringToDate;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.TestPhoneIsLegal;
import com.landemex.share.utils.ToastUtils;
import com.landemex.share.view.LoadingDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NetFriendAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The adapter reads and updates these beans in place. The praise callbacks write praise_status
	 * and praise_num back here.
	 */
	private List<NetFriendBean.Data> list;
	/**
	 * Passed through unchanged to each GridViewAdapter built for a row's comment images.
	 */
	private DisplayImageOptions options;

	public NetFriendAdapter(Context context, List<NetFriendBean.Data> list,
			DisplayImageOptions options) {
		this.context = context;
		this.list = list;
		this.options = options;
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
		final ViewHolder viewholder;
		// Rows are inflated once and their child views are cached in a ViewHolder tag. A recycled
		// row reuses those views, so every branch below must set both visibility and content.
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.netfriend_item, null);
			viewholder.iv_user_heard = (ImageView) convertView
					.findViewById(R.id.iv_user_heard);
			viewholder.linear_zan = (LinearLayout) convertView
					.findViewById(R.id.linear_zan);
			viewholder.linear_pinglun = (LinearLayout) convertView
					.findViewById(R.id.linear_pinglun);
			viewholder.iv_zan = (ImageView) convertView
					.findViewById(R.id.iv_zan);
			viewholder.iv_pinglun = (ImageView) convertView
					.findViewById(R.id.iv_pinglun);
			viewholder.tv_user_name = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			viewholder.tv_date = (TextView) convertView
					.findViewById(R.id.tv_date);
			viewholder.tv_ping_lun = (TextView) convertView
					.findViewById(R.id.tv_ping_lun);
			viewholder.tv_share_date = (TextView) convertView
					.findViewById(R.id.tv_share_date);
			viewholder.tv_phone_size = (TextView) convertView
					.findViewById(R.id.tv_phone_size);
			viewholder.tv_zan_count = (TextView) convertView
					.findViewById(R.id.tv_zan_count);
			viewholder.tv_replay_count = (TextView) convertView
					.findViewById(R.id.tv_replay_count);
			viewholder.tv_shop_replay = (TextView) convertView
			.findViewById(R.id.tv_shop_replay);
			viewholder.rating_small = (RatingBar) convertView
					.findViewById(R.id.rating_small);
			viewholder.grid_view = (GridView) convertView
					.findViewById(R.id.grid_view);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		// score_desc is parsed as an integer. For example, "0" hides the stars and "4" shows four
		// read-only stars. A non-numeric value would throw NumberFormatException from parseInt.
		if (!TextUtils.isEmpty(list.get(position).getScore_desc())) {
			if (Integer.parseInt(list.get(position).getScore_desc()) == 0) {
				viewholder.rating_small.setVisibility(View.GONE);
			} else {
				viewholder.rating_small.setVisibility(View.VISIBLE);
				viewholder.rating_small.setIsIndicator(true);
				viewholder.rating_small.setRating(Integer.parseInt(list
						.get(position).getScore_desc()));
			}
		}
		// The image grid is shown only for a non-null, non-empty image array. It gets a new
		// GridViewAdapter on every bind.
		if (list.get(position).getComment_imgs() != null) {
			if (list.get(position).getComment_imgs().length > 0) {
				viewholder.grid_view.setVisibility(View.VISIBLE);
				viewholder.grid_view.setAdapter(new GridViewAdapter(context,
						list.get(position).getComment_imgs(), options));
			} else {
				viewholder.grid_view.setVisibility(View.GONE);
			}
		} else {
			viewholder.grid_view.setVisibility(View.GONE);
		}
		Picasso.with(context).load(list.get(position).getUser_portrait())
				.into(viewholder.iv_user_heard);
		// When the name is judged a mobile number, characters at indexes 3 to 6 become "****". For
		// example, 13812345678 is shown as 138****5678. String.replace swaps every occurrence of
		// those four characters.
		if (TestPhoneIsLegal.isMobile(list.get(position).getUsername())) {
			viewholder.tv_user_name.setText((list.get(position).getUsername())
					.replace(list.get(position).getUsername().substring(3, 7),
							"****"));
		} else {
			viewholder.tv_user_name
					.setText(list.get(position).getUsername());
		}

		viewholder.tv_ping_lun.setText(list.get(position).getContent());
		viewholder.tv_date.setText(StringToDate.timedateTimer(list.get(position).getCreated_at()));
		// A share_time of "0" hides both the share date and the model line. Any other value shows
		// the formatted date and the share_model.
		if("0".equals(list.get(position).getShare_time())){
			viewholder.tv_share_date.setVisibility(View.GONE);
			viewholder.tv_phone_size.setVisibility(View.GONE);
		}else{
			viewholder.tv_share_date.setVisibility(View.VISIBLE);
			viewholder.tv_phone_size.setVisibility(View.VISIBLE);
			viewholder.tv_share_date.setText("共享日期:"
					+ StringToDate.timedateTimer(list.get(position).getShare_time()));
			viewholder.tv_phone_size
					.setText("型号:" + list.get(position).getShare_model());
		}
		// Appending "" turns the numeric praise count into text for setText.
		viewholder.tv_zan_count
				.setText(list.get(position).getPraise_num() + "");
		viewholder.tv_replay_count.setText(list.get(position).getReply_num());
		// Any praise_status other than "0" shows the red icon.
		if ("0".equals(list.get(position).getPraise_status())) {
			viewholder.iv_zan.setImageResource(R.mipmap.zan_gray);
		} else {
			viewholder.iv_zan.setImageResource(R.mipmap.zan_red);
		}
		if(TextUtils.isEmpty(list.get(position).getReply())){
			viewholder.tv_shop_replay.setVisibility(View.GONE);
		}else{
			viewholder.tv_shop_replay.setVisibility(View.VISIBLE);
			// The colour span covers indexes 0 to 5, which is exactly the five-character prefix,
			// so only the label is recoloured and the reply text keeps the view's default colour.
			SpannableStringBuilder ssb = new SpannableStringBuilder("鱿鱼回复："+list.get(position).getReply());
			ssb.setSpan(
					new ForegroundColorSpan(context.getResources().getColor(
							R.color.black_6)), 0, 5,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			viewholder.tv_shop_replay.setText(ssb);
		}
		// The listeners are replaced on every bind and capture the current position, so a recycled
		// row acts on the item it now shows. The icon turns red before the request returns,
		// whatever the outcome.
		viewholder.linear_zan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewholder.iv_zan.setImageResource(R.mipmap.zan_red);
				// An empty token selects the guest praise, which identifies the device by UUID.
				// Otherwise the logged-in praise puts the token into the URL.
				if (TextUtils.isEmpty(StringUtils.getToken(context))) {
					praiseGuest(position);
				} else {
					praiseLogin(position);
				}
			}
		});
		viewholder.linear_pinglun.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,ReplyActivity.class);
				// ReplyActivity receives the comment id as "re_id" together with its
				// goods_item_id.
				intent.putExtra("re_id",list.get(position).getId());
				intent.putExtra("goods_item_id", list.get(position).getGoods_item_id());
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Holds the child views found once per inflated row, so later binds skip findViewById.
	 */
	private class ViewHolder {
		private ImageView iv_user_heard,iv_zan,iv_pinglun;
		private TextView tv_user_name, tv_zan_count, tv_ping_lun, tv_date,
				tv_share_date, tv_phone_size,tv_replay_count,tv_shop_replay;
		private RatingBar rating_small;
		private GridView grid_view;
		private LinearLayout linear_zan,linear_pinglun;
	}
	
	private void praiseGuest(final int position){
		// A wait dialog is shown before the request. Both the success and the failure callback
		// dismiss it before doing anything else.
		LoadingDialog.showWaitDialog(context,"点赞处理中...");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("item_id",list.get(position).getId());
		params.addBodyParameter("type","1");
		params.addBodyParameter("uuid",DeviceMsg.getUUID(context));
		httpUtils.send(HttpMethod.POST,"https://www.shop.example/v2/comment/praise/", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				LoadingDialog.dismissWaitDialog();
				try {
					JSONObject obj = new JSONObject(result);
					// Only status 1 marks the item as praised and adds one to its count. The
					// server's "msg" is toasted for any status that parses. A JSON error is only
					// printed, and the dialog has already been dismissed by then.
					if (1 == obj.getInt("status")) {
						list.get(position).setPraise_status("1");
						list.get(position).setPraise_num(
								list.get(position)
										.getPraise_num() + 1);
						notifyDataSetChanged();
					}
					ToastUtils.toastLong(context, obj.getString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				LoadingDialog.dismissWaitDialog();
				ToastUtils.toastLong(context, "请求出现异常！");
			}
		});
	}
	/**
	 * 点赞 登录后
	 * @param position
	 */
	private void praiseLogin (final int position){
		LoadingDialog.showWaitDialog(context,"点赞处理中...");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("item_id",list.get(position).getId());
		params.addBodyParameter("type","1");
		StringUtils.getToken(context);
		// Same body as the guest variant but without the uuid; the token is appended directly to
		// the praise URL path.
		httpUtils.send(HttpMethod.POST,"https://www.shop.example/v2/comment/praise/"+StringUtils.getToken(context), params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				LoadingDialog.dismissWaitDialog();
				try {
					JSONObject obj = new JSONObject(result);
					// Same handling as the guest variant: status 1 updates the bean and refreshes
					// the list, then "msg" is toasted.
					if (1 == obj.getInt("status")) {
						list.get(position).setPraise_status("1");
						list.get(position).setPraise_num(
								list.get(position)
										.getPraise_num() + 1);
						notifyDataSetChanged();
					}
					ToastUtils.toastLong(context, obj.getString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				LoadingDialog.dismissWaitDialog();
				ToastUtils.toastLong(context, "请求出现异常！");
			}
		});
	}
}
