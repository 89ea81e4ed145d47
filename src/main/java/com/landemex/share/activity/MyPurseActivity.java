/*
 * Shows the user's wallet by posting to a wallet endpoint keyed by the stored token, on create and
 * again on every restart. The JSON reply fills the total, balance and giving fields, up to two
 * deposit lines and an optional list of service fees. The same reply sets the zfbType, wxType and
 * jdType flags, which are handed to the fee payment screen and the recharge screen, so those
 * screens get the flags from the most recent response parsed. initView must run before getPriceMsg
 * because the callback writes into the views that initView binds.
 */
package com.landemex.share.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.landemex.share.R;
import com.landemex.share.adapter.PaurseAdapter;
import com.landemex.share.bean.DepositBean;
import com.landemex.share.bean.UserPriceBean;
import com.landemex.share.bean.UserPriceListBean;
import com.landemex.share.helper.ActivityManager;
import com.landemex.share.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPurseActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Set to the most recently created instance in onCreate; nothing in this class clears it.
     */
    public static MyPurseActivity myPurseActivity;
    private RelativeLayout relative_huabei, relative_desipot, relative_days;
    private Button btnRechange;
    private ListView listView, listViewDeposit;
    private TextView tvMoneyBack;
    private TextView tvShowLastDay;
    private TextView tvShowMoney, tvTitle;
    private TextView tv_myFree, tv_zs_money, tv_cz_money, tv_deposit_cash, tv_deposit_cash1;
    private LinearLayout linear_free;
    private TextView tv_huabei, tv_xianjin;
    /**
     * All three flags start at "0" and change only when a response is parsed. A tap on a fee row
     * or on recharge before that passes "0" for each one.
     */
    private String zfbType = "0";
    private String wxType = "0";
    private String jdType = "0";
    private View view3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_purse);
        myPurseActivity = this;
        // Views are bound before the request is sent, so the callback never finds these fields
        // null.
        initView();
        getPriceMsg();
        ActivityManager.getInstance().addActivity(this);
        MobclickAgent.setCatchUncaughtExceptions(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyPurseActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyPurseActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Fetches again whenever the activity returns from being stopped, for example after the
        // recharge or fee payment screen closes, so the figures are refreshed.
        getPriceMsg();

    }

    private void getPriceMsg() {
        HttpUtils httpUtils = new HttpUtils();
        // The token is appended to the URL path, and no request body is built.
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.shop.example/v3/user/wallet/" + StringUtils.getToken(this), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String str = responseInfo.result;
                Gson gson = new Gson();
                UserPriceBean bean = gson.fromJson(str, UserPriceBean.class);
                // Total is the sum of balance and giving: balance "12.5" and giving "3" give 15.5
                // before formatting. Double.valueOf throws if either string is null or not
                // numeric, and that stops the rest of this callback.
                tvShowMoney.setText(StringUtils.double2Point(Double.valueOf(bean.getBalance()) + Double.valueOf(bean.getGiving())));
                tv_cz_money.setText(bean.getBalance());
                tv_zs_money.setText(bean.getGiving());
                // Both values are turned back into JSON text with toString so they can be
                // re-parsed below as arrays. getAsJsonArray throws if the text is not an array.
                String newStr = bean.getServicefee().toString();
                String depositStr = bean.getCash().toString();
                JsonParser parser = new JsonParser();
                List<DepositBean> depositList = new ArrayList<DepositBean>();
                JsonArray depositAarray = parser.parse(depositStr).getAsJsonArray();
                for (JsonElement obj : depositAarray) {
                    DepositBean depositBean = gson.fromJson(obj, DepositBean.class);
                    depositList.add(depositBean);
                }
                // Only the first two deposit entries are shown: entry 0 goes to tv_huabei and
                // entry 1 to tv_xianjin. Further entries are ignored, and an empty list leaves
                // both texts as they were.
                if (depositList.size() > 0) {
                    tv_huabei.setText(depositList.get(0).getName() + "    " + depositList.get(0).getPrice());
                    if (depositList.size() > 1) {
                        tv_xianjin.setText(depositList.get(1).getName() + "    " + depositList.get(1).getPrice());
                    }
                }
                final List<UserPriceListBean> beanList = new ArrayList<UserPriceListBean>();
                // The length test treats "[]" (length 2) as no fees and hides the section.
                // "[{...}]" is longer and shows it.
                if (newStr.length() > 2) {
                    linear_free.setVisibility(View.VISIBLE);
                    view3.setVisibility(View.VISIBLE);
                    tv_myFree.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.VISIBLE);
                    JsonArray array = parser.parse(newStr).getAsJsonArray();
                    for (JsonElement obj : array) {
                        UserPriceListBean newBean = gson.fromJson(obj, UserPriceListBean.class);
                        beanList.add(newBean);
                    }
                    // An array text longer than 2 that still holds no elements, such as "[ ]",
                    // shows the section but keeps the previous adapter.
                    if (beanList.size() > 0) {
                        PaurseAdapter adapter = new PaurseAdapter(beanList, MyPurseActivity.this, bean.getService_fee(), new PaurseAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClickListener(int position, String money) {
                                Intent intent = new Intent(MyPurseActivity.this, PayServiceFeeActivity.class);
                                // position indexes the final beanList captured here, and the id is
                                // sent as a string. money is the value the adapter passes back for
                                // that row.
                                intent.putExtra("servicefee_id", "" + beanList.get(position).getId());
                                intent.putExtra("money", money);
                                intent.putExtra("zfbType", zfbType);
                                intent.putExtra("wxType", wxType);
                                intent.putExtra("jdType", jdType);
                                startActivity(intent);
                            }
                        });
                        listView.setAdapter(adapter);
                    }
                } else {
                    // INVISIBLE keeps the hidden views' space in the layout, unlike GONE.
                    linear_free.setVisibility(View.INVISIBLE);
                    view3.setVisibility(View.INVISIBLE);
                    tv_myFree.setVisibility(View.INVISIBLE);
                    listView.setVisibility(View.INVISIBLE);

                }

                // "1" marks a payment method offered by the server, "0" one that is not
                try {
                    // The reply is parsed a second time with org.json, and only the presence of
                    // each key under "list" matters, not its value. If "list" is missing, the
                    // exception is caught and all three flags keep their previous values.
                    JSONObject object = new JSONObject(str);
                    JSONObject payType = object.getJSONObject("list");
                    if (payType.has("zhifu")) {
                        zfbType = "1";
                    } else {
                        zfbType = "0";
                    }
                    if (payType.has("weixinzhifu")) {
                        wxType = "1";
                    } else {
                        wxType = "0";
                    }
                    if (payType.has("xiaobaixinyong")) {
                        jdType = "1";
                    } else {
                        jdType = "0";
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    private void initView() {
        // Only the back area and the recharge button get click listeners.
        RelativeLayout rlBack = (RelativeLayout) findViewById(R.id.relative_return);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("我的余额");
        tvShowMoney = (TextView) findViewById(R.id.tv_ShowMoney);
        btnRechange = (Button) findViewById(R.id.btn_rechange);
        tv_myFree = (TextView) findViewById(R.id.tv_myFree);
        listView = (ListView) findViewById(R.id.listView);
        linear_free = (LinearLayout) findViewById(R.id.linear_free);
        tv_huabei = (TextView) findViewById(R.id.tv_huabei);
        tv_xianjin = (TextView) findViewById(R.id.tv_xianjin);
        tv_cz_money = (TextView) findViewById(R.id.tv_cz_money);
        tv_zs_money = (TextView) findViewById(R.id.tv_zs_money);
        view3 = findViewById(R.id.view3);
        rlBack.setOnClickListener(this);
        btnRechange.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_return:
                finish();
                break;
            case R.id.btn_rechange:
                // The amount passed on is the displayed, already formatted total. Before any
                // response arrives, it is whatever text the layout supplies.
                String money = tvShowMoney.getText().toString().trim();
                Intent intent = new Intent(MyPurseActivity.this, RechangeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("money", money);
                bundle.putString("zfbType", zfbType);
                bundle.putString("wxType", wxType);
                bundle.putString("jdType", jdType);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

}
