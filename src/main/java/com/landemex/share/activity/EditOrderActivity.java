/*
 * Edits an order before submission: it loads the item, price lines and accessories for the choices
 * kept in preferences, and fills in a delivery address from the intent, the default-address
 * request or the address screens. A seek bar lets the user pick the huabei amount between 0 and
 * max_price, and every change recomputes the amount to pay and saves it as "pay_money". The
 * confirm button posts the order through postOrder, which then asks for the order's freeze URL and
 * either opens it or moves on to PayActivity. initGoodsMsg must succeed before the seek bar is
 * used, because it sets max_price, first_charge and service_fee.
 */
package com.landemex.share.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.landemex.share.R;
import com.landemex.share.adapter.PeiJianAdapter;
import com.landemex.share.adapter.YuDingMsgAdapter;
import com.landemex.share.bean.PeiJianBean;
import com.landemex.share.bean.YuDingMsgBean;
import com.landemex.share.helper.isWeiboInstalled;
import com.landemex.share.utils.SharePreferenceUtils;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;
import com.landemex.share.view.NoScrollListview;
import com.landemex.share.view.SquareImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑订单
 */
public class EditOrderActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout relative_return, relative_add_address, relative_address, relative_zhima;
    private TextView tv_title, tv_add_address, tv_name, tv_phone, tv_address, tv_phone_msg, tv_money, tv_hua_bei, tv_pays, tv_pay, tv_zhima;
    private LinearLayout linear_hua_bei;
    private RelativeLayout relative_hua_bei;
    private NoScrollListview list_view, list_view_pei_jian;
    private SquareImageView iv_phone;
    private Button btn_confirm;
    private SeekBar seekbar;

    /**
     * max_price is the whole-unit gap between deposit and credit amount, never below 0; huabei is
     * the selected part of it, sent as freeze_amount on submit.
     */
    private int max_price, huabei; //最大花呗金额
    /**
     * Formats amounts with exactly two decimals and at least one integer digit, e.g. 0.5 becomes
     * "0.50" and 329.5 becomes "329.50".
     */
    private DecimalFormat df = new DecimalFormat("######0.00");
    private List<YuDingMsgBean> listYuDingMsg;
    private List<PeiJianBean> listPeiJian;
    /**
     * Stays null until an address comes from the intent, the default-address request or
     * onActivityResult; btn_confirm refuses to submit while it is empty.
     */
    private String address_id = null;
    /**
     * Boxed values filled by initGoodsMsg and added into every total.
     */
    private Double first_charge, service_fee;

    /**
     * Reset to 0 on each load before summing, so reloads from onRestart do not add the accessory
     * prices twice.
     */
    private double pei_jian_price;//所有配件的价格总和
    /**
     * Shared by the add-address and address-list screens, so onActivityResult handles both results
     * the same way.
     */
    public static final int REQUESTCODE = 0;
    private String wapFreezeUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_order_layout);
        init();//初始化
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the goods data whenever the screen comes back into view, picking up choices
        // changed on other screens.
        initGoodsMsg();//获取物品信息
    }

    //初始化
    private void init() {
        relative_return = (RelativeLayout) findViewById(R.id.relative_return);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("编辑订单");
        relative_return.setOnClickListener(this);

        linear_hua_bei = (LinearLayout) findViewById(R.id.linear_hua_bei);
        relative_hua_bei = (RelativeLayout) findViewById(R.id.relative_hua_bei);
        relative_add_address = (RelativeLayout) findViewById(R.id.relative_add_address);
        relative_address = (RelativeLayout) findViewById(R.id.relative_address);
        tv_add_address = (TextView) findViewById(R.id.tv_add_address);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_address = (TextView) findViewById(R.id.tv_address);
        iv_phone = (SquareImageView) findViewById(R.id.iv_phone);
        tv_phone_msg = (TextView) findViewById(R.id.tv_phone_msg);
        tv_money = (TextView) findViewById(R.id.tv_money);
        relative_zhima = (RelativeLayout) findViewById(R.id.relative_zhima);
        tv_hua_bei = (TextView) findViewById(R.id.tv_hua_bei);
        tv_pays = (TextView) findViewById(R.id.tv_pays);
        seekbar = (SeekBar) findViewById(R.id.seekbar);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        tv_zhima = (TextView) findViewById(R.id.tv_zhima);
        list_view_pei_jian = (NoScrollListview) findViewById(R.id.list_view_pei_jian);
        list_view = (NoScrollListview) findViewById(R.id.list_view);

        //监听
        tv_add_address.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        relative_address.setOnClickListener(this);
        relative_zhima.setOnClickListener(this);

        //花呗进度条变化监听
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Values strictly between 0 and max_price are rounded down to a multiple of 10 (47
                // gives 40), while both ends are kept exact so the full amount stays reachable
                // even when max_price is not a multiple of 10 (max 95 stays 95).
                if (progress == 0) {
                    huabei = 0;
                } else if (progress == max_price) {
                    huabei = max_price;
                } else {
                    huabei = (progress / 10) * 10;
                }
                tv_hua_bei.setText(huabei + "");
                // tv_pays shows the part of max_price not covered by huabei, which is then paid
                // directly.
                tv_pays.setText((max_price - huabei) + "");
                // Total = (max_price - huabei) + first_charge + service_fee + accessories; e.g.
                // max 500, huabei 300, first charge 99.5, fee 10, accessories 20 gives "￥329.50".
                tv_pay.setText(StringUtils.doublePointSize("￥" + df.format((max_price - huabei + first_charge + service_fee + pei_jian_price))));

                // The same total is saved so the payment screen can read it without recomputing.
                SharePreferenceUtils.saveOrderString("pay_money", df.format((max_price - huabei + first_charge + service_fee + pei_jian_price)), EditOrderActivity.this);//保存支付金额
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // An address passed in the intent is used as is; only when there is no "id" extra is the
        // default address requested.
        if (TextUtils.isEmpty(getIntent().getStringExtra("id"))) { //默认收货地址
            initMoRenAddress();
        } else {
            relative_add_address.setVisibility(View.GONE);
            relative_address.setVisibility(View.VISIBLE);
            address_id = getIntent().getStringExtra("id");
            tv_address.setText(getIntent().getStringExtra("address"));
            tv_name.setText(getIntent().getStringExtra("userName"));
            tv_phone.setText(getIntent().getStringExtra("userPhone"));
        }
        initGoodsMsg();//获取物品信息
    }

    //默认收货地址
    private void initMoRenAddress() {
        HttpUtils httpUtils = new HttpUtils();
        // A cache expiry of 200 is set so a repeated request soon after is not served stale data
        // for long.
        httpUtils.configCurrentHttpCacheExpiry(200);
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.rental-shop.example/v3/user/addressgetdefault/" + StringUtils.getToken(this), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String str = responseInfo.result;
                // An empty body, "{}" or "[]" means there is no default address, so the
                // add-address row is shown instead of the address row.
                if (!"{}".equals(str) && !"[]".equals(str) && !TextUtils.isEmpty(str)) {
                    relative_add_address.setVisibility(View.GONE);
                    relative_address.setVisibility(View.VISIBLE);
                    try {
                        JSONObject obiect = new JSONObject(str);
                        address_id = obiect.getString("id");
                        // The displayed address is the province, city, area and street joined with
                        // no separators.
                        tv_address.setText(obiect.getString("province_name") + obiect.getString("city_name") + obiect.getString("area_name") + obiect.getString("consigneeAddress"));
                        tv_name.setText(obiect.getString("consigneeName"));
                        tv_phone.setText(obiect.getString("consigneePhone"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    relative_add_address.setVisibility(View.VISIBLE);
                    relative_address.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.toastShort(EditOrderActivity.this,"请求出现异常！");
            }
        });
    }

    //获取物品信息
    private void initGoodsMsg() {
        // The loading dialog opened here is closed in both callbacks before anything else.
        dialogReq(this, "加载中...", true);

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = orderParams();
        httpUtils.configCurrentHttpCacheExpiry(200);
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.rental-shop.example/v3/order/view/" + StringUtils.getToken(this), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                closeLoading();
                // When goLogin returns true, or the body is an empty object or array, the response
                // is not parsed and the screen keeps its previous content.
                if (!StringUtils.goLogin(EditOrderActivity.this, responseInfo.result) && !"{}".equals(responseInfo.result) && !"[]".equals(responseInfo.result)) {
                    try {
                        JSONObject object = new JSONObject(responseInfo.result);
                        ImageLoader.getInstance().displayImage(object.getString("goods_thumb"), iv_phone);
                        tv_phone_msg.setText(object.getString("name") + "\n" + object.getString("attribute1") + " " + object.getString("attribute2")
                                + " " + object.getString("attribute3") + "\n" + object.getString("official_price"));
                        tv_phone_msg.setLineSpacing(1, 1.2f);
                        tv_money.setText("￥" + object.getString("price") + "/天");
                        tv_zhima.setText(object.getString("credit_score") + "分");

                        // The credit row can be tapped only when credit_score is 0.
                        if (object.getInt("credit_score") == 0) {//如果信用分为0则可以点击芝麻信用
                            relative_zhima.setClickable(true);
                        }else {
                            relative_zhima.setClickable(false);
                        }

                        // Accessory price strings go into the beans for display, while getDouble
                        // adds them to pei_jian_price; e.g. 15.5 and 30 give 45.5.
                        if (object.getString("accessories") != null && !object.getString("accessories").equals("[]")) { //配件信息
                            list_view_pei_jian.setVisibility(View.VISIBLE);
                            listPeiJian = new ArrayList<>();
                            JSONArray arrayPetJian = object.getJSONArray("accessories");
                            pei_jian_price = 0;//初始化配件金额
                            for (int i = 0; i < arrayPetJian.length(); i++) {
                                JSONObject objectPetJian = arrayPetJian.getJSONObject(i);
                                PeiJianBean bean = new PeiJianBean();
                                bean.setName(objectPetJian.getString("name"));
                                bean.setPrice(objectPetJian.getString("price"));
                                pei_jian_price = pei_jian_price + objectPetJian.getDouble("price");
                                listPeiJian.add(bean);
                            }
                            list_view_pei_jian.setAdapter(new PeiJianAdapter(EditOrderActivity.this, listPeiJian));
                        }else{
                            list_view_pei_jian.setVisibility(View.GONE);
                            pei_jian_price = 0;//初始化配件金额
                        }

                        listYuDingMsg = new ArrayList<>();
                        JSONArray array = object.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject objectYuDingMsg = array.getJSONObject(i);
                            YuDingMsgBean bean = new YuDingMsgBean();
                            bean.setMarket(objectYuDingMsg.getString("market"));
                            bean.setAmount(objectYuDingMsg.getString("amount"));
                            bean.setDesc(objectYuDingMsg.getString("desc"));
                            listYuDingMsg.add(bean);
                        }

                        list_view.setAdapter(new YuDingMsgAdapter(EditOrderActivity.this, listYuDingMsg));

                        Double credit_amount = Double.parseDouble(object.getString("credit_amount"));
                        Double deposit = Double.parseDouble(object.getString("deposit"));
                        first_charge = Double.parseDouble(object.getString("first_charge"));
                        service_fee = Double.parseDouble(object.getString("service_fee"));

                        // Compared and subtracted as truncated ints, e.g. deposit 3000.8 and
                        // credit 1200 give max_price 1800; a credit above the deposit gives 0
                        // rather than a negative maximum.
                        if (deposit.intValue() < credit_amount.intValue()) { //押金小于信用额度
                            max_price = 0;
                        } else {
                            max_price = deposit.intValue() - credit_amount.intValue();
                        }
                        seekbar.setMax(max_price);
                        // The bar starts at the maximum; huabei and the total are then set
                        // directly below, so the result does not depend on whether the listener
                        // ran here.
                        seekbar.setProgress(max_price);
                        tv_hua_bei.setText(max_price + "");
                        tv_pays.setText("0");
                        // A missing "allow_freezen" key or the value "0" hides both huabei rows
                        // and sets huabei to 0, making the whole max_price part of the amount
                        // paid.
                        if (object.has("allow_freezen") && !object.getString("allow_freezen").equals("0")) {//是否允许花呗1:允许0:不允许
                            huabei = max_price;
                        } else {
                            linear_hua_bei.setVisibility(View.GONE);
                            relative_hua_bei.setVisibility(View.GONE);
                            huabei = 0;
                        }
                        tv_pay.setText(StringUtils.doublePointSize("￥" + df.format((max_price - huabei + first_charge + service_fee + pei_jian_price))));
                        SharePreferenceUtils.saveOrderString("pay_money", df.format((max_price - huabei + first_charge + service_fee + pei_jian_price)), EditOrderActivity.this);//保存支付金额
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeLoading();
                ToastUtils.toastShort(EditOrderActivity.this,"请求出现异常！");
            }
        });
    }

    //选属性弹框存下的物品、租期、服务，和选中的优惠券
    private RequestParams orderParams() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("goods_item_id", SharePreferenceUtils.readOrder("goods_item_id", this));
        params.addBodyParameter("term_id", SharePreferenceUtils.readYuDing("term_id", this));
        params.addBodyParameter("service_id", SharePreferenceUtils.readYuDing("service_id", this));
        params.addBodyParameter("coupon_id", SharePreferenceUtils.readOrder("coupon_id", this));
        return params;
    }

    //提交订单（带订单号 order_sns 时修改该订单，否则下新单），再同订单详情一样取这张订单的冻结信息：
    //有花呗要冻结时打开支付宝冻结页（未安装支付宝则提示），没有时去付款
    private void postOrder(String url, RequestParams params) {
        // Called twice in a row: first with the submit URL, then by itself with the freeze-URL
        // request; each call opens and closes its own loading dialog.
        dialogReq(this, "请求中...", true);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, url + StringUtils.getToken(this), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeLoading();
                if (!StringUtils.goLogin(EditOrderActivity.this, responseInfo.result)) {
                    try {
                        JSONObject object = new JSONObject(responseInfo.result);
                        // Any status other than 1 shows the server's "msg" and stops, whichever of
                        // the two requests gave it.
                        if (object.getInt("status") != 1) {
                            ToastUtils.toastLong(EditOrderActivity.this, object.getString("msg"));
                        } else if (!object.has("wapFreezeUrl")) {//下单成功：订单号和提示存下给支付用
                            SharePreferenceUtils.saveOrderString("order_sn", object.getString("order_sn"), EditOrderActivity.this);
                            SharePreferenceUtils.saveOrderString("warning", object.getString("warning"), EditOrderActivity.this);
                            RequestParams freezeParams = new RequestParams();
                            freezeParams.addBodyParameter("order_sn", object.getString("order_sn"));
                            postOrder("https://www.rental-shop.example/v2/order/freezeurl/", freezeParams);
                        } else {
                            wapFreezeUrl = object.getString("wapFreezeUrl");
                            // An empty freeze URL means nothing needs freezing, so the flow goes
                            // straight to PayActivity.
                            if ("".equals(wapFreezeUrl)) {//没有要冻结的，去付款
                                startActivity(new Intent(EditOrderActivity.this, PayActivity.class));
                            } else if (isWeiboInstalled.isZFBClientAvailable(EditOrderActivity.this)) {//已安装
                                // The freeze URL is opened with ACTION_VIEW only when
                                // isZFBClientAvailable reports the client; otherwise a message is
                                // shown and the user stays on this screen.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(wapFreezeUrl)));
                            } else {
                                ToastUtils.toastLong(EditOrderActivity.this, getResources().getString(R.string.zhifubao));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeLoading();
                ToastUtils.toastShort(EditOrderActivity.this, "请求出现异常！");
            }
        });
    }

    //新增或选中的收货地址（"null" 表示没有选）
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks data for null before reading extras, since a screen closed without a result
        // returns no Intent.
        Bundle bundle = data == null ? null : data.getExtras();
        // Only results for REQUESTCODE with a non-null "id" are applied, and an "address" that is
        // the literal string "null" counts as nothing selected, which leaves the current address
        // unchanged.
        if (requestCode == REQUESTCODE && bundle != null && bundle.getString("id") != null && !"null".equals(bundle.getString("address"))) {
            relative_add_address.setVisibility(View.GONE);
            relative_address.setVisibility(View.VISIBLE);
            address_id = bundle.getString("id");
            tv_address.setText(bundle.getString("address"));
            tv_name.setText(bundle.getString("userName"));
            tv_phone.setText(bundle.getString("userPhone"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_return:
                // ProtocolActivity.protocolActivity is a static reference; when it is set, that
                // screen is finished too so that going back does not return to it.
                if (null != ProtocolActivity.protocolActivity) {//如果从协议界面点到订单页面,再点返回,则关闭掉协议界面
                    ProtocolActivity.protocolActivity.finish();
                }
                finish();
                break;
            case R.id.tv_add_address://添加新地址
                Intent intent1 = new Intent(this, AddNewAddressActivity.class);
                // The "addPay" type is passed to both address screens, and the result returns
                // through onActivityResult.
                intent1.putExtra("type", "addPay");
                startActivityForResult(intent1, REQUESTCODE);
                break;
            case R.id.relative_address:
                Intent intent2 = new Intent(this, ShouHuoAddressActivity.class);
                intent2.putExtra("type", "addPay");
                // The current address_id is passed so the list screen can show which address is
                // selected; it may be null.
                intent2.putExtra("id", address_id);
                startActivityForResult(intent2, REQUESTCODE);
                break;
            case R.id.relative_zhima://芝麻信用
                Intent intentZhiMa = new Intent(this, ProtocolActivity.class);
                intentZhiMa.putExtra("title", "芝麻信用");
                startActivity(intentZhiMa);
                break;
            case R.id.btn_confirm:
                // Submission needs an address; without one a message is shown and no request is
                // sent.
                if (TextUtils.isEmpty(address_id)) {
                    ToastUtils.toastLong(this,"请选择地址！");
                    return;
                }
                RequestParams params = orderParams();
                // The order number is read from the "order_sns" preference key, which differs from
                // the "order_sn" key that postOrder saves after a successful submit.
                params.addBodyParameter("order_sn", SharePreferenceUtils.readOrder("order_sns", this));
                params.addBodyParameter("address_id", address_id);
                // Sends the value chosen on the seek bar, or 0 when huabei is not allowed for this
                // order.
                params.addBodyParameter("freeze_amount", huabei + "");//花呗冻结金额
                postOrder("https://www.rental-shop.example/v3/order/submit/", params);
                break;
        }
    }
}
