/*
 * A centered dialog where the user picks a new rental term for one order and submits it. When it
 * is created, it inflates its layout, wires the two buttons and posts the order number to a
 * pre-order-term endpoint. The reply fills the goods image, name, price, order number and prompt,
 * and each goods_rate entry becomes a tappable tag in the flow layout. Tapping a tag stores that
 * entry's id in term_id and shows its rent price. Confirm is refused until term_id is set. After
 * that it posts the order number and term id to a change-term endpoint, and on success it replaces
 * the host activity with the screen chosen by type.
 */
package com.landemex.share.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.landemex.share.R;
import com.landemex.share.activity.MyShareActivity;
import com.landemex.share.activity.MyShareDetailActivity;
import com.landemex.share.bean.ItemsBean;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择订单可租用的天数
 *
 */
public class ChoiceDaysDialog extends Dialog implements View.OnClickListener {

    private TextView tv_order_sn,tv_phone_msg,tv_money,tv_prompt;
    private ImageView iv_user_heard;
    private Button btn_cancel,btn_confirm;
    private FlowLayout flow_layout_property;

    /**
     * Stored as a Context but cast to Activity in both response handlers, so the dialog must be
     * created with an Activity.
     */
    private Context context;

    /**
     * order_sn and type come from the constructor. term_id stays null until a tag is tapped, and
     * the confirm check relies on that.
     */
    private String order_sn,term_id,type;
    /**
     * Replaced with a new list on each successful load and read only by setDays.
     */
    private List<ItemsBean> itemsBeanList;

    /**
     * Window setup runs here, before onCreate: 40 pixels of horizontal padding on the decor view,
     * centered gravity, and a tap outside cancels the dialog. The views do not exist yet at this
     * point.
     */
    public ChoiceDaysDialog(Context context,String order_sn,String type) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
        this.order_sn = order_sn;
        this.type = type;
        Window dialogWindow = getWindow();
        View decorView = dialogWindow.getDecorView();
        decorView.setPadding(40, 0, 40, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        this.setCanceledOnTouchOutside(true);
        dialogWindow.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because its findViewById calls return null
        // otherwise.
        setContentView(R.layout.choice_days_dialog);
        initView();
    }

    private void initView() {
        tv_order_sn = (TextView) findViewById(R.id.tv_order_sn);
        iv_user_heard = (ImageView) findViewById(R.id.iv_user_heard);
        tv_phone_msg = (TextView) findViewById(R.id.tv_phone_msg);
        tv_money = (TextView) findViewById(R.id.tv_money);
        flow_layout_property = (FlowLayout) findViewById(R.id.flow_layout_property);
        tv_prompt = (TextView) findViewById(R.id.tv_prompt);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_cancel.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        // Loading starts only after every view is found, because the response handler writes into
        // those views.
        initData();
    }

    private void initData() {
        // LoadingDialog holds a single shared instance. If one is already held, this call creates
        // nothing and its message is not shown.
        LoadingDialog.showWaitDialog(context,"订单处理请求中...");
        final HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("order_sn", order_sn);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.rental.example/v3/order/preorderterm/" + StringUtils.getToken(context),
                params,new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result=responseInfo.result;
                        LoadingDialog.dismissWaitDialog();
                        // When StringUtils.goLogin returns true for this body, the handler stops
                        // before parsing, and the fields keep whatever the layout gave them.
                        if(StringUtils.goLogin((Activity) context, result))
                            return;
                        try {
                            JSONObject jsonObject =new JSONObject(result);
                            // The fields are filled only when status is present and equals 1. Any
                            // other status skips straight to the message toast below.
                            if(jsonObject.has("status")&&1==jsonObject.getInt("status")){
                                if(jsonObject.has("data")){
                                    JSONObject dataJson =jsonObject.getJSONObject("data");
                                    // goods_thumb, name, price, order_sn and prompt must all be
                                    // present. getString throws on the first missing key, and the
                                    // fields after it stay unset.
                                    ImageLoader.getInstance().displayImage(dataJson.getString("goods_thumb"), iv_user_heard);
                                    tv_phone_msg.setText(dataJson.getString("name"));
                                    tv_money.setText(dataJson.getString("price"));
                                    tv_order_sn.setText("订单号："+dataJson.getString("order_sn"));
                                    tv_prompt.setText(dataJson.getString("prompt"));
                                    itemsBeanList = new ArrayList<ItemsBean>();
                                    // A missing goods_rate key, or one whose text is exactly "[]",
                                    // leaves the flow layout without tags. In that case no term
                                    // can be chosen and confirm keeps refusing.
                                    if(dataJson.has("goods_rate")&&!dataJson.getString("goods_rate").equals("[]")){
                                        JSONArray jsonArray =dataJson.getJSONArray("goods_rate");
                                        for (int i=0;i<jsonArray.length();i++){
                                            JSONObject json = jsonArray.getJSONObject(i);
                                            ItemsBean itemsBean =new ItemsBean();
                                            itemsBean.id=json.getString("id");
                                            itemsBean.rent_price=json.getString("rent_price");
                                            itemsBean.name=json.getString("name");
                                            itemsBean.days=json.getString("days");
                                            itemsBeanList.add(itemsBean);
                                        }
                                        setDays();
                                    }
                                }

                            }
                            // The server's msg is toasted on success and on a non-1 status alike.
                            // A missing msg key throws and lands in the catch below.
                            ToastUtils.toastLong(context, jsonObject.getString("msg"));
                        } catch (JSONException e) {
                            // Malformed bodies and missing keys end here and are only logged. The
                            // wait dialog was already dismissed above, so nothing is left
                            // spinning.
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
     * Builds one tag per ItemsBean, in list order. Each listener captures its entry's price and id
     * through final locals, so tapping the third tag sets term_id to the third entry's id,
     * whatever the loop index has become.
     */
    private void setDays(){
        for(int i=0;i<itemsBeanList.size();i++){
            View view = LayoutInflater.from(context).inflate(R.layout.good_property_text, null);
            final TextView textView = (TextView) view.findViewById(R.id.text);
            textView.setText(itemsBeanList.get(i).name);
            final String rent_price =itemsBeanList.get(i).rent_price;
            final String term_ids =itemsBeanList.get(i).id;
            flow_layout_property.addView(view);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every child is reset to the unselected look before the tapped tag is
                    // highlighted, which gives single selection. The cast requires the root of
                    // good_property_text to be the TextView itself, because the inflated root is
                    // what was added to the layout.
                    for(int i=0;i<flow_layout_property.getChildCount();i++){
                        TextView textView1 = (TextView) flow_layout_property.getChildAt(i);
                        textView1.setTextColor(context.getResources().getColor(R.color.black_3));
                        textView1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.good_property_text_unclicked));
                    }
                    term_id =term_ids;
                    // tv_money now shows the chosen term's rent price in place of the price from
                    // the load response.
                    tv_money.setText(rent_price);
                    textView.setTextColor(context.getResources().getColor(R.color.red));
                    textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.good_property_text_clicked));
                }
            });
        }
    }

    /**
     * Sends the selected term. It is reached only from the confirm button, after term_id has been
     * checked as non-empty.
     */
    private void comfirmChange(){
        LoadingDialog.showWaitDialog(context,"订单处理请求中...");
        final HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("order_sn", order_sn);
        params.addBodyParameter("term_id", term_id);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.rental.example/v3/order/changeorderterm/" + StringUtils.getToken(context),
                params,new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result=responseInfo.result;
                        LoadingDialog.dismissWaitDialog();
                        if(StringUtils.goLogin((Activity) context, result))
                            return;
                        try {
                            JSONObject jsonObject =new JSONObject(result);
                            if(jsonObject.has("status")&&1==jsonObject.getInt("status")){
                                // type must not be null. The exact text "MyShareDetailActivity"
                                // reopens that screen for this order. Any other value must parse
                                // as an int, because Integer.parseInt throws
                                // NumberFormatException, which this catch does not cover.
                                if(type.equals("MyShareDetailActivity")){
                                    // The host activity is finished after the new one starts, so
                                    // the back stack holds the refreshed screen instead of the old
                                    // one.
                                    Intent intent =new Intent(context,MyShareDetailActivity.class);
                                    intent.putExtra("order_sn",order_sn);
                                    context.startActivity(intent);
                                    ((Activity)context).finish();
                                }else{
                                    Intent intent =new Intent(context,MyShareActivity.class);
                                    // For example, a type of "2" passes the int extra type=2 to
                                    // MyShareActivity.
                                    intent.putExtra("type",Integer.parseInt(type));
                                    context.startActivity(intent);
                                    ((Activity)context).finish();
                                }
                                // Dismissed only on success. On any other status the dialog stays
                                // open with its selection, so the user can confirm again.
                                dismiss();
                            }
                            ToastUtils.toastLong(context, jsonObject.getString("msg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // On a network failure the dialog also stays open and keeps the selected
                        // term.
                        LoadingDialog.dismissWaitDialog();
                        ToastUtils.toastLong(context, "请求出现异常！");

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_confirm:
               // TextUtils.isEmpty rejects both the initial null and an empty id from the server.
               if(TextUtils.isEmpty(term_id)){
                   ToastUtils.toastShort(context, "请选择租期！");
               }else{
                   comfirmChange();
               }
                break;
            case R.id.btn_cancel:
                this.dismiss();
                break;
        }
    }
}
