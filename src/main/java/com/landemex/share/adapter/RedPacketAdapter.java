/*
 * Shows a user's red packets, each row with the days left until expiry, the amount, the validity
 * range and a status icon, and lets a row's use button lock or unlock that packet on the server.
 * The status values "0", "1" and "2" decide both which click handler the button gets and which
 * icon is chosen at the end of getView. The handlers post the packet id with the token from
 * StringUtils.getToken, then rewrite statuses in the shared list and call notifyDataSetChanged, so
 * every visible row is rebound from the updated beans.
 */
package com.landemex.share.adapter;

import android.app.Activity;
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
import com.landemex.share.R;
import com.landemex.share.bean.RealRedPacketBean;
import com.landemex.share.utils.StringToDate;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 红包Adapter
 */
public class RedPacketAdapter extends BaseAdapter {
    private Activity context;
    private List<RealRedPacketBean> list;


    public RedPacketAdapter(Activity context, List<RealRedPacketBean> list) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // holder is final so the click listeners and their network callbacks can reach this row's
        // views.
        final RedPacketHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.redpacket_item, null);
            holder = new RedPacketHolder();
            holder.tvDays = (TextView) convertView.findViewById(R.id.tv_days);
            holder.tvNum = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tvUseTime = (TextView) convertView.findViewById(R.id.tv_showDate);
            holder.tvUse = (ImageView) convertView.findViewById(R.id.tv_use);
            holder.ivStatus = (ImageView) convertView.findViewById(R.id.iv_status);
            convertView.setTag(holder);
        } else {
            holder = (RedPacketHolder) convertView.getTag();
        }
        //判断此时，红包的状态，未激活、已使用、未使用
        String status = list.get(position).getStatus().toString().trim();
        if (status.equals("1")) {
            //已使用的状态，1.区分为普通的已使用，2.已经申请使用
            holder.ivStatus.setVisibility(View.INVISIBLE);//默认不让显示，
            holder.tvUse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HttpUtils httpUtils = new HttpUtils();
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("id", list.get(position).getId().trim());
                    // The token is appended to the path and the packet id goes in the POST body;
                    // the call is asynchronous, so the list changes happen later in onSuccess.
                    httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.shop.example/v2/order/lockred/" + StringUtils.getToken(context), params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // When StringUtils.goLogin returns true for the response body, the
                            // handler stops here without parsing it.
                            if (StringUtils.goLogin(context, responseInfo.result)) {
                                return;
                            }
                            String result = responseInfo.result;
                            try {
                                JSONObject object = new JSONObject(result);
                                String msg = object.getString("msg");
                                String status = object.getString("status");
                                // Only a response status of "1" changes local data; any other
                                // status just shows the server message. A body without msg or
                                // status throws JSONException, which is printed and leaves the
                                // list unchanged.
                                if (status.equals("1")) {
                                    ToastUtils.toastShort(context, msg);
                                    //判断点击的位置，进行选中
                                    for (int i = 0; i < list.size(); i++) {
                                        if (i == position) {
                                            list.get(position).setStatus("2");
                                            holder.ivStatus.setVisibility(View.VISIBLE);
                                            holder.ivStatus.setImageResource(R.mipmap.shenqingshiyong);
                                        } else {
                                            if (!list.get(i).getStatus().equals("0")) {//只对原来的是已使用来说，其他的选中未使用
                                                list.get(i).setStatus("1");
                                                holder.ivStatus.setVisibility(View.INVISIBLE);
                                            }
                                        }
                                    }
                                    // Rebinding all visible rows lets the icon block at the end of
                                    // getView redraw each icon from the new statuses.
                                    notifyDataSetChanged();
                                }else{
                                    ToastUtils.toastShort(context, msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Network failures do nothing here, so the list and the row keep their
                        // current state.
                        @Override
                        public void onFailure(HttpException e, String s) {

                        }
                    });
                }
            });
        } else if (status.equals("2")) {
            //已使用的状态，1.区分为普通的已使用，2.已经申请使用
            holder.ivStatus.setVisibility(View.INVISIBLE);//默认不让显示，
            //后取消申请使用接口
            holder.tvUse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HttpUtils httpUtils = new HttpUtils();
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("id", list.get(position).getId().trim());
                    // Same request shape as the lock call, sent to the unlockred path.
                    httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.shop.example/v2/order/unlockred/" + StringUtils.getToken(context), params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            if (StringUtils.goLogin(context, responseInfo.result)) {
                                return;
                            }
                            String result = responseInfo.result;
                            try {
                                JSONObject object = new JSONObject(result);
                                String msg = object.getString("msg");
                                String status = object.getString("status");
                                if (status.equals("1")) {
                                    ToastUtils.toastShort(context, msg);
                                    //判断点击的位置，进行选中
                                    for (int i = 0; i < list.size(); i++) {
                                        if (i == position) {
                                            list.get(position).setStatus("1");
                                            holder.ivStatus.setVisibility(View.VISIBLE);
                                            holder.ivStatus.setImageResource(R
                                                    .mipmap.shenqingshiyong);
                                        } else {
                                            if (!list.get(i).getStatus().equals("0")) {//只对原来的是已使用来说，其他的选中未使用
                                                list.get(i).setStatus("1");
                                                holder.ivStatus.setVisibility(View.INVISIBLE);
                                            }
                                        }
                                    }
                                    notifyDataSetChanged();
                                }else{
                                    ToastUtils.toastShort(context, msg);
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
            });
        } else {
            // Clearing the listener matters because rows are recycled: a view last bound to a "1"
            // or "2" packet would otherwise keep sending requests for that earlier position.
            holder.tvUse.setOnClickListener(null);
        }

        //日期封装
        String time1 = list.get(position).getCreated_at();//开始的时间
        String time2 = list.get(position).getExpired_at();//过期时间
        // StringToDate.timedate turns both timestamps into display strings; d2 has to parse with
        // the yyyy.MM.dd pattern below for the day count to be set.
        String d1 = StringToDate.timedate(time1);
        String d2 = StringToDate.timedate(time2);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy.MM.dd");
        Date nowDate = new Date();
        // Today is formatted and parsed back so it becomes midnight of the current day, and the
        // expiry is reduced to midnight the same way, so the difference counts calendar days.
        String time4 = sf.format(nowDate);
        try {
            Date cliDate = sf.parse(d2);//最后一天的
            String str1 = sf.format(cliDate);
            Date nowDate1 = sf.parse(time4);
            Date cliDate1 = sf.parse(str1);
            long l = cliDate1.getTime() - nowDate1.getTime();
            //转为天数
            long day = l / (24 * 60 * 60 * 1000);
            holder.tvDays.setText("剩" + day + "天");//得到剩余天数
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.tvNum.setText("￥ " + list.get(position).getAmount());
        holder.tvUseTime.setText(d1 + '-' + d2);
        // The icon is set on every bind: "0" shows weijihuo, "1" hides it and "2" shows
        // shenqingshiyong; any other status leaves the icon as the recycled view had it.
        if (list.get(position).getStatus().equals("0")) {
            //判断状态为0的时候，说明未激活，显示未激活
            holder.ivStatus.setVisibility(View.VISIBLE);
            holder.ivStatus.setImageResource(R.mipmap.weijihuo);
        } else if (list.get(position).getStatus().equals("1")) {
            holder.ivStatus.setVisibility(View.INVISIBLE);
        } else if (list.get(position).getStatus().equals("2")) {
            //显示已申请使用
            holder.ivStatus.setVisibility(View.VISIBLE);
            holder.ivStatus.setImageResource(R.mipmap.shenqingshiyong);
        }

        return convertView;
    }

    public class RedPacketHolder {
        public TextView tvDays;
        public TextView tvNum;
        public TextView tvUseTime;
        public ImageView tvUse;
        public ImageView ivStatus;
    }
}
