/*
 * Shows the saved delivery addresses in a list, loaded by a GET request whose path ends with the
 * token from StringUtils.getToken. setAddressData is the single loader: onStart, onResume and a
 * tap on the linear_no panel all call it. It either fills listView through a new AddressAdapter or
 * shows linear_no with a no-network or no-address message while hiding the list. The add button
 * opens AddNewAddressActivity, or AuthentActivity when the stored validate_step value is "0". The
 * activity is added to ActivityManager in onCreate and removed in onDestroy.
 */
package com.landemex.share.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.landemex.share.adapter.AddressAdapter;
import com.landemex.share.bean.AddressBean;
import com.landemex.share.helper.ActivityManager;
import com.landemex.share.helper.IntenerConnect;
import com.landemex.share.utils.SharePreferenceUtils;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理地址主界面
 */
public class ManagerAddressActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout relative_return;
    private TextView tv_title;
    private ListView listView;
    private Button btnAddAddress;
    /**
     * Replaced by a fresh list on each successful non-empty load and handed to a new adapter, so
     * rows never pile up across reloads.
     */
    private List<AddressBean> addressList;
    private AddressAdapter addressAdapter;
    /**
     * One panel serves both the no-network and the no-address states; its image and three texts
     * are rewritten each time it is shown, and a tap on it runs setAddressData again.
     */
    private LinearLayout linear_no;
    private ImageView iv_empty_msg;
    private TextView tv_text1;
    private TextView tv_text2;
    private TextView tv_text3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up every view by id and
        // would get null without it.
        setContentView(R.layout.activity_manager_address);
        initView();
        ActivityManager.getInstance().addActivity(this);

    }
    @Override
     protected void onPause() {
        super.onPause();
        // Ends the analytics page opened by onPageStart in onResume, so each visible period is
        // counted once.
        MobclickAgent.onPageEnd("ManagerAddressActivity");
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
        // Loads only when StringUtils.goLoginIfNoToken returns false; onResume runs the same check, so a
        // fresh start issues two requests, one from each callback.
        if(!StringUtils.goLoginIfNoToken(this)) {
            setAddressData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ManagerAddressActivity");
        MobclickAgent.onResume(this);

        if(!StringUtils.goLoginIfNoToken(this)) {
            setAddressData();
        }

    }

    /**
     * Opens the loading dialog first. Every path then closes it: at once when there is no
     * connection, otherwise in onSuccess or onFailure of the request.
     */
    private void setAddressData() {
        dialogReq(ManagerAddressActivity.this, "加载中...", true);
        // When WifiOrIntent returns false no request is sent; the panel switches to the no_net
        // image with a tap-to-refresh text and the list is hidden.
        if (!IntenerConnect.WifiOrIntent(ManagerAddressActivity.this)) {
            closeLoading();
            linear_no.setVisibility(View.VISIBLE);
            iv_empty_msg.setImageResource(R.mipmap.no_net);
            tv_text1.setText("网络请求失败");
            tv_text2.setText("请检查您的网络");
            tv_text3.setText("点击刷新");
            listView.setVisibility(View.GONE);
        } else {
            HttpUtils httpUtils = new HttpUtils();
            // Responses for this HttpUtils instance expire from its cache after 500 milliseconds.
            httpUtils.configCurrentHttpCacheExpiry(500);
            httpUtils.send(HttpRequest.HttpMethod.GET,  "https://www.rental-app.example/v3/user/address/" + StringUtils.getToken(ManagerAddressActivity.this), new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    closeLoading();
                    // When goLogin returns true for the body, the list and panel are left
                    // untouched.
                    if(!StringUtils.goLogin(ManagerAddressActivity.this, result)) {
                        // An empty object and an empty array both count as no addresses. For
                        // example, a body of "[]" hides listView and shows the empty_msg image
                        // with the new-address prompt.
                        if ("{}".equals(result) || "[]".equals(result)) {
                            linear_no.setVisibility(View.VISIBLE);
                            iv_empty_msg.setImageResource(R.mipmap.empty_msg);
                            tv_text1.setText("暂无地址");
                            tv_text2.setText("点击下方按钮");
                            tv_text3.setText("新建地址");
                            listView.setVisibility(View.GONE);
                        } else {
                            Gson gson = new Gson();
                            JsonParser parser = new JsonParser();
                            // Any other body must be a JSON array; an object or malformed text
                            // is reported as a failed request.
                            JsonArray jsonArray;
                            try {
                                jsonArray = parser.parse(result).getAsJsonArray();
                            } catch (JsonParseException | IllegalStateException e) {
                                ToastUtils.toastShort(ManagerAddressActivity.this, "请求出现异常！");
                                return;
                            }
                            // Gson maps each array element to one AddressBean, so an array of
                            // three objects gives three rows in the order received.
                            addressList = new ArrayList<>();
                            for (JsonElement jsonElement : jsonArray
                                    ) {
                                AddressBean addressBean = gson.fromJson(jsonElement, AddressBean.class);
                                addressList.add(addressBean);
                            }
                            linear_no.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            addressAdapter = new AddressAdapter(ManagerAddressActivity.this, addressList);
                            listView.setAdapter(addressAdapter);
                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    closeLoading();
                    ToastUtils.toastShort(ManagerAddressActivity.this, "请求出现异常！");
                }
            });
        }
    }

    private void initView() {
        relative_return = (RelativeLayout) findViewById(R.id.relative_return);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("收货地址管理");
        listView = (ListView) findViewById(R.id.listview);
        btnAddAddress = (Button) findViewById(R.id.btn_addAddress);
        linear_no = (LinearLayout) findViewById(R.id.linear_no);
        iv_empty_msg= (ImageView) findViewById(R.id.iv_empty_msg);
        tv_text1= (TextView) findViewById(R.id.tv_text1);
        tv_text2= (TextView) findViewById(R.id.tv_text2);
        tv_text3= (TextView) findViewById(R.id.tv_text3);
        relative_return.setOnClickListener(this);
        btnAddAddress.setOnClickListener(this);
        linear_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAddressData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_return:
                finish();
                break;
            case R.id.btn_addAddress:
                // A validate_step of "0" blocks adding. The user gets a long toast and is sent to
                // AuthentActivity instead of the address form.
                if(!SharePreferenceUtils.readUser("validate_step",this).equals("0")) {
                    Intent intent = new Intent(this, AddNewAddressActivity.class);
                    // Tags the form request with type "addManager" as an extra.
                    intent.putExtra("type", "addManager");
                    startActivity(intent);
                }else {
                    ToastUtils.toastLong(this,"实名认证通过后才可添加地址" );
                    startActivity(new Intent(this,AuthentActivity.class));
                }
                break;
            default:
                break;
        }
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
