/*
 * Lists red packets from RealRedPacketBean items, showing the amount and a date range from
 * creation to expiry. For statuses "3" and "4", a row also shows a status image, and a tap on it
 * toasts that the packet was used or has expired. getView reuses rows through an
 * InvalidRedPacketHolder tag. On each bind it also computes the days left until expiry into
 * tvDays, then hides that label.
 */
package com.landemex.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landemex.share.R;
import com.landemex.share.bean.RealRedPacketBean;
import com.landemex.share.utils.StringToDate;
import com.landemex.share.utils.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class InvalidRedpacketAdapter extends BaseAdapter {

    private Context context;
    private List<RealRedPacketBean> list;
    private ListView listview;

    public InvalidRedpacketAdapter(Context context, List<RealRedPacketBean> list, ListView listview) {
        this.context = context;
        this.list = list;
        this.listview = listview;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        InvalidRedPacketHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.invalidredpacket_item, null);
            holder = new InvalidRedPacketHolder();
            holder.relative = (RelativeLayout) view.findViewById(R.id.relative);
            holder.tvDays = (TextView) view.findViewById(R.id.tv_days);
            holder.tvMoney = (TextView) view.findViewById(R.id.tv_money);
            holder.tvDate = (TextView) view.findViewById(R.id.tv_showDate);
            holder.ivStatus = (ImageView) view.findViewById(R.id.iv_ovredue);
            view.setTag(holder);
        } else {
            holder = (InvalidRedPacketHolder) view.getTag();
        }
        // A status other than "3" or "4" shows no status icon and no click reason for this row.
        String status = list.get(i).getStatus();
        if (status.equals("3")) {
            holder.ivStatus.setVisibility(View.VISIBLE);
            holder.ivStatus.setBackgroundResource(R.mipmap.yishiyong);
            // A listener is set in every branch, including null for other statuses, so a recycled
            // row never answers with the previous position's toast.
            holder.relative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ToastUtils.toastShort(context, "该红包已使用过");
                }
            });
        } else if (status.equals("4")) {
            holder.ivStatus.setVisibility(View.VISIBLE);
            holder.ivStatus.setBackgroundResource(R.mipmap.yiguoqi);
            holder.relative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ToastUtils.toastShort(context, "该红包已过期");
                }
            });
        } else {
            holder.ivStatus.setVisibility(View.GONE);
            holder.relative.setOnClickListener(null);
        }
        String time1 = list.get(i).getCreated_at();
        String time2 = list.get(i).getExpired_at();
        String created_at = StringToDate.timedate(time1);
        String expired_at = StringToDate.timedate(time2);
        //计算剩余天数
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        // Today and the expiry are formatted with the same "yyyy.MM.dd" pattern and parsed back,
        // which drops the time of day, so the difference is in whole days. For example, an expiry
        // three days after today gives 259,200,000 ms, and 259,200,000 / 86,400,000 = 3.
        Date date = new Date();
        String format = simpleDateFormat.format(date);
        try {
            // The parse succeeds only when expired_at, the output of StringToDate.timedate,
            // matches yyyy.MM.dd; otherwise the ParseException is caught, tvDays keeps its earlier
            // text, and the amount and range below are still set.
            Date parse2 = simpleDateFormat.parse(expired_at);
            String format2 = simpleDateFormat.format(parse2);
            Date parse1 = simpleDateFormat.parse(format);

            Date parse = simpleDateFormat.parse(format2);
            long time = parse.getTime();
            long time4 = parse1.getTime();
            long diff = time - time4;
            // Integer division truncates toward zero, so a packet expiring yesterday gives -1 and
            // one expiring today gives 0.
            long days = diff / (1000 * 60 * 60 * 24);
            holder.tvDays.setText("剩" + days + "天");
            holder.tvDays.setVisibility(View.GONE);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The amount is shown as given, so 10 becomes "￥ 10", and the range joins the two
        // formatted dates with a plain "-".
        holder.tvMoney.setText("￥ " + list.get(i).getAmount());
        holder.tvDate.setText(created_at + "-" + expired_at);
        return view;
    }

    public class InvalidRedPacketHolder {
        public RelativeLayout relative;
        public TextView tvDate;
        public TextView tvMoney;
        public TextView tvDays;
        public ImageView ivStatus;

    }
}
