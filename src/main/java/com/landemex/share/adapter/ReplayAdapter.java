/*
 * Lists reply entries from ReplayBean.Data. Each row shows an avatar loaded through the shared
 * ImageLoader into a RoundImageView, the user name, the floor number with a trailing #, the
 * content, the creation time formatted by StringToDate.timedateTime and, when present, the shop's
 * reply with a coloured prefix. Each row's reply button only toggles the soft keyboard and carries
 * no item data.
 */
package com.landemex.share.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.landemex.share.R;
import com.landemex.share.bean.ReplayBean;
import com.landemex.share.utils.StringToDate;
import com.landemex.share.view.RoundImageView;

import java.util.List;

/**
 *回复的ReplayAdapter
 */
public class ReplayAdapter extends BaseAdapter {
    private Context context;
    private List<ReplayBean.Data> list;
    private BitmapUtils bitmapUtils;
    public ReplayAdapter(Context context, List<ReplayBean.Data> list) {
        this.context = context;
        this.list = list;
        bitmapUtils = new BitmapUtils(context);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row views are looked up once per inflated view and kept in the tagged ViewHolder for
        // reuse.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.replay_item, null);
            viewHolder.iv_user_heard = (RoundImageView) convertView.findViewById(R.id.iv_user_heard);
            viewHolder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            viewHolder.tv_lou = (TextView) convertView.findViewById(R.id.tv_lou);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.tv_replay = (TextView) convertView.findViewById(R.id.tv_replay);
            viewHolder.tv_shop_replay = (TextView) convertView.findViewById(R.id.tv_shop_replay);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // No DisplayImageOptions are passed, so ImageLoader uses its configured defaults for the
        // avatar.
        ImageLoader.getInstance().displayImage(list.get(position).getUser_portrait(), viewHolder.iv_user_heard);
        viewHolder.tv_user_name.setText(list.get(position).getUsername());
        // Appending "#" to getFloor gives labels such as "3#" for floor 3.
        viewHolder.tv_lou.setText(list.get(position).getFloor()+"#");
        viewHolder.tv_content.setText(list.get(position).getContent());
        viewHolder.tv_date.setText(StringToDate.timedateTime(list.get(position).getCreated_at()));
        //商家回复
        if(TextUtils.isEmpty(list.get(position).getReply())){
            viewHolder.tv_shop_replay.setVisibility(View.GONE);
        }else{
            viewHolder.tv_shop_replay.setVisibility(View.VISIBLE);
            SpannableStringBuilder builder = new SpannableStringBuilder("鱿鱼回复："+list.get(position).getReply());
            // The prefix colour comes from R.color.black_6 through getResources().getColor, and
            // the rest of the text keeps the TextView's own colour.
            ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.black_6));
            // The span covers characters 0 to 5, which is exactly the five-character "鱿鱼回复："
            // prefix. Changing that prefix means changing this end index as well.
            builder.setSpan(span, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.tv_shop_replay.setText(builder);
        }




        // viewHolder is assigned in two branches, so this final copy is what the anonymous
        // listener captures.
        final ViewHolder finalViewHolder = viewHolder;
        viewHolder.tv_replay.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The toggle does not depend on which row was tapped, so every row's reply button has
            // the same effect.
            InputMethodManager imm =(InputMethodManager)finalViewHolder.tv_replay.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            //得到InputMethodManager的实例
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            //关闭软键盘，开启方法相同，这个方法是切换开启与关闭状态的
            }
        });
        return convertView;
    }


    private class ViewHolder {
        private RoundImageView iv_user_heard;
        private TextView tv_user_name;
        private TextView tv_lou;
        private TextView tv_content;
        private TextView tv_date;
        private TextView tv_replay;
        private TextView tv_shop_replay;
    }
}
