/*
 * Shows the signed-in user's saved delivery addresses and, when opened with a "type" extra naming
 * a calling screen, hands the tapped address back to that caller as an activity result. Each
 * onStart fetches the list over HTTP, parses the JSON array into AddressBean objects kept in lcs,
 * and binds them to the ListView. The item-click listener reads lcs by position, so it depends on
 * a load having succeeded first. The same type extra decides which result Intent is built on item
 * tap and on leaving the screen, and which type the add-address screen is given.
 */
package com.landemex.share.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.landemex.share.R;
import com.landemex.share.adapter.ShouHuoAddressAdapter;
import com.landemex.share.bean.AddressBean;
import com.landemex.share.helper.ActivityManager;
import com.landemex.share.utils.SharePreferenceUtils;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ShouHuoAddressActivity extends BaseActivity implements View.OnClickListener {

    private Button btnAddAddress;
    private ListView listView;
    /**
     * Caller tag read once from the launching Intent. The recognised values are addPay, addYuDing,
     * confirmYuDing, saleAddress and billAddress; with any other value or null, an item tap that
     * passes the area check ends at the null check on intent and the screen stays open.
     */
    private String type;
    /**
     * Result Intent shared by the item-click handler and returnActivity. Both assign it only when
     * type matches a known tag, so for an unknown tag it stays null, which the click handler
     * checks before filling extras.
     */
    private Intent intent = null;
    /**
     * Addresses from the last successful response, in server order. It is null until the first
     * load parses, and each reload replaces it with a new list rather than appending to it.
     */
    private List<AddressBean> lcs;
    private ImageView iv_empty_msg;
    /**
     * Public static handle to an instance of this screen, reachable from other classes without an
     * Intent.
     */
    public static ShouHuoAddressActivity SHOU_HUO_ADDRESS_ACTIVITY;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_address);
        // Assigned on every onCreate, so it holds the most recently created instance.
        SHOU_HUO_ADDRESS_ACTIVITY = this;
        initView();
        // Registered with the app-wide ActivityManager here and removed again in onDestroy, so the
        // two calls must stay paired.
        ActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name here must match the one passed to onPageEnd in onPause for the analytics
        // page session to pair up.
        MobclickAgent.onPageStart("ShouHuoAddressActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ShouHuoAddressActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The address list loads only when goLoginIfNoToken returns false, and it reloads on every
        // onStart, so returning from the add-address screen refreshes the list.
        if(!StringUtils.goLoginIfNoToken(this)){
            setAddressData();
        }
    }

    private void initView() {
        RelativeLayout back = (RelativeLayout) findViewById(R.id.relative_return);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("收货地址");
        // The list stays empty until setAddressData binds an adapter; only the click listener is
        // attached here.
        listView = (ListView) findViewById(R.id.listview);
        listView.setDividerHeight(3);
        btnAddAddress = (Button) findViewById(R.id.btn_addAddress);
        iv_empty_msg = (ImageView) findViewById(R.id.iv_empty_msg);
        back.setOnClickListener(this);
        btnAddAddress.setOnClickListener(this);
        // Read once, before any click can happen, and never updated, so every click and back press
        // uses the same caller tag.
        type =  getIntent().getStringExtra("type");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An address whose area flag is false only shows a toast; no result is set and the
                // screen stays open for another choice.
                if(!lcs.get(position).isArea_flag()){
                    ToastUtils.toastLong(ShouHuoAddressActivity.this,"该地址暂不支持下单！");
                }else{
                    if("addPay".equals(type)){
                        intent = new Intent(ShouHuoAddressActivity.this, ConfirmOrderActivity.class);
                    }else if("addYuDing".equals(type)){
                        intent = new Intent(ShouHuoAddressActivity.this, YuYueOrYuDingActivity.class);
                    }else if("confirmYuDing".equals(type)){
                        intent = new Intent(ShouHuoAddressActivity.this, ConfirmYuDingOrderActivity.class);
                    }else if("saleAddress".equals(type)){
                        intent = new Intent(ShouHuoAddressActivity.this, SaleServiceApplayActivity.class);
                    }else if("billAddress".equals(type)){
                        intent = new Intent(ShouHuoAddressActivity.this, BillSelfActivity.class);
                    }
                    if(intent == null){
                        return;
                    }
                    // The parts are joined with no separator; for example province "A", city "B",
                    // area "C" and detail "D" give "ABCD".
                    intent.putExtra("address",lcs.get(position).getProvince_name()+lcs.get(position).getCity_name()+
                            lcs.get(position).getArea_name()+lcs.get(position).getConsigneeAddress());
                    intent.putExtra("userName",lcs.get(position).getConsigneeName());
                    intent.putExtra("userPhone",lcs.get(position).getConsigneePhone());
                    intent.putExtra("id",lcs.get(position).getId());
                    // The caller receives these extras in its onActivityResult once finish runs;
                    // finish must come after setResult or the result is lost.
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });
    }

    /**
     * Starts a GET for the user's address list with a loading dialog and, on reply, fills lcs and
     * switches between the list and the empty image.
     */
    private void setAddressData() {
        dialogReq(this, "加载中...", true);
        HttpUtils httpUtils = new HttpUtils();
        // Responses are cached by xUtils for only 500 ms, so a return to this screen after that
        // fetches fresh data from the server.
        httpUtils.configCurrentHttpCacheExpiry(500);
        httpUtils.send(HttpRequest.HttpMethod.GET,
                "https://shop.example/v3/user/address/" + StringUtils.getToken(this), new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String str = responseInfo.result;
                        // The dialog is closed before the login check, so it does not stay on
                        // screen when StringUtils.goLogin handles the response and this method
                        // returns early.
                        closeLoading();
                        if(StringUtils.goLogin(ShouHuoAddressActivity.this,str)){
                            return;
                        }
                        // This is a literal text match; a body such as "[ ]" with a space goes to
                        // the parser instead, yields an empty array, and reaches the size check
                        // below.
                        if ("{}".equals(str) || "[]".equals(str)) {
                            iv_empty_msg.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            Gson gson = new Gson();
                            JsonParser parser = new JsonParser();
                            JsonArray Jarray;
                            try {
                                // getAsJsonArray throws IllegalStateException when the root is an
                                // object or primitive; on either error a toast is shown and the
                                // views and lcs are left as they were.
                                Jarray = parser.parse(str).getAsJsonArray();
                            } catch (JsonParseException | IllegalStateException e) {
                                ToastUtils.toastLong(ShouHuoAddressActivity.this, "请求出现异常！");
                                return;
                            }
                            lcs = new ArrayList<>();
                            for (JsonElement obj : Jarray) {
                                AddressBean cse = gson.fromJson(obj, AddressBean.class);
                                lcs.add(cse);
                            }
                            // The size check covers a non-empty body that still parses to an empty
                            // array, showing the empty image in that case too.
                            if (lcs.size() <= 0) {
                                iv_empty_msg.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            } else {
                                iv_empty_msg.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                // The launching Intent's "id" extra goes to the adapter along with
                                // the fresh list.
                                listView.setAdapter(new ShouHuoAddressAdapter(ShouHuoAddressActivity.this, lcs, getIntent().getStringExtra("id")));
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On network failure only a toast is shown, and any list from an earlier
                        // load stays visible.
                        closeLoading();
                        ToastUtils.toastLong(ShouHuoAddressActivity.this, "请求出现异常！");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // returnActivity must run before finish so the caller-specific result is set before
            // the screen closes.
            case R.id.relative_return:
                returnActivity();
                finish();
                break;
            case R.id.btn_addAddress:
                String cert = SharePreferenceUtils.readUser("validate_step", ShouHuoAddressActivity.this);
                // Only the stored value "0" blocks adding; the user is then sent to
                // AuthentActivity instead of the add form.
                if (cert.equals("0")) {
                    ToastUtils.toastLong(this, "实名认证通过后才可添加地址");
                    startActivity(new Intent(this, AuthentActivity.class));
                } else {
                    Intent intent = new Intent(this, AddNewAddressActivity.class);
                    // Only the addPay and addYuDing callers pass a type on to the add form; other
                    // callers open it with no type extra.
                    if("addPay".equals(type)){
                        intent.putExtra("type","addShouHuoForPay");
                    }else if("addYuDing".equals(type)){
                        intent.putExtra("type","addShouHuoForYuDing");
                    }
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * For each known caller tag, sets RESULT_OK with an "address" extra holding the four-letter
     * string "null", not a missing extra. For an unknown tag no result is set, so the caller
     * receives Android's default RESULT_CANCELED.
     */
    private void returnActivity(){
        if("addPay".equals(type)){
            intent = new Intent(ShouHuoAddressActivity.this, ConfirmOrderActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("address","null");
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }else if("addYuDing".equals(type)){
            intent = new Intent(ShouHuoAddressActivity.this, YuYueOrYuDingActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("address","null");
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }else if("confirmYuDing".equals(type)){
            intent = new Intent(ShouHuoAddressActivity.this, ConfirmYuDingOrderActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("address","null");
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }else if("saleAddress".equals(type)){
            intent = new Intent(ShouHuoAddressActivity.this, SaleServiceApplayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("address","null");
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }else if("billAddress".equals(type)){
            intent = new Intent(ShouHuoAddressActivity.this, SaleServiceApplayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("address","null");
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // returnActivity runs for every key press, not only back; only the back key finishes the
        // screen here, and the superclass still handles the event afterwards.
        returnActivity();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
