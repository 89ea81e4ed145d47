/*
 * Binds a list of AddressBean entries to address_item rows. Each row can make its entry the
 * default address, open AddNewAddressActivity to edit it, or delete it after a confirmation
 * dialog. The rows and both network callbacks share the list given to the constructor: the
 * callbacks change it in place, by resetting isdefault flags or removing an entry, and then call
 * notifyDataSetChanged so the list view redraws from it. Each request shows the LoadingDialog wait
 * dialog before sending and dismisses it in both its success and failure callbacks. Row positions
 * reach the click handlers through view tags that are rewritten on every bind.
 */
package com.landemex.share.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.landemex.share.R;
import com.landemex.share.activity.AddNewAddressActivity;
import com.landemex.share.bean.AddressBean;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;
import com.landemex.share.view.LoadingDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressAdapter extends BaseAdapter{

    private Context context;
    /**
     * The caller's list object is kept by reference, so the flag changes and removals made here
     * are also seen by whoever passed it in.
     */
    private List<AddressBean> list;

    public AddressAdapter(Context context, List<AddressBean> list) {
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
        // The row id is just the position, so ids of later rows shift down by one after a delete.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AddressHolder addressHolder;
        // A new row is inflated, and its child views cached in an AddressHolder, only when no
        // recycled view is given. A recycled row reuses the holder in its tag, so every view state
        // below must be reset on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.address_item, null);
            addressHolder = new AddressHolder();
            addressHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            addressHolder.tvPhone = (TextView) convertView.findViewById(R.id.tv_phone);
            addressHolder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
            addressHolder.cbSelect = (CheckBox) convertView.findViewById(R.id.cb_select);
            addressHolder.llEditor = (LinearLayout) convertView.findViewById(R.id.ll_editor);
            addressHolder.llDelete = (LinearLayout) convertView.findViewById(R.id.ll_delete);
            convertView.setTag(addressHolder);
        } else {
            addressHolder = (AddressHolder) convertView.getTag();
        }
        addressHolder.tvName.setText(list.get(position).getConsigneeName());
        addressHolder.tvPhone.setText(list.get(position).getConsigneePhone());
        // The full address joins the province, city and area names and the street line with no
        // separator; names A, B, C and street D show as ABCD.
        addressHolder.tvAddress.setText(list.get(position).getProvince_name() + list.get(position).getCity_name() + list.get(position).getArea_name() + list.get(position).getConsigneeAddress());
        // Only the exact string "1" marks the default. Both branches are needed because a recycled
        // row may still be checked from the item it showed before.
        if (list.get(position).getIsdefault().equals("1"))
        {
            addressHolder.cbSelect.setChecked(true);
        }else
        {
            addressHolder.cbSelect.setChecked(false);
        }
        // The three tags are rewritten on each bind because recycled views move between positions,
        // and the listeners read the row they act on from these tags at click time.
        addressHolder.cbSelect.setTag(position);
        addressHolder.llDelete.setTag(position);
        addressHolder.llEditor.setTag(position);
        // The CheckBox has already toggled itself when this runs. An entry that is already default
        // is forced back to checked; for any other entry, the server reply and the redraw decide
        // the final state.
        addressHolder.cbSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                if (list.get(position).getIsdefault().equals("1"))
                {
                    ToastUtils.toastShort(context, "已经设置为默认地址");
                    addressHolder.cbSelect.setChecked(true);
                } else {
                    // The entry's id is sent as a POST body parameter, and the request path ends
                    // with the user token from StringUtils.getToken.
                    LoadingDialog.showWaitDialog(context, "设置默认地址请求中...");
                    HttpUtils httpUtils = new HttpUtils();
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("id", list.get((int)v.getTag()).getId());
                    httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.shop.example/v2/user/addressdefault/" + StringUtils.getToken(context), params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String result = responseInfo.result;
                            // The wait dialog is dismissed before parsing, so it closes even when
                            // the reply is not valid JSON. A JSONException is only printed; the
                            // list is then neither changed nor redrawn.
                            LoadingDialog.dismissWaitDialog();
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // The server's msg is shown whatever the status is.
                                ToastUtils.toastShort(context, jsonObject.getString("msg"));
                                if (jsonObject.getInt("status") == 1) {
                                    // Every entry's flag is cleared first, so exactly one entry is
                                    // marked default once the clicked one is set.
                                    for (int i = 0; i < list.size(); i++) {
                                        list.get(i).setIsdefault("0");
                                    }
                                    // The flag is set only when the reply has status 1, like the
                                    // delete path.
                                    list.get(position).setIsdefault("1");
                                }
                                // Redraws all rows so the previously checked box becomes
                                // unchecked, or the clicked box is unchecked again when the
                                // server refused.
                                notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // 网络状态不好执行该方法
                            LoadingDialog.dismissWaitDialog();
                            ToastUtils.toastLong(context, "请求出现异常！");
                        }
                    });
                }
            }
        });
        // Opens AddNewAddressActivity in edit mode, passing the entry's id, its province, city and
        // area values, the contact name and phones, and the street line as extras. No result is
        // read back here, so this list changes only if its owner reloads it.
        addressHolder.llEditor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                Intent intent = new Intent(context, AddNewAddressActivity.class);
                intent.putExtra("type", "edit");
                intent.putExtra("id", list.get(position).getId());
                intent.putExtra("province", list.get(position).getProvince());
                intent.putExtra("city", list.get(position).getCity());
                intent.putExtra("area", list.get(position).getArea());
                // showAddress holds the region names joined as in the row text, but without the
                // street line.
                intent.putExtra("showAddress", list.get(position).getProvince_name() + list.get(position).getCity_name() + list.get(position).getArea_name());
                intent.putExtra("userName", list.get(position).getConsigneeName());
                intent.putExtra("userPhone", list.get(position).getConsigneePhone());
                intent.putExtra("standbyPhone", list.get(position).getStandbyPhone());
                intent.putExtra("address", list.get(position).getConsigneeAddress());
                context.startActivity(intent);
            }
        });
        addressHolder.llDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new AlertDialog.Builder(context).create();
                View view = LayoutInflater.from(context).inflate(R.layout.service_layout, null);
                // show() runs before setContentView so that service_layout replaces the content
                // AlertDialog installs when it is first shown; the child views are looked up only
                // after that.
                dialog.show();
                dialog.getWindow().setContentView(view);
                TextView tvExplain = (TextView) view.findViewById(R.id.tv_explain);
                TextView tvSure = (TextView) view.findViewById(R.id.tv_sure);
                TextView tvCancle = (TextView) view.findViewById(R.id.tv_cancle);
                tvExplain.setText("确定要删除该地址吗？");
                tvSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletes the position captured when this row was last bound, not a value
                        // read from a view tag.
                        deleteAddress(position);
                        dialog.dismiss();
                    }
                });
                tvCancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
        return convertView;
    }

    /**
     * Caches a row's child views so findViewById runs only once for each inflated row.
     */
    public class AddressHolder{
       public TextView tvName;
       public TextView tvPhone;
       public TextView tvAddress;
       public CheckBox cbSelect;
       public LinearLayout llEditor;
       public LinearLayout llDelete;
    }
    /**
     * Posts the id of the entry at position to the delete endpoint, with the token appended to the
     * path as in the default request. The position is read once for the id before sending and
     * again for the removal in the callback. Only a reply with status 1 removes the entry; any
     * other status just shows the server's msg.
     */
    private void deleteAddress(final int position) {
        LoadingDialog.showWaitDialog(context, "删除地址请求中...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", list.get(position).getId());
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.shop.example/v2/user/addressdelete/" + StringUtils.getToken(context), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                LoadingDialog.dismissWaitDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    ToastUtils.toastShort(context, jsonObject.getString("msg"));
                    if (jsonObject.getInt("status") == 1) {
                        // Removing the entry shifts every later entry down one index. The redraw
                        // rebinds the tags, so later clicks use the new indices.
                        list.remove(position);
                        notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // 网络状态不好执行该方法
                LoadingDialog.dismissWaitDialog();
                ToastUtils.toastLong(context, "请求出现异常！");
            }
        });
    }
}
