/*
 * Binds interaction messages to list rows whose look depends on a JSON object held in each bean's
 * extra info. getView reuses rows through a HuDongHolder tag and always sets the two time labels
 * from the creation time. It then reads the "type" key. A praise row hides the reply area and
 * shows a colored "name liked you" line. A reply row shows the reply area, the message content and
 * a click handler that opens ReplyActivity for that comment.
 */
package com.landemex.share.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.landemex.share.R;
import com.landemex.share.activity.ReplyActivity;
import com.landemex.share.bean.HudongMsgListBean;
import com.landemex.share.utils.StringToDate;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HuDongMsgAdapter extends BaseAdapter {

    private Context context;
    private List<HudongMsgListBean> list;
    private LayoutInflater inflater;

    public HuDongMsgAdapter(Context context, List<HudongMsgListBean> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(this.context);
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
        HuDongHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.hudong_msg_item, null);
            holder = new HuDongHolder();
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.iv_header = (ImageView) view.findViewById(R.id.iv_header);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_send_time = (TextView) view.findViewById(R.id.tv_send_time);
            holder.ll_reply = (LinearLayout) view.findViewById(R.id.ll_reply);
            holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
            view.setTag(holder);
        } else {
            holder = (HuDongHolder) view.getTag();
        }

        // Both labels come from the same created_at value, passed through two different
        // StringToDate formatters.
        holder.tv_time.setText(StringToDate.timedateMinute(list.get(i).getCreated_at()));
        holder.tv_send_time.setText(StringToDate.timedateTime(list.get(i).getCreated_at()));
        // Any JSONException, such as a missing key, is caught below, so the row is returned with
        // only the fields set before the failing getString call; a type other than praise or reply
        // sets nothing past the time labels.
        String check = list.get(i).getExtra_info().toString();
        try {
            JSONObject jo = new JSONObject(check);
            String type = jo.getString("type");
            if (type.equals("praise")) {
                holder.ll_reply.setVisibility(View.GONE);
                String head = jo.getString("head");
                Picasso.with(context).load(head).into(holder.iv_header);
                holder.tv_name.setText(jo.getString("nickname"));
                String name = jo.getString("nickname");
                String content = "赞了你";
                String string = name + content;
                SpannableStringBuilder style = new SpannableStringBuilder(string);
                // The red span covers characters 0 up to the nickname's length, so for a
                // three-character nickname only those three characters are colored and "赞了你" keeps
                // the default color; EXCLUSIVE_INCLUSIVE means text inserted right at the span's
                // end would also take the color.
                style.setSpan(new ForegroundColorSpan(0xffd20a19), 0, name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.tv_content.setText(style);

            } else if (type.equals("reply")) {
                holder.ll_reply.setVisibility(View.VISIBLE);
                String head = jo.getString("head");
                Picasso.with(context).load(head).into(holder.iv_header);
                holder.tv_name.setText(jo.getString("nickname"));
                holder.tv_content.setText(list.get(i).getContent());
                // The ids are copied into final locals so that the later click sends this row's
                // values; ReplyActivity receives them as the "re_id" and "goods_item_id" extras.
                final String comment_id = jo.getString("comment_id");
                final String goods_item_id = jo.getString("goods_item_id");
                holder.ll_reply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, ReplyActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("re_id", comment_id);
                        bundle.putString("goods_item_id", goods_item_id);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;

    }


    public class HuDongHolder {
        public TextView tv_time;
        public TextView tv_send_time;
        public ImageView iv_header;
        public TextView tv_name;
        public LinearLayout ll_reply;
        public TextView tv_content;
    }
}
