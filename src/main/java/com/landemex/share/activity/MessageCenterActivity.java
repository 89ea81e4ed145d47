/*
 * Shows a message-center list with one row per message category, loaded by a GET request whose
 * path ends with the token from StringUtils.getToken. initData sends the request and parses the
 * JSON array into zhanneiMsgBean rows with org.json. It then installs a new MessageCenterAdapter
 * and an item click handler that opens one of four message screens by row position. Loading runs
 * once from onCreate and again whenever ObserverManager calls observerUpData, which can happen
 * between the add in onCreate and the remove in onDestroy. The string fields are scratch storage
 * written during parsing.
 */
package com.landemex.share.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.landemex.share.R;
import com.landemex.share.adapter.MessageCenterAdapter;
import com.landemex.share.bean.zhanneiMsgBean;
import com.landemex.share.helper.ActivityManager;
import com.landemex.share.observer.ObserverListener;
import com.landemex.share.observer.ObserverManager;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageCenterActivity extends BaseActivity implements View.OnClickListener,ObserverListener {

private TextView tvTitle;
private ListView listView;

/**
 * Scratch fields for the current category's "last" object. Each one is overwritten while an item
 * is parsed and then copied into that item's bean, so afterwards they hold whatever was written
 * most recently. Fields without private are used the same way.
 */
private String id;
private String namein;
         String user_id;
private String phone;
private String email;
         String typein;
         String sender;
         String content;
private String status;
         String created_at;
         String updated_at;
         String title;
private String remark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView finds listView, since the request callback in
        // initData sets the adapter on it.
        setContentView(R.layout.activity_message_center);

        initView();
        initData();
        ActivityManager.getInstance().addActivity(this);
        // Registered with ObserverManager so observerUpData can trigger a reload; onDestroy
        // removes it.
        ObserverManager.getInstance().add(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MessageCenterActivity");
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MessageCenterActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Each call sends a new request and, on success, replaces both the adapter and the item
     * listener, so repeated calls rebuild the whole list rather than adding to it.
     */
    private void initData(){
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(500);
        http.send(HttpRequest.HttpMethod.GET, "https://www.rental-app.example/v2/message/home/"+ StringUtils.getToken(MessageCenterActivity.this), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                final String json = responseInfo.result;
                // When goLogin returns true for the body, no list is built and the current adapter
                // stays.
                if (!StringUtils.goLogin(MessageCenterActivity.this, responseInfo.result)) {
                    final List<zhanneiMsgBean> list = new ArrayList<zhanneiMsgBean>();
                    try {
                        // The body must be a JSON array of category objects with type, name,
                        // unread and all keys. getString throws JSONException for a missing key
                        // and turns numbers into text, so an all of 0 still compares equal to "0".
                        JSONArray jsonArray = new JSONArray(json);
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            zhanneiMsgBean zneiBean = new zhanneiMsgBean();

                            JSONObject objectout = jsonArray.getJSONObject(i);
                            String typeout = objectout.getString("type");
                            String Name = objectout.getString("name");
                            String unread = objectout.getString("unread");
                            String all = objectout.getString("all");

                            // Category type "2" reads a wider "last" object (name, phone, email,
                            // remark, status), while every other type reads sender and title
                            // instead.
                            if (typeout.equals("2")) {
                                // An all of "0" means the category has no messages, so "last" is
                                // never read. Every detail field gets "", e.g.
                                // {"type":"2","all":"0",...} gives a row whose id and content are
                                // empty strings.
                                if (!all.equals("0")) {
                                    JSONObject objectin = objectout.getJSONObject("last");
                                    id = objectin.getString("id");
                                    namein = objectin.getString("name");
                                    user_id = objectin.getString("user_id");
                                    phone = objectin.getString("phone");
                                    email = objectin.getString("email");
                                    typein = objectin.getString("type");
                                    content = objectin.getString("content");
                                    remark = objectin.getString("remark");
                                    status = objectin.getString("status");
                                    created_at = objectin.getString("created_at");
                                    updated_at = objectin.getString("updated_at");

                                    zneiBean.setTypeout(typeout);
                                    zneiBean.setName(Name);
                                    zneiBean.setAll(all);
                                    zneiBean.setUnread(unread);
                                    zneiBean.setId(id);
                                    zneiBean.setNamein(namein);
                                    zneiBean.setUser_id(user_id);
                                    zneiBean.setPhone(phone);
                                    zneiBean.setEmail(email);
                                    zneiBean.setType(typein);
                                    zneiBean.setContent(content);
                                    zneiBean.setRemark(remark);
                                    zneiBean.setStatus(status);
                                    zneiBean.setCreated_at(created_at);
                                    zneiBean.setUpdated_at(updated_at);
                                } else {
                                    zneiBean.setTypeout(typeout);
                                    zneiBean.setName(Name);
                                    zneiBean.setAll(all);
                                    zneiBean.setUnread(unread);
                                    zneiBean.setId("");
                                    zneiBean.setNamein("");
                                    zneiBean.setUser_id("");
                                    zneiBean.setPhone("");
                                    zneiBean.setEmail("");
                                    zneiBean.setType("");
                                    zneiBean.setContent("");
                                    zneiBean.setRemark("");
                                    zneiBean.setStatus("");
                                    zneiBean.setCreated_at("");
                                    zneiBean.setUpdated_at("");
                                }
                                // The bean is added in both branches, so a fully parsed array of n
                                // categories gives exactly n rows in server order.
                                list.add(zneiBean);
                            }else {
                                // Same split for other types: a "last" object is read only when
                                // all is not "0", otherwise blank detail fields are set.
                                if (!all.equals("0")) {
                                    JSONObject objectin = objectout.getJSONObject("last");
                                    id = objectin.getString("id");
                                    typein = objectin.getString("type");
                                    sender = objectin.getString("sender");
                                    user_id = objectin.getString("user_id");
                                    title = objectin.getString("title");
                                    content = objectin.getString("content");
                                    created_at = objectin.getString("created_at");
                                    updated_at = objectin.getString("updated_at");
                                    zneiBean.setTypeout(typeout);
                                    zneiBean.setName(Name);
                                    zneiBean.setAll(all);
                                    zneiBean.setUnread(unread);
                                    zneiBean.setId(id);
                                    zneiBean.setType(typein);
                                    zneiBean.setSender(sender);
                                    zneiBean.setUser_id(user_id);
                                    zneiBean.setTitle(title);
                                    zneiBean.setContent(content);
                                    zneiBean.setCreated_at(created_at);
                                    zneiBean.setUpdated_at(updated_at);
                                } else {
                                    zneiBean.setTypeout(typeout);
                                    zneiBean.setName(Name);
                                    zneiBean.setAll(all);
                                    zneiBean.setUnread(unread);
                                    zneiBean.setId("");
                                    zneiBean.setType("");
                                    zneiBean.setSender("");
                                    zneiBean.setUser_id("");
                                    zneiBean.setTitle("");
                                    zneiBean.setContent("");
                                    zneiBean.setCreated_at("");
                                    zneiBean.setUpdated_at("");

                                }
                                list.add(zneiBean);
                            }
                        }
                    } catch (JSONException e1) {
                        // A JSONException ends the loop early. Rows already added stay and the
                        // adapter below is still installed; a bad third item, for example, leaves
                        // a list of two rows.
                        e1.printStackTrace();
                    }
                    // The adapter is built even when the list is empty, which clears any rows
                    // shown by an earlier load.
                    MessageCenterAdapter msgCenterAdapter = new MessageCenterAdapter(list, MessageCenterActivity.this);
                    listView.setAdapter(msgCenterAdapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            // Row position alone picks the screen: 0 NoticeActivity, 1
                            // HudongMsgActivity, 2 FeedBackMsgActivity, 3 LogisticsMsgActivity.
                            // The "types" extra is the position as text, e.g. "2" for the third
                            // row, so the order of categories in the response decides where each
                            // row leads.
                            if (position==0){
                                intent.setClass(MessageCenterActivity.this,NoticeActivity.class);
                                bundle.putString("types",position+"");
                            }else if (position==1){
                                intent.setClass(MessageCenterActivity.this,HudongMsgActivity.class);
                                bundle.putString("types",position+"");
                            }else if (position==2){
                                intent.setClass(MessageCenterActivity.this,FeedBackMsgActivity.class);
                                bundle.putString("types",position+"");
                            }else if (position==3){
                                intent.setClass(MessageCenterActivity.this,LogisticsMsgActivity.class);
                                bundle.putString("types",position+"");
                            }
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed request only shows a short toast; the list from any earlier load stays
                // on screen.
                ToastUtils.toastShort(MessageCenterActivity.this, "请求异常");
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(this);
        // Unregistering here stops observerUpData from reloading into a destroyed activity.
        ObserverManager.getInstance().remove(this);
    }
    private void initView() {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relative_return);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("消息中心");
        listView = (ListView) findViewById(R.id.listview);
        relativeLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_return:
                finish();
                break;
            default:
                break;
        }
    }
    @Override
    public Resources getResources() {
        // Each call builds a default Configuration and applies it to the resources before
        // returning them, so settings such as font scale are reset to their defaults whenever
        // resources are read.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    public void observerUpData(String str) {
        initData();
    }
}
