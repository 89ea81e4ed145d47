/*
 * Binds a list of seckill items to rows showing image, name, prices, reminder count and term, each
 * with a button that toggles a reminder. A tap first passes the login check, then branches on the
 * stored validate_step. Only step "3" posts the item and seckill ids to the reminder endpoint,
 * while steps "0", "1" and "2" open identity-verification screens instead. The server's status
 * decides which way the toggle went. The adapter then edits the bean in its list, redraws, shows a
 * short dialog and starts a two-second timer that dismisses it; the dialog fields and both timers
 * are shared by all rows.
 */
package com.landemex.share.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.landemex.share.R;
import com.landemex.share.activity.AuthentActivity;
import com.landemex.share.activity.AuthentFaceActivity;
import com.landemex.share.bean.SecKillDetailBean;
import com.landemex.share.face.Config;
import com.landemex.share.utils.SharePreferenceUtils;
import com.landemex.share.utils.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * List adapter for ended seckill items, each row with a toggle that sets or cancels a reminder;
 * the item's reminder state and count are adjusted locally rather than reloaded.
 */
public class SeckillEndAdapter extends BaseAdapter {
    /**
     * The click handler casts this to Activity, so the adapter must be built with an Activity
     * context or a tap throws ClassCastException.
     */
    private Context context;
    private List<SecKillDetailBean> list;
    private LayoutInflater inflater;
    private DisplayImageOptions options;
    /**
     * These fields hold the most recent confirmation dialogs. timerOk and timerNo dismiss whatever
     * these fields refer to when they finish, so each show method must run before its timer
     * starts.
     */
    private AlertDialog dialogNotif;
    private AlertDialog dialogNotifNo;

    private int type = 1;

    /**
     * The list is kept by reference, so the reminder edits made after a response change the same
     * bean objects the caller holds.
     */
    public SeckillEndAdapter(List<SecKillDetailBean> list, Context context, DisplayImageOptions options) {
        this.list = list;
        this.context = context;
        this.options = options;
        inflater = LayoutInflater.from(context);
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
        SeckillEndHolder holder;
        // A new row inflates the layout and caches its views in a holder tag, while a recycled row
        // reuses them. Every field below is therefore set on each bind, overwriting the previous
        // item's values.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.seckill_end_item, null);
            holder = new SeckillEndHolder();

            holder.iv = (ImageView) convertView.findViewById(R.id.iv);
            holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.tv_now_price = (TextView) convertView.findViewById(R.id.tv_now_price);
            holder.tv_notif = (TextView) convertView.findViewById(R.id.tv_notif);
            holder.tv_before_price = (TextView) convertView.findViewById(R.id.tv_before_price);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

            convertView.setTag(holder);
        } else {
            holder = (SeckillEndHolder) convertView.getTag();
        }

        ImageLoader.getInstance().displayImage(list.get(position).getPic(), holder.iv,
                options);
        holder.tv_desc.setText(list.get(position).getName());
        holder.tv_now_price.setText(StringUtils.doublePointSizePager(list.get(position).getSk_price()));
        holder.tv_before_price.setText(list.get(position).getOld_price());
        // Strikes through the original price so it reads as replaced by the seckill price above.
        holder.tv_before_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.tv_num.setText(list.get(position).getNotify_num());
        holder.tv_time.setText(list.get(position).getTerm());

        // Status "0" means no reminder is set, so the button offers "提醒我" (remind me) on a filled
        // background. Any other value shows "取消提醒" (cancel reminder) outlined in the qing colour.
        if (list.get(position).getNotify_status().equals("0")) {
            holder.tv_notif.setText("提醒我");
            holder.tv_notif.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.blue_circle_bg));
            holder.tv_notif.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.tv_notif.setText("取消提醒");
            holder.tv_notif.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.blue_line_circle_bg));
            holder.tv_notif.setTextColor(context.getResources().getColor(R.color.qing));
        }
        // The listener is replaced on every bind and captures the final position, so a recycled
        // view acts on the item it currently shows.
        holder.tv_notif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping does nothing unless this check fails, so the branch below runs only in
                // the state StringUtils.goLoginIfNoToken reports as false.
                if (!StringUtils.goLoginIfNoToken((Activity) context)) {

                    // Only a validate_step of "3" reaches the network request. "0", "1" and "2"
                    // lead to verification screens below, and any other value makes the tap do
                    // nothing.
                    if (SharePreferenceUtils.readUser("validate_step", context).equals("3")) {
                        HttpUtils httpUtils = new HttpUtils();
                        httpUtils.configCurrentHttpCacheExpiry(500);

                        RequestParams params = new RequestParams();
                        params.addBodyParameter("goods_item_id", list.get(position).getGoods_item_id());
                        params.addBodyParameter("sk_id", list.get(position).getId());

                        // The token is appended as the last path segment. The same request is sent
                        // whether the reminder is currently on or off; the response's status field
                        // says which way it went.
                        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.shop.example/v4/goods/sknotify/"
                                + StringUtils.getToken(context), params, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                String str = responseInfo.result;

                                try {
                                    JSONObject jb = new JSONObject(str);
                                    // Any status other than "1" or "0" leaves the data and row
                                    // unchanged, and no dialog appears.
                                    String status = jb.getString("status");
                                    if (status.equals("1")) {//提醒成功
                                        // The dialog is created before timerOk starts, so onFinish
                                        // two seconds later dismisses this dialog.
                                        ShowNotifDialog(jb.getString("msg"));
                                        timerOk.start();
                                        // The item's data is changed and the list redrawn from it,
                                        // so the row keeps its state when it scrolls back, and a
                                        // view recycled meanwhile shows its own item.
                                        list.get(position).setNotify_status("1");

                                        String num = list.get(position).getNotify_num();

                                        // The count has to be a plain integer; text such as "12人"
                                        // would throw NumberFormatException, which the
                                        // JSONException catch does not cover. Example: "12"
                                        // becomes "13".
                                        int notifNum = Integer.valueOf(num);
                                        list.get(position).setNotify_num((notifNum + 1) + "");
                                        // Redraws visible rows from the edited beans; the status
                                        // check in getView then flips the button text and style.
                                        notifyDataSetChanged();
                                    } else if (status.equals("0")) {//取消提醒成功
                                        ShowNotifDialogNo(jb.getString("msg"));
                                        timerNo.start();
                                        list.get(position).setNotify_status("0");

                                        String num = list.get(position).getNotify_num();
                                        // Same integer rule as above; for example "13" becomes
                                        // "12", and "0" would become "-1".
                                        int notifNum = Integer.valueOf(num);
                                        // The count is lowered by one in the item's data.
                                        list.get(position).setNotify_num((notifNum - 1) + "");
                                        notifyDataSetChanged();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {

                            }
                        });

                    } else if (SharePreferenceUtils.readUser("validate_step", context).equals("0")) {
                        // Step "0" starts verification from its first screen.
                        context.startActivity(new Intent(context, AuthentActivity.class));
                    } else if (SharePreferenceUtils.readUser("validate_step", context).equals("1") || SharePreferenceUtils.readUser("validate_step", context).equals("2")) {
                        // Steps "1" and "2" copy the stored ID-card number and real name into the
                        // static Config fields before the face screen starts, and the step itself
                        // travels as an extra.
                        Config.USER_CID = SharePreferenceUtils.readUser("idcard_no", context);
                        Config.USER_NAME = SharePreferenceUtils.readUser("realname", context);
                        Intent intent = new Intent(context, AuthentFaceActivity.class);
                        intent.putExtra("validate_step", SharePreferenceUtils.readUser("validate_step", context));
                        context.startActivity(intent);
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * A single timer shared by all rows dismisses dialogNotif two seconds after start; the
     * one-second ticks do nothing.
     */
    CountDownTimer timerOk = new CountDownTimer(2000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            dialogNotif.dismiss();
        }
    };

    /**
     * Counterpart of timerOk for the cancel dialog held in dialogNotifNo.
     */
    CountDownTimer timerNo = new CountDownTimer(2000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            dialogNotifNo.dismiss();
        }
    };


    /**
     * Builds the cancel confirmation, which matches ShowNotifDialog except for the seckill_notif
     * image and the field it fills.
     */
    private void ShowNotifDialogNo(String strMsg) {
        dialogNotifNo = new AlertDialog.Builder(context).create();
        dialogNotifNo.getWindow().setDimAmount(0f);
        View view = LayoutInflater.from(context).inflate(R.layout.notify_seckill_dialog, null);
        dialogNotifNo.setCancelable(true);
        // show() comes before setContentView because AlertDialog installs its own layout when
        // first shown, which would replace content set earlier.
        dialogNotifNo.show();
        dialogNotifNo.getWindow().setContentView(view);
        // ColorDrawable(0) is fully transparent, and with the zero dim amount above, only the
        // inflated layout appears over an undimmed screen.
        dialogNotifNo.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        ImageView iv_notif = (ImageView) view.findViewById(R.id.iv_notif);
        iv_notif.setImageResource(R.mipmap.seckill_notif);

        TextView tv = (TextView) view.findViewById(R.id.tv_notif);
        tv.setText(strMsg);
    }

    /**
     * Shows the reminder-set confirmation with the seckill_ok image and the server's msg text, and
     * stores it in dialogNotif for timerOk to dismiss.
     */
    private void ShowNotifDialog(String strMsg) {
        dialogNotif = new AlertDialog.Builder(context).create();
        dialogNotif.getWindow().setDimAmount(0f);
        View view = LayoutInflater.from(context).inflate(R.layout.notify_seckill_dialog, null);
        dialogNotif.setCancelable(true);
        dialogNotif.show();
        dialogNotif.getWindow().setContentView(view);
        dialogNotif.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        ImageView iv_notif = (ImageView) view.findViewById(R.id.iv_notif);
        iv_notif.setImageResource(R.mipmap.seckill_ok);

        TextView tv = (TextView) view.findViewById(R.id.tv_notif);
        tv.setText(strMsg);
    }

    /**
     * Caches a row's views in its tag so recycled rows skip findViewById.
     */
    class SeckillEndHolder {
        public ImageView iv;
        public TextView tv_desc;
        public TextView tv_now_price;
        public TextView tv_before_price;
        public TextView tv_time;
        public TextView tv_notif;
        public TextView tv_num;
    }

}
