/*
 * Lists messages of the type given by the "types" extra. It loads them once in onCreate and lets a
 * long press delete a single one. allList is the list the adapter shows; both the load and the
 * delete change it in place and then call notifyDataSetChanged. After a successful load, the other
 * screens are notified, and showEmpty switches between the list and the empty view.
 */
package com.landemex.share.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.landemex.share.adapter.LogisticsMsgAdapter;
import com.landemex.share.bean.LogisticeMsgListBean;
import com.landemex.share.helper.ActivityManager;
import com.landemex.share.observer.ObserverManager;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物流消息：消息中心第四类（types 为 "3"），长按可删除一条。
 */
public class LogisticsMsgActivity extends BaseActivity {
    /**
     * The base address; the list request adds "list/" and the delete request adds "cut/" plus the
     * message id.
     */
    private static final String URL = "https://www.rental-app.example/v2/message/";
    private ListView listView;
    private LinearLayout ll_empty;
    /**
     * Taken from the "types" extra and added as the type parameter to both the list and delete
     * requests.
     */
    private String msgType;
    /**
     * The adapter is built around this same list object, so it is cleared and refilled rather than
     * replaced; a new list would not reach the adapter.
     */
    private List<LogisticeMsgListBean> allList = new ArrayList<>();
    private LogisticsMsgAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics_msg);
        msgType = getIntent().getStringExtra("types");
        RelativeLayout back = (RelativeLayout) findViewById(R.id.relative_return);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("物流消息");
        listView = (ListView) findViewById(R.id.listview);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new LogisticsMsgAdapter(allList, this);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showDeleteDialog(position);
                // Returning true consumes the long press, so it does not also count as an item
                // click.
                return true;
            }
        });
        initData();
        // The screen is registered with ActivityManager here and removed in onDestroy.
        ActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(this);
    }

    private void initData() {
        dialogReq(this, "加载中...", true);
        HttpUtils httpUtils = new HttpUtils();
        // A 500 ms cache expiry means opening the screen again soon after still fetches fresh
        // data.
        httpUtils.configCurrentHttpCacheExpiry(500);
        httpUtils.send(HttpRequest.HttpMethod.GET, URL + "list/" + StringUtils.getToken(this) + "&type=" + msgType,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeLoading();
                        String str = responseInfo.result;
                        // When StringUtils.goLogin returns true for this reply, the list and the
                        // empty view are left as they are.
                        if (StringUtils.goLogin(LogisticsMsgActivity.this, str)) {
                            return;
                        }
                        try {
                            // A reply without a "data" array throws JSONException, which leaves
                            // the previous list unchanged.
                            String data = new JSONObject(str).getJSONArray("data").toString();
                            List<LogisticeMsgListBean> list = new Gson().fromJson(data, new TypeToken<List<LogisticeMsgListBean>>() {
                            }.getType());
                            allList.clear();
                            allList.addAll(list);
                            adapter.notifyDataSetChanged();
                            // 列表读过后服务器把这些消息记为已读，通知其他页面刷新未读数
                            ObserverManager.getInstance().notifyObserver("清除未读");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This runs after both a successful parse and a parse failure, so the
                        // visible state always matches allList.
                        showEmpty();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // On a network failure the list and the empty view keep their current
                        // state.
                        closeLoading();
                        ToastUtils.toastShort(LogisticsMsgActivity.this, "请求异常");
                    }
                });
    }

    private void showEmpty() {
        // An empty list shows only the empty view, and a list with at least one item shows only
        // the list.
        listView.setVisibility(allList.size() == 0 ? View.GONE : View.VISIBLE);
        ll_empty.setVisibility(allList.size() == 0 ? View.VISIBLE : View.GONE);
    }

    private void showDeleteDialog(final int position) {
        final Dialog dialog = new AlertDialog.Builder(this).create();
        View layout = LayoutInflater.from(this).inflate(R.layout.service_layout, null);
        // The custom layout is set on the window after show(), because AlertDialog sets up its own
        // window content when it is shown.
        dialog.show();
        dialog.getWindow().setContentView(layout);
        TextView tvExplain = (TextView) layout.findViewById(R.id.tv_explain);
        tvExplain.setText("删除此条消息？");
        layout.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position comes from the long press and is passed to deleteMsg, which reads
                // the message id at that position when it builds the request.
                deleteMsg(position);
                dialog.dismiss();
            }
        });
        layout.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void deleteMsg(final int position) {
        HttpUtils httpUtils = new HttpUtils();
        // The id of the message at that position is added to the path before the token and the
        // type.
        httpUtils.send(HttpRequest.HttpMethod.POST, URL + "cut/" + allList.get(position).getId()
                + StringUtils.getToken(this) + "&type=" + msgType, null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jb = new JSONObject(responseInfo.result);
                    // status is compared as the string "1"; getString also returns a numeric
                    // status as text. The row is removed only when the delete succeeds.
                    if (jb.getString("status").equals("1")) {
                        allList.remove(position);
                        adapter.notifyDataSetChanged();
                        showEmpty();
                    }
                    // The server message is shown whether or not the delete succeeded.
                    ToastUtils.toastShort(LogisticsMsgActivity.this, jb.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.toastShort(LogisticsMsgActivity.this, "请求异常，删除失败");
            }
        });
    }
}
