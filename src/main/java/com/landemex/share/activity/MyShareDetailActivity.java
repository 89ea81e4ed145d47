/*
 * Shows one rental order's details and turns its reservation and order status into the actions
 * offered in the bottom bar. onCreate reads order_sn and type from the launching Intent, binds the
 * views and calls initDetail. initDetail fetches the order as JSON, fills the goods, address,
 * deposit and agreement sections, copies status values into fields, and finally calls
 * setButtonAndStatus. setButtonAndStatus reads those fields to set the status label and wire up to
 * three buttons. Their handlers open other screens, show CancelOrderDialog, or call
 * cancelOrDeleteOrder and initFreezeUrl, which post order_sn to the server and then close the
 * screen or hand off to an external freeze URL or PayActivity, in some paths after saving order
 * values through SharePreferenceUtils.
 */
package com.landemex.share.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.landemex.share.R;
import com.landemex.share.adapter.ProtocolAdapter;
import com.landemex.share.adapter.YuDingMsgAdapter;
import com.landemex.share.bean.ProtocolBean;
import com.landemex.share.bean.YuDingMsgBean;
import com.landemex.share.helper.ActivityManager;
import com.landemex.share.helper.IntenerConnect;
import com.landemex.share.helper.isWeiboInstalled;
import com.landemex.share.utils.SharePreferenceUtils;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;
import com.landemex.share.view.CancelOrderDialog;
import com.landemex.share.view.ChoiceDaysDialog;
import com.landemex.share.view.NoScrollListview;
import com.landemex.share.view.PopWindowMenu;
import com.landemex.share.view.ProtocolDialog;
import com.landemex.share.view.ShowDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 租机页订单详情
 */
public class MyShareDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * order_sn comes from the launching Intent and keys every request and most screen hand-offs
     * here. The other strings are copied from the detail response and stay null until a response
     * containing them is parsed.
     */
    private String order_sn, freeze_status, changeterm, return_status, commentCounts;
    private RelativeLayout reAddress, relative_to_phone_detail, relative_right;
    /**
     * phoneImage and phoneDetail are kept for the review screen. phoneDetail is the goods name and
     * market price joined by a newline, without the attribute line that is shown on screen.
     */
    private String phoneImage, phoneDetail, market_price;
    private TextView tvName, tvPhone, tvAddress, tvPhoneMsg, tvMoney, tvPayDate, tvTitle, orderStatus, orderId;
    private NoScrollListview list_view_detail, list_view_protocol;
    /**
     * Both lists are rebuilt from scratch on each successful load, so a reload replaces the rows
     * instead of appending to them.
     */
    private List<YuDingMsgBean> listYuDingMsg;
    private List<ProtocolBean> listProtocol;
    private ImageView ivPhone, iv_right, iv_empty_msg;
    /**
     * A non-empty return_remark is shown as confirmation text before the return request screen
     * opens. address and address_id are only forwarded to the invoice screen.
     */
    private String return_remark, address_id, address;
    private LinearLayout linear_bottom, linear_no, linear_pay;
    private String goods_item_id, id, order_comment_desc, color;
    private TextView tv_pao, tv_left, tv_center, tv_right;
    private PopWindowMenu popWindowMenu;
    /**
     * Amounts are kept as the server's strings and only prefixed with the currency sign for
     * display. pay_amount is also the value saved as pay_money before the unpaid-order payment and
     * freeze paths.
     */
    private String pay_amount, reserve_amount, remain_amount;
    /**
     * These default to 0 while their key has never arrived, and a key missing from a reload leaves
     * the value from the previous load in place. For example, sign_time 0 labels an order_status
     * of -2 as cancelling rather than returning, and is_invoiced 0 offers an invoice request on a
     * finished order.
     */
    private int is_invoiced, is_zmjh, zmjh_status, sign_time;
    /**
     * Read with getDouble, so a numeric string in the JSON is also accepted. Only its comparison
     * with zero matters, in the unpaid-order branch.
     */
    private double freeze_amount;
    private TextView tv_text1, tv_text2, tv_text3, tv_days;
    /**
     * When reserve_status is 1, 2, -2 or -1, it decides the display ahead of order_status. prompt
     * is the text ShowDialog displays from the 去免押 button, and warning is saved next to order_sn
     * and pay_money before payment hand-offs.
     */
    private String reserve_status, sell_status, prompt, warning;
    private TextView tv_remain_name, tv_remain, tv_pay;
    private ScrollView scroll;
    /**
     * Read from the Intent extra "type" with default 0 and passed unchanged to every
     * CancelOrderDialog. A value of -1 suppresses all action buttons for an order in use (status
     * 40).
     */
    private int type;
    /**
     * Loads the goods thumbnail from its URL into ivPhone. It is created in initView before the
     * first request.
     */
    private BitmapUtils utils;

    /**
     * order_sn and type must be read before initView, because initView shows order_sn and ends by
     * starting the first load through initDetail, which builds its URL from order_sn. The instance
     * is registered with ActivityManager here and removed again in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_share_detail);
        order_sn = getIntent().getStringExtra("order_sn");
        type = getIntent().getIntExtra("type", 0);
        initView();

        // Publishes this instance through the static field so other code can reach the open detail
        // screen. Each later onCreate of another instance overwrites it.
        MyShareDetailActivity.myShareDetailActivity = this;
        ActivityManager.getInstance().addActivity(this);
        // Turns on MobclickAgent's reporting of uncaught exceptions.
        MobclickAgent.setCatchUncaughtExceptions(true);
    }

    /**
     * onPageStart here and onPageEnd in onPause use the same page name, so they bracket each
     * visible period of this screen. The onResume and onPause calls feed MobclickAgent's session
     * tracking.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyShareDetailActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyShareDetailActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Pairs with the addActivity call in onCreate, so ActivityManager drops this screen once it is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(this);
    }

    /**
     * Holds the most recently created instance, assigned in onCreate.
     */
    public static MyShareDetailActivity myShareDetailActivity;

    /**
     * Binds the views, sets the title, and wires the back button, address row and goods row to
     * onClick. Tapping the no-data panel retries initDetail, and initDetail is also called once at
     * the end to load the order.
     */
    private void initView() {
        // The BitmapUtils instance must exist before initDetail runs at the end of this method,
        // because a successful response displays the thumbnail through it.
        utils = new BitmapUtils(this);
        RelativeLayout back = (RelativeLayout) findViewById(R.id.relative_return);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("订单详情");//设置标题
        relative_right = (RelativeLayout) findViewById(R.id.relative_right);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right.setImageResource(R.mipmap.detail_menu);
        tv_pao = (TextView) findViewById(R.id.tv_pao);
        relative_right.setOnClickListener(this);
        linear_pay = (LinearLayout) findViewById(R.id.linear_pay);
        tv_remain_name = (TextView) findViewById(R.id.tv_remain_name);
        tv_remain = (TextView) findViewById(R.id.tv_remain);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        orderId = (TextView) findViewById(R.id.tv_codeNum);
        // order_sn is shown before any data loads, so the order number is visible even when the
        // request fails or there is no network.
        orderId.setText(order_sn);
        orderStatus = (TextView) findViewById(R.id.tv_orderSatus);
        reAddress = (RelativeLayout) findViewById(R.id.relative_address);
        relative_to_phone_detail = (RelativeLayout) findViewById(R.id.relative_to_phone_detail);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        ivPhone = (ImageView) findViewById(R.id.iv_phone);
        tvPhoneMsg = (TextView) findViewById(R.id.tv_phone_msg);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        list_view_detail = (NoScrollListview) findViewById(R.id.list_view_detail);
        list_view_protocol = (NoScrollListview) findViewById(R.id.list_view_protocol);
        tvPayDate = (TextView) findViewById(R.id.tv_date);
        tv_days = (TextView) findViewById(R.id.tv_days);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_center = (TextView) findViewById(R.id.tv_center);
        tv_right = (TextView) findViewById(R.id.tv_right);
        linear_bottom = (LinearLayout) findViewById(R.id.linear_bottom);
        reAddress.setOnClickListener(this);
        relative_to_phone_detail.setOnClickListener(this);
        back.setOnClickListener(this);
        linear_no = (LinearLayout) findViewById(R.id.linear_no);
        iv_empty_msg = (ImageView) findViewById(R.id.iv_empty_msg);
        tv_text1 = (TextView) findViewById(R.id.tv_text1);
        tv_text2 = (TextView) findViewById(R.id.tv_text2);
        tv_text3 = (TextView) findViewById(R.id.tv_text3);
        scroll = (ScrollView) findViewById(R.id.scroll);
        // The panel serves as both the offline view and the retry control. Tapping it reruns the
        // full load, and the next usable response hides the panel again.
        linear_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDetail();
            }
        });
        initDetail();
    }

    /**
     * With no connection it shows the no-network panel and hides the content instead of sending a
     * request. Otherwise it sends a GET carrying the token and order_sn in the URL. On success it
     * parses the body and updates the views. On failure it only shows a toast. It keeps no state
     * of its own, so calling it again refreshes the same order.
     */
    public void initDetail() {
        if (!IntenerConnect.WifiOrIntent(this)) {
            closeLoading();
            linear_no.setVisibility(View.VISIBLE);
            iv_empty_msg.setImageResource(R.mipmap.no_net);
            scroll.setVisibility(View.GONE);
        } else {
            // Shows the loading dialog that each callback closes with closeLoading before doing
            // anything else.
            dialogReq(this, "加载中...", true);
            HttpUtils httpUtils = new HttpUtils();
            // Limits how long xUtils may serve this GET from its cache to 500 milliseconds, so a
            // retry a moment later asks the server again.
            httpUtils.configCurrentHttpCacheExpiry(500);
            // The token is appended right after the path, and order_sn follows as "&order_sn=",
            // giving …/order/view/<token>&order_sn=<order_sn>.
            httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.rental-service.example/v3/order/view/" + StringUtils.getToken(this) + "&order_sn=" + order_sn, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String str = responseInfo.result;
                    // The dialog is closed before any checks, so it goes away even when the body
                    // is ignored or parsing fails.
                    closeLoading();
                    // When StringUtils.goLogin returns true for this body, nothing else is done
                    // with it. Bodies that are exactly "{}" or "[]" are also ignored and leave the
                    // screen as it was.
                    if (!StringUtils.goLogin(MyShareDetailActivity.this, str)) {
                        if (!"{}".equals(str)) {
                            if (!"[]".equals(str)) {
                                try {
                                    // Content is shown and the no-data panel hidden before
                                    // parsing. A JSONException partway through therefore leaves
                                    // the screen visible with whatever was filled in up to that
                                    // point.
                                    scroll.setVisibility(View.VISIBLE);
                                    linear_no.setVisibility(View.GONE);
                                    JSONObject object = new JSONObject(str);
                                    // other_type "0" shows the bottom action bar and any other
                                    // value hides it. Without the key, the bar keeps its current
                                    // visibility.
                                    if (object.has("other_type")) {
                                        if (object.getString("other_type").equals("0")) {
                                            linear_bottom.setVisibility(View.VISIBLE);
                                        } else {
                                            linear_bottom.setVisibility(View.GONE);
                                        }
                                    }
                                    //手机信息
                                    if (object.has("goods")) {
                                        // goods_thumb, name, attribute, market_price and price
                                        // must all be present. A missing one throws and skips
                                        // every later section of the response, including the
                                        // buttons.
                                        JSONObject object1 = object.getJSONObject("goods");
                                        object1.getString("goods_thumb");
                                        phoneImage = object1.getString("goods_thumb");
                                        utils.display(ivPhone, object1.getString("goods_thumb"));
                                        phoneDetail = object1.getString("name") + "\n" + object1.getString("market_price");
                                        tvPhoneMsg.setText(object1.getString("name") + "\n" +
                                                object1.getString("attribute") + "\n" +
                                                object1.getString("market_price"));
                                        // Adds 1 pixel plus a 1.2 multiplier to each line. For
                                        // example, a 40-pixel line becomes 40 × 1.2 + 1 = 49
                                        // pixels, which spaces out the three stacked lines.
                                        tvPhoneMsg.setLineSpacing(1.0f, 1.2f);
                                        market_price = object1.getString("market_price");
                                        tvMoney.setText(object1.getString("price"));
                                    }
                                    //地址信息
                                    if (object.has("address_info")) {
                                        JSONObject object2 = object.getJSONObject("address_info");
                                        tvName.setText(StringUtils.jsonToString(object2, "consigneeName"));
                                        tvPhone.setText(StringUtils.jsonToString(object2, "consigneePhone"));
                                        tvAddress.setText(StringUtils.jsonToString(object2, "consigneeAddress"));
                                        // address_id and address are kept because the invoice
                                        // request in the finished-order branch forwards them.
                                        address_id = StringUtils.jsonToString(object2, "id");
                                        address = StringUtils.jsonToString(object2, "consigneeAddress");
                                    }
                                    //订金详情
                                    if (object.has("data") && !object.getString("data").equals("[]") && !object.getString("data").equals("{}") && !object.getString("data").equals("")) {
                                        // The string checks let the server send an empty array, an
                                        // empty object or an empty string when there are no
                                        // deposit rows; in those cases the list keeps its previous
                                        // adapter. Each row needs market and amount, and desc is
                                        // optional.
                                        listYuDingMsg = new ArrayList<YuDingMsgBean>();
                                        JSONArray array = object.getJSONArray("data");
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject objectYuDingMsg = array.getJSONObject(i);
                                            YuDingMsgBean bean = new YuDingMsgBean();
                                            bean.setMarket(objectYuDingMsg.getString("market"));
                                            bean.setAmount(objectYuDingMsg.getString("amount"));
                                            if (objectYuDingMsg.has("desc")) {
                                                bean.setDesc(objectYuDingMsg.getString("desc"));
                                            }
                                            listYuDingMsg.add(bean);
                                        }
                                        list_view_detail.setAdapter(new YuDingMsgAdapter(MyShareDetailActivity.this, listYuDingMsg));
                                    }
                                    //订单协议
                                    if (object.has("read")) {
                                        // The agreement list is shown only when read is present.
                                        // Each entry needs name, title and link, or the parse
                                        // stops at that entry.
                                        list_view_protocol.setVisibility(View.VISIBLE);
                                        listProtocol = new ArrayList<ProtocolBean>();
                                        JSONArray array = object.getJSONArray("read");
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject objectProtocol = array.getJSONObject(i);
                                            ProtocolBean bean = new ProtocolBean();
                                            bean.setName(objectProtocol.getString("name"));
                                            bean.setTitle(objectProtocol.getString("title"));
                                            bean.setLink(objectProtocol.getString("link"));
                                            listProtocol.add(bean);
                                        }
                                        list_view_protocol.setAdapter(new ProtocolAdapter(MyShareDetailActivity.this, listProtocol, true, "no", new ProtocolAdapter.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(int position, ProtocolAdapter.ProtocolViewHolder finalViewHolder) {

                                            }
                                        }));
                                    } else {
                                        // Without read the list is hidden, so a reload that drops
                                        // the key also hides rows an earlier load showed.
                                        list_view_protocol.setVisibility(View.GONE);
                                    }
                                    // Fields read behind has() keep their previous value, or their
                                    // default, when a reload omits the key. Fields read without
                                    // has() are required, and a missing one throws, which skips
                                    // setButtonAndStatus entirely.
                                    if (object.has("prompt")) {
                                        prompt = object.getString("prompt");
                                    }
                                    // getString converts id to a string whatever its JSON type. It
                                    // is sent as order_id to the review and invoice screens.
                                    id = object.getString("id");
                                    sign_time = object.getInt("signing_time");
                                    // created_at is shown exactly as received after the 下单时间
                                    // label, with no date parsing.
                                    tvPayDate.setText("下单时间 " + object.getString("created_at"));
                                    freeze_status = object.getString("freeze_status");
                                    // getDouble throws if freeze_amount is absent or not numeric.
                                    // That ends the parse here, before any button is set for the
                                    // new status.
                                    freeze_amount = object.getDouble("freeze_amount");
                                    return_status = object.getString("return_status");
                                    order_comment_desc = object.getString("order_comment_desc");
                                    if (object.has("is_zmjh")) {
                                        is_zmjh = object.getInt("is_zmjh");
                                    }
                                    if (object.has("zmjh_status")) {
                                        zmjh_status = object.getInt("zmjh_status");
                                    }
                                    if (object.has("commentCounts")) {
                                        commentCounts = object.getString("commentCounts");
                                    }
                                    if (object.has("reserve_status")) {
                                        reserve_status = object.getString("reserve_status");
                                    }
                                    if (object.has("reserve_amount")) {
                                        reserve_amount = object.getString("reserve_amount");
                                    }
                                    if (object.has("remain_amount")) {
                                        remain_amount = object.getString("remain_amount");
                                    }
                                    if (object.has("pay_amount")) {
                                        pay_amount = object.getString("pay_amount");
                                    }
                                    if (object.has("changeterm")) {
                                        changeterm = object.getString("changeterm");
                                    }
                                    if (object.has("sell_status")) {
                                        sell_status = object.getString("sell_status");
                                    }
                                    if (object.has("is_invoiced")) {
                                        is_invoiced = object.getInt("is_invoiced");
                                    }
                                    if (object.has("warning")) {
                                        warning = object.getString("warning");
                                    }
                                    // goods_item_id is only used by the goods row in onClick to
                                    // open PhoneDetailActivity.
                                    goods_item_id = object.getString("goods_item_id");
                                    // This call must come after every status field above is
                                    // assigned, because setButtonAndStatus reads reserve_status,
                                    // freeze_status, freeze_amount, is_zmjh, commentCounts and the
                                    // amounts from fields, not from the JSON. color and
                                    // return_remark are read only later, inside click handlers, so
                                    // assigning them afterwards is enough.
                                    setButtonAndStatus(object.getString("order_status"));
                                    color = object.getString("color");
                                    return_remark = object.getString("return_remark");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    closeLoading();
                    ToastUtils.toastShort(MyShareDetailActivity.this, "请求出现异常！");
                }
            });
        }
    }

    //订单状态和底部显示，0待付款1待收货20、30待收货40使用中
    private void setButtonAndStatus(String order_status) {
        //隐藏按钮
        tv_left.setVisibility(View.GONE);
        // All three buttons are hidden first, and each branch shows only the ones it uses, so a
        // reload that changes the status does not leave the previous status's buttons visible.
        // Text, background and listeners are not reset here, which is why each branch sets them
        // for every button it shows.
        tv_center.setVisibility(View.GONE);
        tv_right.setVisibility(View.GONE);
        // Branches are tried in order and only the first match runs. Any reserve_status of 1, 2,
        // -2 or -1 decides the display regardless of order_status. For example, reserve_status "2"
        // with order_status "40" shows the balance-payment buttons, not the in-use ones. If no
        // branch matches, all three buttons stay hidden.
        if ("1".equals(reserve_status)) {//未支付
            orderStatus.setText("付订金");
            tv_center.setVisibility(View.VISIBLE);
            tv_right.setVisibility(View.VISIBLE);
            tv_center.setText("取消预订");
            tv_right.setText("付订金");
            // The summary line shows remain_amount, and linear_pay shows reserve_amount, the sum
            // the 付订金 button pays.
            tv_remain_name.setText("尾款：");
            tv_remain.setText("￥" + remain_amount);
            linear_pay.setVisibility(View.VISIBLE);
            tv_pay.setText("￥" + reserve_amount);
            tv_center.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reservation cancellation uses the orderreservecancel endpoint, while the
                    // order-level branches further down use the cancel endpoint.
                    CancelOrderDialog bottomStyleDialog = new CancelOrderDialog(MyShareDetailActivity.this, order_sn, "https://api.rental-service.example/v3/order/orderreservecancel/", type);
                    bottomStyleDialog.show();
                }
            });
            tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only order_sn and reserve_amount go to PayYuDingActivity. Nothing is saved
                    // through SharePreferenceUtils on this path.
                    Intent intent = new Intent(MyShareDetailActivity.this, PayYuDingActivity.class);
                    intent.putExtra("order_sn", order_sn);
                    intent.putExtra("reserve_amount", reserve_amount);
                    startActivity(intent);
                }
            });
        } else if ("2".equals(reserve_status)) {//已支付
            orderStatus.setText("付尾款");
            tv_center.setVisibility(View.VISIBLE);
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setText("付尾款");
            tv_remain_name.setText("尾款：");
            tv_remain.setText("￥" + remain_amount);
            // freeze_status 0 or -1 allows both cancelling and editing, on two buttons. Any other
            // value leaves a single cancel button in the centre slot.
            if ("0".equals(freeze_status) || "-1".equals(freeze_status)) {
                tv_left.setVisibility(View.VISIBLE);
                tv_left.setText("取消预订");
                tv_center.setText("编  辑");
                tv_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CancelOrderDialog bottomStyleDialog = new CancelOrderDialog(MyShareDetailActivity.this, order_sn, "https://api.rental-service.example/v3/order/orderreservecancel/", type);
                        bottomStyleDialog.show();
                    }
                });
                tv_center.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The edit path stores order_sn under the key order_sns, which is separate
                        // from the order_sn key written before payment, and also passes it as an
                        // Intent extra.
                        SharePreferenceUtils.saveOrderString("order_sns", order_sn, MyShareDetailActivity.this);
                        Intent intent = new Intent(MyShareDetailActivity.this, ConfirmOrderActivity.class);
                        intent.putExtra("order_sn", order_sn);
                        startActivity(intent);
                    }
                });
            } else {
                tv_center.setText("取消预订");
                tv_center.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CancelOrderDialog bottomStyleDialog = new CancelOrderDialog(MyShareDetailActivity.this, order_sn, "https://api.rental-service.example/v3/order/orderreservecancel/", type);
                        bottomStyleDialog.show();
                    }
                });
            }
            tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saves the remaining balance, not pay_amount, as pay_money, so whichever
                    // screen initFreezeUrl(0) leads to finds the balance under the same keys the
                    // unpaid-order path uses.
                    SharePreferenceUtils.saveOrderString("order_sn", order_sn, MyShareDetailActivity.this);
                    SharePreferenceUtils.saveOrderString("pay_money", remain_amount, MyShareDetailActivity.this);
                    SharePreferenceUtils.saveOrderString("warning", warning, MyShareDetailActivity.this);
                    initFreezeUrl(0);
                }
            });
        } else if ("-2".equals(reserve_status)) {//取消中
            // Cancelling and cancelled reservations show the deposit (订金) instead of the balance.
            // The cancelling state offers no buttons.
            tv_remain_name.setText("订金：");
            tv_remain.setText("￥" + reserve_amount);
            orderStatus.setText("取消中");//取消订单中
        } else if ("-1".equals(reserve_status)) {//已取消
            tv_remain_name.setText("订金：");
            tv_remain.setText("￥" + reserve_amount);
            orderStatus.setText("已作废");
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setText("删除订单");
            tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setContentView is called after show(), so the inflated service_layout
                    // replaces the window content that AlertDialog sets up when shown. The delete
                    // request is sent only from the confirm button.
                    final Dialog backDialog = new AlertDialog.Builder(MyShareDetailActivity.this).create();
                    View backLayout = LayoutInflater.from(MyShareDetailActivity.this).inflate(R.layout.service_layout, null);
                    backDialog.show();
                    backDialog.getWindow().setContentView(backLayout);
                    TextView tvBackExplain = (TextView) backLayout.findViewById(R.id.tv_explain);
                    tvBackExplain.setText("确定删除订单吗？");
                    TextView tvBackSure = (TextView) backLayout.findViewById(R.id.tv_sure);
                    tvBackSure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The delete URL carries the token in its path. order_sn goes in the
                            // POST body that cancelOrDeleteOrder adds.
                            cancelOrDeleteOrder("https://api.rental-service.example/v2/order/remove/" + StringUtils.getToken(MyShareDetailActivity.this));
                            backDialog.dismiss();
                        }
                    });
                    TextView tvBackCancle = (TextView) backLayout.findViewById(R.id.tv_cancle);
                    tvBackCancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            backDialog.dismiss();
                        }
                    });
                }
            });
        } else if (order_status.equals("0")) {//待付款
            // Every unpaid sub-case shows pay_amount as 实付款 in the summary line.
            tv_center.setVisibility(View.VISIBLE);
            tv_right.setVisibility(View.VISIBLE);
            tv_remain_name.setText("实付款：");
            tv_remain.setText("￥" + pay_amount);
            // is_zmjh 1 with zmjh_status 0 takes priority over the freeze state. In that case the
            // right button opens ShowDialog with the server's prompt instead of paying.
            if (is_zmjh == 1 && zmjh_status == 0) {
                orderStatus.setText("去免押");
                tv_center.setText("取消订单");
                tv_center.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CancelOrderDialog bottomStyleDialog = new CancelOrderDialog(MyShareDetailActivity.this, order_sn, "https://api.rental-service.example/v3/order/cancel/", type);
                        bottomStyleDialog.show();
                    }
                });
                tv_right.setText("去免押");
                tv_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ShowDialog receives the window manager together with the prompt kept
                        // from the response. prompt stays null if the key never arrived.
                        ShowDialog.showDialog(MyShareDetailActivity.this, getWindowManager(), prompt);
                    }
                });
            } else {
                orderStatus.setText("待付款");
                // The freeze is pending only when freeze_status is "0" and freeze_amount is above
                // zero. With "0" and an amount of 0 or less, there is nothing to freeze and the
                // order is paid as with "1" or "-1".
                if ("0".equals(freeze_status) && freeze_amount > 0) {//待冻结
                    // This is the only unpaid case that shows three buttons: cancel, edit, and
                    // 去冻结.
                    tv_left.setVisibility(View.VISIBLE);
                    tv_left.setText("取消订单");
                    tv_left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CancelOrderDialog bottomStyleDialog = new CancelOrderDialog(MyShareDetailActivity.this, order_sn, "https://api.rental-service.example/v3/order/cancel/", type);
                            bottomStyleDialog.show();
                        }
                    });
                    tv_center.setText("编  辑");
                    tv_center.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SharePreferenceUtils.saveOrderString("order_sns", order_sn, MyShareDetailActivity.this);
                            Intent intent = new Intent(MyShareDetailActivity.this, ConfirmOrderActivity.class);
                            intent.putExtra("order_sn", order_sn);
                            startActivity(intent);
                        }
                    });
                    tv_right.setText("去冻结");
                    tv_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // initFreezeUrl(1) saves pay_amount as pay_money only after the server
                            // answers with status 1.
                            initFreezeUrl(1);
                        }
                    });
                } else if ("0".equals(freeze_status) || "1".equals(freeze_status) || "-1".equals(freeze_status)) {
                    // Only cancel and pay are offered here, with no edit button, so the cancel
                    // button sits in the centre slot.
                    tv_center.setText("取消订单");
                    tv_center.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CancelOrderDialog bottomStyleDialog = new CancelOrderDialog(MyShareDetailActivity.this, order_sn, "https://api.rental-service.example/v3/order/cancel/", type);
                            bottomStyleDialog.show();
                        }
                    });
                    tv_right.setText("去付款");
                    tv_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When the screen was launched with is_student "1", ProtocolDialog
                            // receives user_id, order_sn, link, pay_amount and warning from the
                            // launching Intent's extras, not from the loaded order. Other
                            // is_student values save order_sn, pay_amount and warning and open
                            // PayActivity with credit_type read from the saved AuthType.
                            if (getIntent() != null) {
                                if (getIntent().getStringExtra("is_student") != null) {
                                    if (getIntent().getStringExtra("is_student").equals("1")) {
                                        new ProtocolDialog(MyShareDetailActivity.this, getIntent().getStringExtra("user_id"), getIntent().getStringExtra("order_sn"), getIntent().getStringExtra("link"),
                                                getIntent().getStringExtra("pay_amount"), getIntent().getStringExtra("warning"), 2).show();
                                    } else {
                                        SharePreferenceUtils.saveOrderString("order_sn", order_sn, MyShareDetailActivity.this);
                                        SharePreferenceUtils.saveOrderString("pay_money", pay_amount, MyShareDetailActivity.this);
                                        SharePreferenceUtils.saveOrderString("warning", warning, MyShareDetailActivity.this);
                                        Intent intent = new Intent();
                                        intent.setClass(MyShareDetailActivity.this, PayActivity.class);
                                        intent.putExtra("credit_type", SharePreferenceUtils.readAuthType("AuthType", MyShareDetailActivity.this));
                                        startActivity(intent);
                                    }
                                }
                            } else {
                                SharePreferenceUtils.saveOrderString("order_sn", order_sn, MyShareDetailActivity.this);
                                SharePreferenceUtils.saveOrderString("pay_money", pay_amount, MyShareDetailActivity.this);
                                SharePreferenceUtils.saveOrderString("warning", warning, MyShareDetailActivity.this);
                                Intent intent = new Intent();
                                intent.setClass(MyShareDetailActivity.this, PayActivity.class);
                                intent.putExtra("credit_type", SharePreferenceUtils.readAuthType("AuthType", MyShareDetailActivity.this));
                                startActivity(intent);
                            }

                        }
                    });
                }
            }

        } else if (order_status.equals("1")) {//待收货
            // Status 1 offers cancellation only, on the right-hand button.
            tv_right.setVisibility(View.VISIBLE);
            orderStatus.setText("待收货");
            tv_right.setText("取消订单");
            tv_remain_name.setText("实付款：");
            tv_remain.setText("￥" + pay_amount);
            tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CancelOrderDialog bottomStyleDialog = new CancelOrderDialog(MyShareDetailActivity.this, order_sn, "https://api.rental-service.example/v3/order/cancel/", type);
                    bottomStyleDialog.show();
                }
            });
        } else if (order_status.equals("20") || order_status.equals("30")) {//待收货
            // Statuses 20 and 30 share one display: cancel in the centre, and a tracking button
            // that opens LogisticsInfoActivity with order_sn.
            tv_right.setVisibility(View.VISIBLE);
            orderStatus.setText("待收货");
            tv_right.setText("查看物流");
            tv_center.setText("取消订单");
            tv_right.setText("查看物流");
            tv_remain_name.setText("实付款：");
            tv_remain.setText("￥" + pay_amount);
            tv_center.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CancelOrderDialog bottomStyleDialog = new CancelOrderDialog(MyShareDetailActivity.this, order_sn, "https://api.rental-service.example/v3/order/cancel/", type);
                    bottomStyleDialog.show();
                }
            });
            tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyShareDetailActivity.this, LogisticsInfoActivity.class);
                    intent.putExtra("order_sn", order_sn);
                    startActivity(intent);
                }
            });
        } else if (order_status.equals("40")) {//使用中
            orderStatus.setText("使用中");
            tv_remain_name.setText("实付款：");
            tv_remain.setText("￥" + pay_amount);
            // With type -1 the in-use label and amount are shown but no action buttons and no
            // renewal control.
            if (type != -1) {
                // A return is offered only when return_status is "0". With a non-empty
                // return_remark, the user must confirm that text in a dialog before
                // ReturnApplayActivity opens; otherwise it opens directly.
                if ("0".equals(return_status)) {
                    tv_left.setVisibility(View.VISIBLE);
                    tv_left.setText("退还申请");
                    tv_left.setBackgroundResource(R.drawable.btn_circle_black03_bg);
                    tv_left.setTextColor(getResources().getColor(R.color.black_3));
                    tv_left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (return_remark != null && !return_remark.equals("")) {
                                final Dialog backDialog = new AlertDialog.Builder(MyShareDetailActivity.this).create();
                                View backLayout = LayoutInflater.from(MyShareDetailActivity.this).inflate(R.layout.service_layout, null);
                                backDialog.show();
                                backDialog.getWindow().setContentView(backLayout);
                                TextView tvBackExplain = (TextView) backLayout.findViewById(R.id.tv_explain);
                                tvBackExplain.setText(return_remark);
                                TextView tvBackSure = (TextView) backLayout.findViewById(R.id.tv_sure);
                                tvBackSure.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(MyShareDetailActivity.this, ReturnApplayActivity.class);
                                        intent.putExtra("order_sn", order_sn);
                                        startActivity(intent);
                                        backDialog.dismiss();
                                    }
                                });
                                TextView tvBackCancle = (TextView) backLayout.findViewById(R.id.tv_cancle);
                                tvBackCancle.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        backDialog.dismiss();
                                    }
                                });
                            } else {
                                Intent intent = new Intent(MyShareDetailActivity.this, ReturnApplayActivity.class);
                                intent.putExtra("order_sn", order_sn);
                                startActivity(intent);
                            }

                        }
                    });
                }
                tv_center.setVisibility(View.VISIBLE);
                // Buyout (买断) is offered for every in-use order whose type is not -1, and it opens
                // PayZuActivity with order_sn.
                tv_center.setText("买断");
                tv_center.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyShareDetailActivity.this, PayZuActivity.class);
                        intent.putExtra("order_sn", order_sn);
                        startActivity(intent);
                    }
                });
                // The renewal control appears only when changeterm is exactly "1". Tapping tv_days
                // opens ChoiceDaysDialog for this order.
                if (changeterm != null) {
                    if (changeterm.equals("1")) {//展示续租按钮
                        tv_days.setVisibility(View.VISIBLE);
                        tv_days.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ChoiceDaysDialog daysDialog = new ChoiceDaysDialog(MyShareDetailActivity.this, order_sn, "MyShareDetailActivity");
                                daysDialog.show();
                            }
                        });
                    }
                }
                // commentCounts "0" adds 去评价 on the right with the highlighted background and
                // gives the left and centre buttons the outlined style. A null commentCounts,
                // because the key never arrived, shows no review button.
                if ("0".equals(commentCounts)) {
                    tv_right.setVisibility(View.VISIBLE);
                    tv_right.setText("去评价");
                    tv_left.setBackgroundResource(R.drawable.btn_circle_black03_bg);
                    tv_left.setTextColor(getResources().getColor(R.color.black_3));
                    tv_center.setBackgroundResource(R.drawable.btn_circle_black03_bg);
                    tv_center.setTextColor(getResources().getColor(R.color.black_3));
                    tv_right.setBackgroundResource(R.drawable.btn_circle_bg);
                    tv_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The review screen gets the order id, the thumbnail URL, phoneDetail
                            // (name and market price) and order_comment_desc from the last
                            // response.
                            Intent intent = new Intent(MyShareDetailActivity.this, AssessActivity.class);
                            intent.putExtra("order_id", id);
                            intent.putExtra("goods_imgs", phoneImage);
                            intent.putExtra("name", phoneDetail);
                            intent.putExtra("order_comment_desc", order_comment_desc);
                            startActivity(intent);
                        }
                    });
                }
            }
        } else if (order_status.equals("50") || order_status.equals("60")) {//退还中
            tv_right.setVisibility(View.VISIBLE);
            orderStatus.setText("退还中");
            tv_right.setText("消费明细");
            tv_remain_name.setText("实付款：");
            tv_remain.setText("￥" + pay_amount);
            // During a return (50 or 60), buyout is offered only when sell_status is "1". The
            // consumption-detail button is always shown.
            if ("1".equals(sell_status)) {
                tv_center.setVisibility(View.VISIBLE);
                tv_center.setText("买断");
                tv_center.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyShareDetailActivity.this, PayZuActivity.class);
                        intent.putExtra("order_sn", order_sn);
                        startActivity(intent);
                    }
                });
            }
            tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyShareDetailActivity.this, PhoneTradeDetailActivity.class);
                    intent.putExtra("order_sn", order_sn);
                    startActivity(intent);
                }
            });
        } else if (order_status.equals("-2")) {//退还中
            // For order_status -2, sign_time 0 labels the order as cancelling and any other value
            // labels it as returning. The whole bottom bar is hidden, and only a later response
            // with other_type "0" shows it again.
            if (sign_time == 0) {
                orderStatus.setText("取消中");
            } else {
                orderStatus.setText("退还中");
            }
            tv_remain_name.setText("实付款：");
            tv_remain.setText("￥" + pay_amount);
            linear_bottom.setVisibility(View.GONE);
        } else if (order_status.equals("80")) {//完成订单
            orderStatus.setText("完成订单");
            tv_center.setVisibility(View.VISIBLE);
            tv_right.setVisibility(View.VISIBLE);
            tv_center.setText("消费明细");
            tv_right.setText("删除订单");
            tv_remain_name.setText("实付款：");
            tv_remain.setText("￥" + pay_amount);
            tv_center.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyShareDetailActivity.this, PhoneTradeDetailActivity.class);
                    intent.putExtra("order_sn", order_sn);
                    startActivity(intent);
                }
            });
            tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog backDialog = new AlertDialog.Builder(MyShareDetailActivity.this).create();
                    View backLayout = LayoutInflater.from(MyShareDetailActivity.this).inflate(R.layout.service_layout, null);
                    backDialog.show();
                    backDialog.getWindow().setContentView(backLayout);
                    TextView tvBackExplain = (TextView) backLayout.findViewById(R.id.tv_explain);
                    tvBackExplain.setText("确定删除订单吗？");
                    TextView tvBackSure = (TextView) backLayout.findViewById(R.id.tv_sure);
                    tvBackSure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelOrDeleteOrder("https://api.rental-service.example/v2/order/remove/" + StringUtils.getToken(MyShareDetailActivity.this));
                            backDialog.dismiss();
                        }
                    });
                    TextView tvBackCancle = (TextView) backLayout.findViewById(R.id.tv_cancle);
                    tvBackCancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            backDialog.dismiss();
                        }
                    });
                }
            });
            // The invoice request appears only while is_invoiced is 0, which is also its value
            // while the key has never arrived.
            if (is_invoiced == 0) {
                tv_left.setVisibility(View.VISIBLE);
                tv_left.setText("开票申请");
                tv_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The invoice screen gets the order id and order_sn, plus the delivery
                        // address and its id, both taken from address_info.
                        Intent intent = new Intent(MyShareDetailActivity.this, BillFirstActivity.class);
                        intent.putExtra("order_id", id);
                        intent.putExtra("order_sn", order_sn);
                        intent.putExtra("address", address);
                        intent.putExtra("address_id", address_id);
                        startActivity(intent);
                    }
                });
            }
        } else if (order_status.equals("-1")) {//已作废
            orderStatus.setText("已作废");
            // Left and centre are set INVISIBLE rather than GONE, so they keep their space and the
            // delete button stays in the right-hand position.
            tv_left.setVisibility(View.INVISIBLE);
            tv_center.setVisibility(View.INVISIBLE);
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setText("删除订单");
            tv_remain_name.setText("实付款：");
            tv_remain.setText("￥" + pay_amount);
            tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog backDialog = new AlertDialog.Builder(MyShareDetailActivity.this).create();
                    View backLayout = LayoutInflater.from(MyShareDetailActivity.this).inflate(R.layout.service_layout, null);
                    backDialog.show();
                    backDialog.getWindow().setContentView(backLayout);
                    TextView tvBackExplain = (TextView) backLayout.findViewById(R.id.tv_explain);
                    tvBackExplain.setText("确定删除订单吗？");
                    TextView tvBackSure = (TextView) backLayout.findViewById(R.id.tv_sure);
                    tvBackSure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelOrDeleteOrder("https://api.rental-service.example/v2/order/remove/" + StringUtils.getToken(MyShareDetailActivity.this));
                            backDialog.dismiss();
                        }
                    });
                    TextView tvBackCancle = (TextView) backLayout.findViewById(R.id.tv_cancle);
                    tvBackCancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            backDialog.dismiss();
                        }
                    });
                }
            });
        }
    }

    /**
     * Posts order_sn to the given URL while the loading dialog is up. A response with status 1
     * closes this screen. The server's msg is shown as a toast whatever the status. A body without
     * a numeric status only prints a stack trace and changes nothing.
     */
    private void cancelOrDeleteOrder(String url) {
        dialogReq(MyShareDetailActivity.this, "订单处理请求中...", true);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("order_sn", order_sn);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String str = responseInfo.result;
                closeLoading();
                if (!StringUtils.goLogin(MyShareDetailActivity.this, str)) {
                    try {
                        JSONObject object = new JSONObject(str);
                        if (1 == object.getInt("status")) {
                            // finish() comes before the toast, so the message still appears while
                            // this screen closes.
                            finish();
                        }
                        ToastUtils.toastLong(MyShareDetailActivity.this, object.getString("msg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeLoading();
                ToastUtils.toastShort(MyShareDetailActivity.this, "请求出现异常！");
            }
        });
    }

    /**
     * The parameter type shadows the activity field of the same name: 1 comes from the 去冻结 button
     * and 0 from the 付尾款 button. Both cases post order_sn to the freezeurl endpoint. On status 1
     * they open wapFreezeUrl with ACTION_VIEW when isWeiboInstalled.isZFBClientAvailable returns
     * true, or toast R.string.zhifubao when it returns false. Any other status toasts the server's
     * msg.
     */
    private void initFreezeUrl(final int type) {
        dialogReq(MyShareDetailActivity.this, "请求中...", true);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("order_sn", order_sn);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.rental-service.example/v2/order/freezeurl/" + StringUtils.getToken(MyShareDetailActivity.this), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String str = responseInfo.result;
                closeLoading();
                if (!StringUtils.goLogin(MyShareDetailActivity.this, str)) {
                    try {
                        JSONObject object = new JSONObject(str);
                        if (1 == object.getInt("status")) {
                            // Case 1 saves order_sn, pay_amount and warning before opening
                            // wapFreezeUrl. Case 0 depends on what its caller already saved, which
                            // used remain_amount as pay_money.
                            if (type == 1) {
                                SharePreferenceUtils.saveOrderString("order_sn", order_sn, MyShareDetailActivity.this);
                                SharePreferenceUtils.saveOrderString("pay_money", pay_amount, MyShareDetailActivity.this);
                                SharePreferenceUtils.saveOrderString("warning", warning, MyShareDetailActivity.this);
                                if (isWeiboInstalled.isZFBClientAvailable(MyShareDetailActivity.this)) {//已安装
                                    Uri uri = Uri.parse(object.getString("wapFreezeUrl"));
                                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(it);
                                } else {
                                    ToastUtils.toastLong(MyShareDetailActivity.this, getResources().getString(R.string.zhifubao));
                                }
                            } else {
                                if (isWeiboInstalled.isZFBClientAvailable(MyShareDetailActivity.this)) {//已安装
                                    if (!"".equals(object.getString("wapFreezeUrl"))) {
                                        Uri uri = Uri.parse(object.getString("wapFreezeUrl"));
                                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                        startActivity(it);
                                    } else {
                                        // With an empty wapFreezeUrl the balance path falls back
                                        // to PayActivity, opened without extras. It therefore
                                        // depends on the values the 付尾款 button saved before
                                        // calling initFreezeUrl(0).
                                        startActivity(new Intent(MyShareDetailActivity.this, PayActivity.class));
                                    }
                                } else {
                                    ToastUtils.toastLong(MyShareDetailActivity.this, getResources().getString(R.string.zhifubao));
                                }
                            }
                        } else {
                            ToastUtils.toastLong(MyShareDetailActivity.this, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeLoading();
                ToastUtils.toastShort(MyShareDetailActivity.this, "请求出现异常！");
            }
        });
    }

    /**
     * The address row opens the same logistics screen as the tracking button, keyed by order_sn.
     * goods_item_id and color are null until a load succeeds, so tapping the goods row early opens
     * PhoneDetailActivity with null extras.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_return:
                finish();
                break;
            case R.id.relative_address:
                Intent intent = new Intent(this, LogisticsInfoActivity.class);
                intent.putExtra("order_sn", order_sn);
                startActivity(intent);
                break;
            case R.id.relative_to_phone_detail:
                Intent intent1 = new Intent(MyShareDetailActivity.this, PhoneDetailActivity.class);
                intent1.putExtra("goods_item_id", goods_item_id);
                intent1.putExtra("color", color);
                startActivity(intent1);
                break;
        }
    }

    /**
     * Each call applies a fresh default Configuration to the app resources, which sets fontScale
     * back to 1, so text sizes here do not follow the system font size. It runs on every
     * getResources call, including the getColor lookups in setButtonAndStatus and the getString
     * lookups in initFreezeUrl.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
