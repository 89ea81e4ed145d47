/*
 * Shows the invitation list: each row has the invited user's avatar, a display name, a formatted
 * time and the reward text. A new row looks up its four views once and stores them in a holder on
 * its tag. A recycled row reads the holder back, so getView only rebinds data. All avatars load
 * through one BitmapUtils made with the adapter.
 */
package com.landemex.share.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.landemex.share.R;
import com.landemex.share.bean.RequestFriendListBean;
import com.landemex.share.utils.StringToDate;

import java.util.List;

/**
 * 邀请记录列表：被邀请人的头像、昵称（没有昵称时用账号）、时间和奖励说明。
 */
public class RequestFriendAdapter extends ListBaseAdapter<RequestFriendListBean> {
    /**
     * Created once per adapter, so every row's avatar request goes through the same loader.
     */
    private BitmapUtils bitmapUtils;

    public RequestFriendAdapter(Context context, List<RequestFriendListBean> list) {
        super(context, list);
        bitmapUtils = new BitmapUtils(context);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        FriendHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.request_friend_item, null);
            holder = new FriendHolder();
            holder.iv_header = (ImageView) view.findViewById(R.id.iv_header);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.tv_desc = (TextView) view.findViewById(R.id.tv_desc);
            view.setTag(holder);
        } else {
            holder = (FriendHolder) view.getTag();
        }
        RequestFriendListBean bean = list.get(i);
        // A null or empty nickname shows the username instead.
        holder.tv_name.setText(TextUtils.isEmpty(bean.getTarget_nickname()) ? bean.getTarget_username() : bean.getTarget_nickname());
        holder.tv_time.setText(StringToDate.timedateTimer(bean.getCreated_at()));
        holder.tv_desc.setText(bean.getDesc());
        // The image request is made on every bind, so a recycled row's ImageView is given the new
        // portrait.
        bitmapUtils.display(holder.iv_header, bean.getTarget_portrait());
        return view;
    }

    public class FriendHolder {
        public ImageView iv_header;
        public TextView tv_name;
        public TextView tv_time;
        public TextView tv_desc;
    }
}
