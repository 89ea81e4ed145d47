/*
 * Horizontal RecyclerView adapter for flash-sale items. Each card shows a picture, the sale price
 * and the old price struck through. Click and long-click go to an optional listener set by the
 * owner. Views are bound in onBindViewHolder, and positions are read when the event happens.
 */
package com.landemex.share.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.landemex.share.R;
import com.landemex.share.bean.SecKillBean;

import java.util.List;

/**
 * 首页秒杀横向列表
 */
public class RecycleAdapter extends RecyclerView.Adapter<RecycleAdapter.ViewHolder> {

    /**
     * Callback for taps and long presses, given the card view and its current adapter position.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private Context context;
    private List<SecKillBean> list;
    /**
     * This may stay null. Taps are then ignored, and long presses are still consumed.
     */
    private OnItemClickLitener onItemClickLitener;

    public RecycleAdapter(Context context, List<SecKillBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.onItemClickLitener = onItemClickLitener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating without attaching lets the RecyclerView add the view itself while keeping the
        // parent's layout parameters.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.recycle_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        SecKillBean bean = list.get(position);
        // The picture loads asynchronously through the shared ImageLoader.
        ImageLoader.getInstance().displayImage(bean.getPic(), holder.iv_pic);
        holder.tv_sk_price.setText("￥" + bean.getSk_price());
        holder.tv_old_price.setText("￥" + bean.getOld_price());
        // setFlags replaces the paint's flags with only the strike-through flag, so the old price
        // draws struck through.
        holder.tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Listeners are set again on each bind. The position is read at click time with
        // getAdapterPosition, so items moved or inserted after binding still report their current
        // index. It can be -1 (NO_POSITION) if the item was removed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickLitener != null) {
                    onItemClickLitener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemClickLitener != null) {
                    onItemClickLitener.onItemLongClick(v, holder.getAdapterPosition());
                }
                // Returning true consumes the long press, so a normal click does not also fire.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return list == null ? 0 : list.size();
    }

    /**
     * Holds the card's picture and the two price views, looked up once when the holder is created.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_pic;
        TextView tv_sk_price, tv_old_price;

        ViewHolder(View itemView) {
            super(itemView);
            iv_pic = (ImageView) itemView.findViewById(R.id.iv_pic);
            tv_sk_price = (TextView) itemView.findViewById(R.id.tv_sk_price);
            tv_old_price = (TextView) itemView.findViewById(R.id.tv_old_price);
        }
    }
}
