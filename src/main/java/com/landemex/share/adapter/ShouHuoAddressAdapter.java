/*
 * Lists delivery addresses, marking the one whose id equals choiceAddressId as selected and
 * greying those whose area flag is false. Each row's edit icon opens AddNewAddressActivity in edit
 * mode with the address's fields as extras. If the area flag is false, a toast says the address
 * cannot be edited for now instead. The row position reaches the click handler through the edit
 * icon's tag.
 */
package com.landemex.share.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landemex.share.R;
import com.landemex.share.activity.AddNewAddressActivity;
import com.landemex.share.bean.AddressBean;
import com.landemex.share.utils.ToastUtils;

import java.util.List;

public class ShouHuoAddressAdapter extends BaseAdapter {
    private Context context;
    private List<AddressBean> list;
    /**
     * equals is called on this value for every row, so it must not be null. A value matching no id
     * leaves every row unchecked.
     */
    private String choiceAddressId;

    public ShouHuoAddressAdapter(Context context, List<AddressBean> list, String choiceAddressId) {
        this.context = context;
        this.list = list;
        this.choiceAddressId = choiceAddressId;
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
        ViewHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.shou_huo_address_item,null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvPhone = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
            holder.cb_select = (ImageView) convertView.findViewById(R.id.cb_select);
            holder.iv_edit = (ImageView) convertView.findViewById(R.id.iv_edit);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The tag is set on every bind so a recycled icon reports the position of the item it now
        // shows.
        holder.iv_edit.setTag(position);

        holder.tvName.setText(list.get(position).getConsigneeName());
        holder.tvPhone.setText(list.get(position).getConsigneePhone());

        // Parts are joined with no separator. For example, province "A", city "B", area "C" and
        // address "D" show as "ABCD".
        holder.tvAddress.setText(list.get(position).getProvince_name()+list.get(position).getCity_name()+list.get(position).getArea_name()
                +list.get(position).getConsigneeAddress());

        // Only an exact id match gets the checked image; every other row is explicitly set to
        // unchecked so recycled rows don't keep a stale mark.
        if(choiceAddressId.equals(list.get(position).getId())){
            holder.cb_select.setImageResource(R.mipmap.pay_check_ok);
        }else {
            holder.cb_select.setImageResource(R.mipmap.pay_check_no);
        }

        //判断该收货地址是否为有效收货地址
        if(!list.get(position).isArea_flag()) {

            holder.tvName.setTextColor(context.getResources().getColor(R.color.gray_c));
            holder.tvPhone.setTextColor(context.getResources().getColor(R.color.gray_c));
            holder.tvAddress.setTextColor(context.getResources().getColor(R.color.gray_c));
        }else {

            // Both branches set all three colours, so a recycled row that was greyed gets its
            // normal colours back.
            holder.tvName.setTextColor(context.getResources().getColor(R.color.black_03));
            holder.tvPhone.setTextColor(context.getResources().getColor(R.color.black_03));
            holder.tvAddress.setTextColor(context.getResources().getColor(R.color.black_6));
        }

        holder.iv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position from the clicked view's tag; this local name shadows the
                // bound parameter.
                int position = (int) v.getTag();

                if(!list.get(position).isArea_flag()){
                    ToastUtils.toastLong(context,"该地址暂不能编辑！");
                }else {
                    // The "edit" type and the id tell the editor which address to update.
                    // Province, city and area go alongside showAddress, which holds their names
                    // joined in the same order as the row text.
                    Intent intent = new Intent(context, AddNewAddressActivity.class);
                    intent.putExtra("type", "edit");
                    intent.putExtra("id", list.get(position).getId());
                    intent.putExtra("province", list.get(position).getProvince());
                    intent.putExtra("city", list.get(position).getCity());
                    intent.putExtra("area", list.get(position).getArea());
                    intent.putExtra("showAddress", list.get(position).getProvince_name() + list.get(position).getCity_name() + list.get(position).getArea_name());
                    intent.putExtra("userName", list.get(position).getConsigneeName());
                    intent.putExtra("userPhone", list.get(position).getConsigneePhone());
                    intent.putExtra("address", list.get(position).getConsigneeAddress());
                    intent.putExtra("standbyPhone", list.get(position).getStandbyPhone());

                    context.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    /**
     * Holds one row's views; it is stored as the row's tag and reused when the row is recycled.
     */
    public class ViewHolder{
        public TextView tvName;
        public TextView tvPhone;
        public TextView tvAddress;
        public ImageView cb_select;
        public ImageView iv_edit;
    }
}
