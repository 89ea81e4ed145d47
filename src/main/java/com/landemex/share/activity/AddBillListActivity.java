/*
 * Lists the user's saved invoice qualifications and links to the add form. getData fetches the
 * list from the invoicetpl list endpoint in onCreate and again on each restart, fills a
 * NoScrollListview through LookBillListAdapter, and hides the list when the server's list string
 * is empty. Tapping an entry saves its status under "systemStatus" in preferences and opens
 * AddBillThroughActivity with that record's fields.
 */
package com.landemex.share.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.landemex.share.R;
import com.landemex.share.adapter.LookBillListAdapter;
import com.landemex.share.bean.BillBean;
import com.landemex.share.utils.SharePreferenceUtils;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.view.NoScrollListview;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBillListActivity extends BaseActivity implements View.OnClickListener {
    private TextView title;
    private TextView tv_add_bill;
    private NoScrollListview listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bill_list);
        SharePreferenceUtils.cleanSystemName(this);
        initView();
        getData();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // Fetching again on return means a qualification saved through AddBillActivity shows up
        // without recreating the screen.
        getData();
    }

    private void getData() {
        HttpUtils httpUtils = new HttpUtils();
        // A short cache expiry keeps the onRestart fetch of this GET from reusing an older cached
        // response.
        httpUtils.configCurrentHttpCacheExpiry(500);
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.service.example/v3/invoicetpl/list/" + StringUtils.getToken(this), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String str = responseInfo.result;
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    // A missing "list" key throws JSONException, which is caught, so the list view
                    // keeps whatever it showed before.
                    String newStr = jsonObject.getString("list");
                    if(newStr.length()>0&&newStr!=null&&!newStr.equals("")) {
                        listView.setVisibility(View.VISIBLE);
                        Gson gson = new Gson();
                        // Declared final so the click listener can index into it; each fetch
                        // installs a new adapter and listener bound to the new list.
                        final List<BillBean> beanList = gson.fromJson(newStr, new TypeToken<List<BillBean>>() {}.getType());
                        LookBillListAdapter adapter = new LookBillListAdapter(beanList, AddBillListActivity.this);
                        listView.setAdapter(adapter);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent(AddBillListActivity.this,AddBillThroughActivity.class);
                                // Status goes to preferences rather than into the bundle, while
                                // the other record fields travel as extras.
                                SharePreferenceUtils.saveSystemName("systemStatus",beanList.get(position).getStatus(),AddBillListActivity.this);
                                Bundle bundle = new Bundle();
                                bundle.putString("system",beanList.get(position).getCompany_name());
                                bundle.putString("systemCode",beanList.get(position).getCompany_code());
                                bundle.putString("address",beanList.get(position).getRegister_addr());
                                bundle.putString("phone",beanList.get(position).getPhone());
                                bundle.putString("bank",beanList.get(position).getCompany_bank());
                                bundle.putString("bankCode",beanList.get(position).getCompany_account());
                                bundle.putString("id",beanList.get(position).getId());
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        });
                    }else{
                        // An empty list string hides only the list view; tv_add_bill stays
                        // available for adding a record.
                        listView.setVisibility(View.GONE);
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

    private void initView() {
        RelativeLayout back = (RelativeLayout) findViewById(R.id.relative_return);
        back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.tv_title);
        title.setText("添加增票资质");
        listView = (NoScrollListview)findViewById(R.id.listView_system);
        tv_add_bill = (TextView)findViewById(R.id.tv_add_bill);
        tv_add_bill.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_return:
                AddBillListActivity.this.finish();
                break;
            case R.id.tv_add_bill:
                // The add screen opens only when goLoginIfNoToken returns false, the same condition
                // AddBillActivity requires before saving.
                if(!StringUtils.goLoginIfNoToken(AddBillListActivity.this)) {
                    startActivity(new Intent(AddBillListActivity.this, AddBillActivity.class));
                }
                break;
        }
    }
}
