/*
 * Runs the screen that confirms a reservation order before payment. The address comes from intent
 * extras, or from the user's default address when none is passed. A preview request then fills the
 * goods, deposit, fee rows, accessories and protocol list. A bottom popup changes the credit type,
 * which lives in the "AuthType" preference that every preview posts as credit_type. Shared state
 * ties this together: address_id, order_sn and price from the latest preview, and the static
 * protocolIsChick flag are all checked or passed on when the confirm button opens the payment
 * screen.
 */
package com.landemex.share.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.landemex.share.adapter.ProtocolAdapter;
import com.landemex.share.adapter.YuDingMsgAdapter;
import com.landemex.share.bean.PeiJianBean;
import com.landemex.share.bean.ProtocolBean;
import com.landemex.share.bean.YuDingMsgBean;
import com.landemex.share.utils.SharePreferenceUtils;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;
import com.landemex.share.view.NoScrollListview;
import com.landemex.share.view.ProtocolDialog;
import com.landemex.share.view.SquareImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmYuDingOrderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the address picker, matched again in onActivityResult.
     */
    private static final int SHOU_HUO_ADDRESS = 1;
    private NoScrollListview list_view, list_view_pei_jian, list_view_protocol;
    private List<YuDingMsgBean> listYuDingMsg;
    private List<PeiJianBean> listPeiJian;
    private List<ProtocolBean> listProtocol;
    private TextView tv_money;
    private TextView xiaobai_prompt;
    private TextView tv_name, tv_phone, tv_address, tv_phone_msg, tv_zhima, tv_pays;
    private SquareImageView iv_phone;
    ImageView iv_type;
    private TextView tv_pay_ding_jin, tv_title, tv_hua_bei;
    TextView tv_type_detail;
    private Button btn_confirm;
    private RelativeLayout relative_return, relative_address, relative_zhima;
    /**
     * price holds the preview's reserve_price and order_sn its order number, both handed to the
     * payment screen; goods_item_id and days are passed to each ProtocolDialog.
     */
    private String price, goods_item_id, days, order_sn;
    /**
     * Points at the most recently created instance; onCreate assigns it.
     */
    public static ConfirmYuDingOrderActivity confirmYuDingOrderActivity;
    private SeekBar seekbar;
    /**
     * Stays null until the intent, the default-address lookup or the picker supplies one; an empty
     * value blocks the confirm button and is posted as-is in every preview.
     */
    private String address_id = null;
    private Double freeze_amount = 0.00, pay_amount = 0.00, coupon_amount = 0.00, pei_jian_price = 0.00, total_amount = 0.00;
    /**
     * huabei is only set to 0 here, by the "no authorization" choice in the popup.
     */
    private int huabei, max_price;
    private Double postfee_amount;
    private String wapFreezeUrl;
    /**
     * Static, so it outlives this activity and is shared with ProtocolAdapter and ProtocolDialog,
     * which report the checkbox through getProtocolState. The confirm button reads it, and it is
     * cleared each time this screen is created.
     */
    private static boolean protocolIsChick;//用来保存协议选中状态

    /**
     * protocolIsChick is reset before init because init's preview builds the ProtocolAdapter from
     * the flag's current value; a checkbox ticked on an earlier screen would otherwise appear
     * already agreed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confrim_yu_ding_order);
        confirmYuDingOrderActivity = this;
        protocolIsChick = false;
        init();
    }

    /**
     * Runs when the user comes back from another activity, such as the credit page opened by
     * reqAuthType or the payment screen, and reloads the preview only for credit types "1" and
     * "2"; after the "0" choice nothing is refetched.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (SharePreferenceUtils.readAuthType("AuthType", this).equals("1")) {//芝麻
            preOrder();
        } else if (SharePreferenceUtils.readAuthType("AuthType", this).equals("2")) {//小白
            preOrder();
        }
    }

    private void init() {
        // Every fresh screen starts with credit type "1", whatever was stored before, so the first
        // preview always posts credit_type 1.
        SharePreferenceUtils.saveAuthType("AuthType", "1", this);
        relative_return = (RelativeLayout) findViewById(R.id.relative_return);
        relative_address = (RelativeLayout) findViewById(R.id.relative_address);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("确认订单");
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_address = (TextView) findViewById(R.id.tv_address);
        iv_phone = (SquareImageView) findViewById(R.id.iv_phone);
        tv_phone_msg = (TextView) findViewById(R.id.tv_phone_msg);
        tv_money = (TextView) findViewById(R.id.tv_money);
        iv_type = (ImageView) findViewById(R.id.iv_type);
        tv_type_detail = (TextView) findViewById(R.id.tv_type_detail);
        tv_zhima = (TextView) findViewById(R.id.tv_zhima);
        list_view_pei_jian = (NoScrollListview) findViewById(R.id.list_view_pei_jian);
        list_view = (NoScrollListview) findViewById(R.id.list_view);
        list_view_protocol = (NoScrollListview) findViewById(R.id.list_view_protocol);
        relative_zhima = (RelativeLayout) findViewById(R.id.relative_zhima);
        tv_pay_ding_jin = (TextView) findViewById(R.id.tv_pay_ding_jin);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        tv_hua_bei = (TextView) findViewById(R.id.tv_hua_bei);
        tv_pays = (TextView) findViewById(R.id.tv_pays);
        xiaobai_prompt = (TextView) findViewById(R.id.xiaobai_prompt);
        xiaobai_prompt.setVisibility(View.GONE);
        relative_zhima.setOnClickListener(this);
        relative_return.setOnClickListener(this);
        relative_address.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        String s = getIntent().getStringExtra("address") + getIntent().getStringExtra("userName") + getIntent().getStringExtra("userPhone");
        // The "id" extra decides the address path: when it is missing or empty the default address
        // is looked up.
        address_id = getIntent().getStringExtra("id");
        tv_address.setText(getIntent().getStringExtra("address"));
        tv_name.setText(getIntent().getStringExtra("userName"));
        tv_phone.setText(getIntent().getStringExtra("userPhone"));
        // Both calls go out: the first preview is posted with the empty address_id, and if a
        // default address exists, initMoRenAddress starts a second preview carrying its id.
        if (TextUtils.isEmpty(address_id)) {
            initMoRenAddress();
        }
        preOrder();
    }

    //小白信用和芝麻信用的协议状态（用来控制下单提交）
    public static void getProtocolState(boolean protocolIs) {
        protocolIsChick = protocolIs;
    }

    /**
     * The default-address request sends the token in the URL path and hides the address row when
     * the body is empty, "{}" or "[]". init calls it when the page is opened without an address,
     * and the preview is reloaded so the reservation takes the default address.
     */
    private void initMoRenAddress() {
        HttpUtils httpUtils = new HttpUtils();
        // Caps xUtils' reuse of a cached GET response at 200 ms, so reopening the screen fetches
        // fresh data.
        httpUtils.configCurrentHttpCacheExpiry(200);
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.rental.example/v3/user/addressgetdefault/" + StringUtils.getToken(this), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String str = responseInfo.result;
                if (!"{}".equals(str) && !"[]".equals(str) && !TextUtils.isEmpty(str)) {
                    relative_address.setVisibility(View.VISIBLE);
                    try {
                        JSONObject obiect = new JSONObject(str);
                        address_id = obiect.getString("id");
                        // The four parts are joined without separators; a missing key throws,
                        // which the catch below swallows, leaving earlier fields set and skipping
                        // the reload.
                        tv_address.setText(obiect.getString("province_name") + obiect.getString("city_name") + obiect.getString("area_name") + obiect.getString("consigneeAddress"));
                        tv_name.setText(obiect.getString("consigneeName"));
                        tv_phone.setText(obiect.getString("consigneePhone"));
                        preOrder();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // address_id keeps its old value here, so a screen opened without an address
                    // still gets the "choose an address" toast on confirm.
                    relative_address.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.toastShort(ConfirmYuDingOrderActivity.this, "请求出现异常！");
            }
        });
    }

    /**
     * Single entry point used by init, onRestart and the default-address callback; the popup paths
     * call initGoodMsgAfter directly.
     */
    private void preOrder() {
        initGoodMsgAfter();
    }

    private void initGoodMsgAfter() {
        // The loading dialog is closed in both callbacks, on success before any parsing.
        dialogReq(this, "加载中...", true);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        httpUtils.configCurrentHttpCacheExpiry(200);
        // goods_item_id and term_id come from the reservation preferences, not from this screen's
        // intent.
        params.addBodyParameter("goods_item_id", SharePreferenceUtils.readYuDing("goods_item_id", this));
        params.addBodyParameter("term_id", SharePreferenceUtils.readYuDing("term_id", this));
        params.addBodyParameter("address_id", address_id);
        // The stored credit type goes into the request, so switching type changes the deposit and
        // rows the server returns.
        params.addBodyParameter("credit_type", SharePreferenceUtils.readAuthType("AuthType", this));
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.rental.example/v4/order/preorderreserve/" + StringUtils.getToken(this),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeLoading();
                        // When goLogin returns true the body is not parsed and the screen keeps
                        // its previous contents.
                        if (!StringUtils.goLogin(ConfirmYuDingOrderActivity.this, responseInfo.result)) {
                            // A "{}" or "[]" body leaves every field unchanged.
                            if (!"{}".equals(responseInfo.result) && !"[]".equals(responseInfo.result)) {
                                try {
                                    JSONObject object = new JSONObject(responseInfo.result);
                                    JSONObject object1 = object.getJSONObject("goods");
                                    ImageLoader.getInstance().displayImage(object1.getString("goods_thumb"), iv_phone);
                                    // Three lines of text: name, attribute and official price,
                                    // e.g. "X\n128G\n4999".
                                    tv_phone_msg.setText(object1.getString("name") + "\n" + object1.getString("attribute") + "\n" + object1.getString("official_price"));
                                    tv_phone_msg.setLineSpacing(1, 1.2f);
                                    tv_money.setText(object1.getString("price"));
                                    tv_zhima.setText(object.getString("credit_score"));
                                    // Button label and price share one value: a reserve_price of
                                    // "99" shows "订金99" and is later sent as reserve_amount.
                                    btn_confirm.setText("订金" + object.getString("reserve_price"));
                                    price = object.getString("reserve_price");
                                    // Without order_sn the payment screen receives whatever
                                    // jsonToString returns for it.
                                    order_sn = StringUtils.jsonToString(object, "order_sn");
                                    tv_pay_ding_jin.setText("￥" + object.getString("total_amount"));

                                    // A "[]" value hides the accessory list; any other value is
                                    // parsed as an array, and a missing key throws into the catch
                                    // below, stopping the rest of the parsing.
                                    if (object.getString("accessories") == null || object.getString("accessories").equals("[]")) {
                                        list_view_pei_jian.setVisibility(View.GONE);
                                    } else {
                                        list_view_pei_jian.setVisibility(View.VISIBLE);
                                        // A new list is built on each preview, so a reload
                                        // replaces the rows instead of appending to them.
                                        listPeiJian = new ArrayList<>();
                                        JSONArray arrayPetJian = object.getJSONArray("accessories");
                                        for (int i = 0; i < arrayPetJian.length(); i++) {
                                            JSONObject objectPetJian = arrayPetJian.getJSONObject(i);
                                            PeiJianBean bean = new PeiJianBean();
                                            bean.setName(objectPetJian.getString("name"));
                                            bean.setPrice(objectPetJian.getString("price"));
                                            listPeiJian.add(bean);
                                        }
                                        list_view_pei_jian.setAdapter(new PeiJianAdapter(ConfirmYuDingOrderActivity.this, listPeiJian));
                                    }

                                    listYuDingMsg = new ArrayList<>();
                                    // "data" is required; each row needs market, amount and desc,
                                    // or parsing stops at that row.
                                    JSONArray array = object.getJSONArray("data");
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject objectYuDingMsg = array.getJSONObject(i);
                                        YuDingMsgBean bean = new YuDingMsgBean();
                                        bean.setMarket(objectYuDingMsg.getString("market"));
                                        bean.setAmount(objectYuDingMsg.getString("amount"));
                                        bean.setDesc(objectYuDingMsg.getString("desc"));
                                        listYuDingMsg.add(bean);
                                    }
                                    list_view.setAdapter(new YuDingMsgAdapter(ConfirmYuDingOrderActivity.this, listYuDingMsg));

                                    goods_item_id = StringUtils.jsonToString(object, "goods_item_id");
                                    days = StringUtils.jsonToString(object, "days");
                                    tv_type_detail.setText(object.getString("credit_name"));
                                    tv_zhima.setText(object.getString("credit_score"));
                                    // Without a "read" array the old protocol adapter and the
                                    // stored agreement flag stay as they were.
                                    if (object.has("read")) {
                                        listProtocol = new ArrayList<>();
                                        JSONArray array1 = object.getJSONArray("read");
                                        for (int i = 0; i < array1.length(); i++) {
                                            JSONObject objectProtocol = array1.getJSONObject(i);
                                            ProtocolBean bean = new ProtocolBean();
                                            bean.setName(objectProtocol.getString("name"));
                                            bean.setTitle(objectProtocol.getString("title"));
                                            bean.setLink(objectProtocol.getString("link"));
                                            listProtocol.add(bean);
                                        }
                                        // Passing protocolIsChick lets the rebuilt checkbox show
                                        // the agreement the user already gave before this reload.
                                        list_view_protocol.setAdapter(new ProtocolAdapter(ConfirmYuDingOrderActivity.this, listProtocol,protocolIsChick,
                                                "ConfirmYuDingOrderActivity", new ProtocolAdapter.OnItemClickListener(){
                                            @Override
                                            public void onItemClick(int position, ProtocolAdapter.ProtocolViewHolder finalViewHolder) {
                                                // A tap opens the dialog for that row's title and
                                                // link, along with the row's view holder, the
                                                // previewed goods_item_id and days, and the user id
                                                // from preferences.
                                                new ProtocolDialog(ConfirmYuDingOrderActivity.this, listProtocol.get(position).getTitle(), listProtocol.get(position).getLink(),
                                                        "ConfirmYuDingOrderActivity", finalViewHolder, goods_item_id, days, SharePreferenceUtils.readUser("id", ConfirmYuDingOrderActivity.this)).show();
                                            }
                                        }));
                                    }

                                } catch (JSONException e) {
                                    // Any JSON error leaves the screen half-updated: fields set
                                    // before the failing key keep their new values.
                                    e.printStackTrace();
                                }

                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // On network failure the fields keep the last successful preview.
                        closeLoading();
                        ToastUtils.toastShort(ConfirmYuDingOrderActivity.this, "请求出现异常！");
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SHOU_HUO_ADDRESS:
                // data is null when the address screen is closed without returning a result, and
                // then nothing changes. A returned "address" that is the literal string "null" is
                // treated as no selection.
                Bundle bundle = data != null ? data.getExtras() : null;
                if (bundle != null && !"null".equals(bundle.getString("address"))) {
                    // Only the address fields change; the preview is not requested again here.
                    address_id = bundle.getString("id");
                    tv_name.setText(bundle.getString("userName"));
                    tv_phone.setText(bundle.getString("userPhone"));
                    tv_address.setText(bundle.getString("address"));
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_address:
                Intent intent = new Intent(this, ShouHuoAddressActivity.class);
                intent.putExtra("type", "addYuDing");
                // The current address_id (the intent's, else the default one once it has loaded) is
                // passed along so the address screen can mark it.
                intent.putExtra("id", address_id);
                startActivityForResult(intent, SHOU_HUO_ADDRESS);
                break;
            case R.id.relative_zhima:
                // Clears the "comeFrom" reservation preference before the popup opens.
                SharePreferenceUtils.saveYuDingString("comeFrom", "", this);
                // The popup builds and shows itself in its constructor; the object is not kept.
                new AuthTypePopupwindow(this, relative_zhima);
                break;
            case R.id.btn_confirm:
                // Order of checks: an address is required first, then the protocol agreement. Only
                // when both pass does the payment screen open, with the reservation's order number,
                // the reserve price and the current credit type.
                if (TextUtils.isEmpty(address_id)) {
                    ToastUtils.toastLong(this, "请选择地址！");
                } else if (!protocolIsChick){
                    ToastUtils.toastLong5(this, "请勾选同意上述协议，即可下单！");
                } else {
                    Intent intent1 = new Intent(this, PayYuDingActivity.class);
                    // order_sn and price come from the latest successful preview, so they stay
                    // null if no preview has parsed yet.
                    intent1.putExtra("order_sn", order_sn);
                    intent1.putExtra("reserve_amount", price);
                    intent1.putExtra("address_id", address_id);
                    intent1.putExtra("AuthType", SharePreferenceUtils.readAuthType("AuthType", this));
                    startActivity(intent1);
                }
                break;
            case R.id.relative_return:
                finish();
                break;
        }
    }


    /***
     * 信用方式的选择
     */
    public class AuthTypePopupwindow extends PopupWindow {
        public PopupWindow popupWindow;

        /**
         * All the work uses the inner popupWindow; the enclosing PopupWindow instance is never
         * shown itself.
         */
        public AuthTypePopupwindow(Context context, View view) {
            View inflate = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.layout_auth_type, null);
            popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Focus, outside touches and the background drawable together let a tap outside the
            // popup or the back key dismiss it.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.update();
            // Translucent black, with an alpha of 0x30 out of 0xFF, behind the popup's content.
            ColorDrawable dw = new ColorDrawable(0x30000000);
            popupWindow.setBackgroundDrawable(dw);
            popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

            Animation an = AnimationUtils.loadAnimation(context, R.anim.fade_ins);
            inflate.startAnimation(an);
            LinearLayout ll_popup = (LinearLayout) inflate.findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2));
            // Restores full window opacity whenever the popup closes, whichever button closed it.
            popupWindow.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = ConfirmYuDingOrderActivity.this.getWindow().getAttributes();
                    lp.alpha = 1f;
                    ConfirmYuDingOrderActivity.this.getWindow().setAttributes(lp);
                }
            });
            TextView tv_out = (TextView) inflate.findViewById(R.id.tv_out);
            tv_out.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            Button bt1 = (Button) inflate.findViewById(R.id.item_popupwindows_zhima);
            Button bt2 = (Button) inflate.findViewById(R.id.item_popupwindows_xiaobai);
            Button bt3 = (Button) inflate.findViewById(R.id.item_popupwindows_no);
            Button bt4 = (Button) inflate.findViewById(R.id.item_popupwindows_cancel);

            // For types "1" and "2" the choice is only stored after the server confirms it in
            // reqAuthType; until then AuthType keeps its old value.
            bt1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iv_type.setVisibility(View.VISIBLE);
                    reqAuthType(popupWindow, "1");
                }
            });
            bt2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iv_type.setVisibility(View.VISIBLE);
                    reqAuthType(popupWindow, "2");
                }
            });

            // "No authorization" needs no server call: it resets the labels, stores type "0" and
            // reloads the preview at once.
            bt3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iv_type.setVisibility(View.GONE);
                    tv_type_detail.setText("选择信用方式");
                    tv_zhima.setText("不授权");
                    huabei = 0;
                    SharePreferenceUtils.saveAuthType("AuthType", "0", ConfirmYuDingOrderActivity.this);
                    popupWindow.dismiss();
                    initGoodMsgAfter();
                }
            });
            bt4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
        }
    }

    /**
     * Asks the server about the chosen type. A status of 1 stores the type, reloads the preview
     * and closes the popup. Any other status opens ProtocolActivity with the returned url for that
     * type and leaves AuthType unchanged, so the onRestart reload on return still uses the old
     * type. A body without "status" throws, and the popup stays open.
     */
    private void reqAuthType(PopupWindow popupWindow, String interimType) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("credit_type", interimType);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.rental.example/v5/order/getusercreditscore/" + StringUtils.getToken(this), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                String str = responseInfo.result;
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    if (jsonObject.getInt("status") == 1) {
                        SharePreferenceUtils.saveAuthType("AuthType", interimType, ConfirmYuDingOrderActivity.this);
                        initGoodMsgAfter();
                        popupWindow.dismiss();
                    } else {
                        // Both branches open the same page and differ only in title; a type other
                        // than "1" or "2" just leaves the popup open.
                        if (interimType.equals("1")) {
                            Intent intent = new Intent(ConfirmYuDingOrderActivity.this, ProtocolActivity.class);
                            intent.putExtra("title", "芝麻信用");
                            intent.putExtra("content", "order");
                            intent.putExtra("AuthTypeUrl", jsonObject.getString("url"));
                            startActivity(intent);
                            popupWindow.dismiss();
                        } else if (interimType.equals("2")) {
                            popupWindow.dismiss();
                            Intent intent = new Intent(ConfirmYuDingOrderActivity.this, ProtocolActivity.class);
                            intent.putExtra("title", "小白信用");
                            intent.putExtra("content", "order");
                            intent.putExtra("AuthTypeUrl", jsonObject.getString("url"));
                            startActivity(intent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }
}
