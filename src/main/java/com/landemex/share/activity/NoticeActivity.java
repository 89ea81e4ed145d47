package com.landemex.share.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.landemex.share.NewMainActivity;
import com.landemex.share.R;
import com.landemex.share.adapter.NoticeAdapter;
import com.landemex.share.bean.NoticeMsgBean;
import com.landemex.share.bean.NoticeMsgListBean;
import com.landemex.share.helper.ActivityManager;
import com.landemex.share.helper.IntenerConnect;
import com.landemex.share.listview.XListView;
import com.landemex.share.observer.ObserverListener;
import com.landemex.share.observer.ObserverManager;
import com.landemex.share.utils.MenuItem;
import com.landemex.share.utils.SharePreferenceUtils;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;
import com.landemex.share.utils.getDate;
import com.landemex.share.view.PopWindowMenu;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener, ObserverListener{
    private XListView listView;
    private LinearLayout ll_empty;
    private int page = 1;
    private Handler mHandler;
    private TextView tvTitle;
    private NoticeAdapter adapter;
    private List<NoticeMsgListBean> allList = new ArrayList<NoticeMsgListBean>();
    private RelativeLayout relative_right;
    private ImageView iv_right;
    private LinearLayout ll_no_net;
    private ImageView iv_empty_msg;
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 1 comes only from runnable, posted by the no-network tap. Unlike
                // onCreate, this path reloads the list but does not refresh the unread count.
                case 1:
                    closeLoading();
                    boolean isInternet = IntenerConnect.WifiOrIntent(NoticeActivity.this);
                    if (!isInternet) {
                        ll_no_net.setVisibility(View.VISIBLE);
                        iv_empty_msg.setVisibility(View.VISIBLE);
                        iv_empty_msg.setImageResource(R.mipmap.no_net);
                    }else{
                        listView.setVisibility(View.VISIBLE);
                        initData();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private String days;
    private String goods_item_id;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        initView();
        // mHandler only delays refresh and load-more work, while myHandler serves the no-network
        // retry.
        mHandler = new Handler();
        // Pull-up paging starts from page 1. The first load and refresh send no page parameter.
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        //type:0=>通知消息;1=>互动消息;2=>客服聊天记录;3=>物流信息
        type="0";
        if (type.equals("0")) {
            tvTitle.setText("通知消息");
        }else if (type.equals("1")){
            tvTitle.setText("互动消息");
        }else if (type.equals("2")){
            tvTitle.setText("客服聊天记录");
        }else if (type.equals("3")){
            tvTitle.setText("物流信息");
        }

        // Without a network, only the no-network view is shown and neither the list nor the unread
        // count is requested. Tapping that view retries through myHandler.
        boolean isInternet = IntenerConnect.WifiOrIntent(NoticeActivity.this);
        if (!isInternet) {
            listView.setVisibility(View.GONE);
            ll_no_net.setVisibility(View.VISIBLE);
            iv_empty_msg.setVisibility(View.VISIBLE);
            iv_empty_msg.setImageResource(R.mipmap.no_net);
        }else {
            initData();
            getUnreadMsg();
        }
        // Both registrations are undone in onDestroy. Without the observer removal, later
        // broadcasts would still reach this finished activity.
        ActivityManager.getInstance().addActivity(this);
        ObserverManager.getInstance().add(this);
    }

    protected void onResume() {
        super.onResume();
        //统计时长
        MobclickAgent.onPageStart("NoticeActivity");
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        //结束统计时长
        MobclickAgent.onPageEnd("NoticeActivity");
        MobclickAgent.onPause(this);
    }
    /**
     * Keeps the "unreadmsg" preference and the tv_pao badge in step. With no token, both are
     * cleared locally without a request, which also guarantees a numeric value for showPopupWindow
     * to parse.
     */
    private void getUnreadMsg() {
        if (StringUtils.getToken(this).equals("")) {
            tv_pao.setVisibility(View.GONE);
            SharePreferenceUtils.saveUserString("unreadmsg", "0", NoticeActivity.this);
        }else {
            HttpUtils httpUtils = new HttpUtils();
            // The 500 ms cache expiry keeps repeated count and delete calls from being answered
            // out of the HTTP cache.
            httpUtils.configCurrentHttpCacheExpiry(500);
            httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.shop.example/v2/message/count_unread/"
                    + StringUtils.getToken(this), new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String str = responseInfo.result;
                    if (!StringUtils.goLogin(NoticeActivity.this, responseInfo.result)) {
                        try {
                            JSONObject jb = new JSONObject(str);
                            String num = jb.getString("unread");
                            SharePreferenceUtils.saveUserString("unreadmsg", num, NoticeActivity.this);
                            // The badge shows for any count other than the exact string "0".
                            if (!num.equals("0")) {
                                tv_pao.setVisibility(View.VISIBLE);
                            }else {
                                tv_pao.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {

                }
            });
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        ActivityManager.getInstance().removeActivity(this);
        ObserverManager.getInstance().remove(this);
    }

    private void initData() {
        dialogReq(this, "加载中...", true);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.shop.example/v2/message/list/"
                + StringUtils.getToken(this)+"&type="+type, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String str = responseInfo.result;
                closeLoading();
                if (!StringUtils.goLogin(NoticeActivity.this, responseInfo.result)) {
                    Gson gson = new Gson();
                    NoticeMsgBean bean = gson.fromJson(str, NoticeMsgBean.class);
                    List<NoticeMsgListBean> list = gson.fromJson(gson.toJson(bean.getData()), new TypeToken<List<NoticeMsgListBean>>() {
                    }.getType());
                    // The adapter and both click listeners are created only when the first load
                    // returns at least one row. Refresh and load-more call
                    // adapter.notifyDataSetChanged and rely on this having happened.
                    if (list.size() > 0) {
                        allList.clear();
                        allList.addAll(list);
                        adapter = new NoticeAdapter(allList, NoticeActivity.this);
                        listView.setAdapter(adapter);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                // List positions run one ahead of allList, so position 1 maps to
                                // allList.get(0). The same offset is used for the delete below.
                                String extra_info= allList.get(i-1).getExtra_info().toString();
                                // Every tap broadcasts "清除未读" to all registered observers,
                                // including this activity, whose observerUpData re-fetches the
                                // unread count. This happens before extra_info is parsed, so it
                                // fires even when the JSON is malformed.
                                ObserverManager.getInstance().notifyObserver("清除未读");
                                try {
                                    JSONObject jb =new JSONObject(extra_info);
                                    String url = jb.getString("url");
                                    if (jb.getString("type").equals("charge")) {
                                        Intent intent =new Intent(NoticeActivity.this,MyPurseActivity.class);
                                        startActivity(intent);
                                    }else if (jb.getString("type").equals("notify")) {
                                        // A notify message opens the web page only when url is
                                        // longer than 5 characters, so empty values and the
                                        // literal "{}" or "[]" are skipped. Shorter values make
                                        // the tap do nothing beyond the broadcast above.
                                        if (!url.equals("") && !url.equals("{}") && !url.equals("[]") && url.length() > 5) {
                                            Intent intent = new Intent(NoticeActivity.this, ProtocolActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("title", "优惠活动");
                                            bundle.putString("realtitle", allList.get(i - 1).getTitle());
                                            bundle.putString("url", url);
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                        }
                                    }else if (jb.getString("type").equals("freecard")) {
                                        Intent intent =new Intent(NoticeActivity.this,MyFavourableActivity.class);
                                        startActivity(intent);
                                    }else if (jb.getString("type").equals("appoint")) {
                                        Intent intent =new Intent(NoticeActivity.this,PhoneDetailActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("goods_item_id",jb.getString("goods_item_id"));
                                        bundle.putString("color",jb.getString("color"));
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }else if (jb.getString("type").equals("redpapper")) {
                                        Intent intent =new Intent(NoticeActivity.this,RedPacketActivity.class);
                                        startActivity(intent);
                                    }else if (jb.getString("type").equals("wallet")) {
                                        Intent intent =new Intent(NoticeActivity.this,MyPurseActivity.class);
                                        startActivity(intent);
                                    }else if (jb.getString("type").equals("coupon")) {
                                        Intent intent =new Intent(NoticeActivity.this,CouPonActivity.class);
                                        startActivity(intent);
                                    }else if (jb.getString("type").equals("goods")) {
                                        Intent intent =new Intent(NoticeActivity.this,PhoneDetailActivity.class);
                                        Bundle bundleInfo = new Bundle();
                                        // For "goods", the inner extra_info is either "id,days" or
                                        // a bare id. For example, "12,7" opens item 12 with days
                                        // "7", while "12" opens item 12 with no days extra. Only
                                        // the first two comma parts are read.
                                        String detailInfo = jb.getString("extra_info").toString();
                                        if (detailInfo.contains(",")) {
                                            String[] info = detailInfo.split(",");
                                            goods_item_id = info[0].toString();
                                            days = info[1].toString();
                                            bundleInfo.putString("goods_item_id",goods_item_id);
                                            bundleInfo.putString("days",days);
                                            bundleInfo.putString("color","黑色");
                                            intent.putExtras(bundleInfo);
                                            startActivity(intent);
                                        }else {
                                            bundleInfo.putString("goods_item_id",detailInfo);
                                            bundleInfo.putString("color","黑色");
                                            intent.putExtras(bundleInfo);
                                            startActivity(intent);
                                        }
                                    }else if (jb.getString("type").equals("secondkill")) {
                                        Intent intent =new Intent(NoticeActivity.this,SecKillActivity.class);
                                        startActivity(intent);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                            @Override
                            public boolean onItemLongClick(AdapterView<?> parent, View view,final int position, long id) {
                                // The dialog is shown before its content view is set, and the
                                // service_layout views are looked up from the inflated layout
                                // rather than from the activity.
                                Dialog dialog = new AlertDialog.Builder(NoticeActivity.this).create();
                                View Layout = LayoutInflater.from(NoticeActivity.this)
                                        .inflate(R.layout.service_layout, null);
                                dialog.show();
                                dialog.getWindow().setContentView(Layout);

                                TextView tvExplain = (TextView) Layout.findViewById(R.id.tv_explain);
                                tvExplain.setText("删除此条消息？");

                                TextView tvSure = (TextView) Layout.findViewById(R.id.tv_sure);
                                tvSure.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        HttpUtils httpUtils = new HttpUtils();
                                        httpUtils.configCurrentHttpCacheExpiry(500);
                                        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.shop.example/v2/message/cut/"
                                                + allList.get(position-1).getId()+StringUtils.getToken(NoticeActivity.this)+"&type="+type, null, new RequestCallBack<String>() {
                                            @Override
                                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                                String str = responseInfo.result;
                                                // The row is removed locally on any server response,
                                                // before "status" is read, and the toast shows the
                                                // server's "msg" either way. Only a transport
                                                // failure keeps the row.
                                                allList.remove(position-1);
                                                adapter.notifyDataSetChanged();
                                                // Deleting the last row switches to the empty view,
                                                // the same state a first load with zero messages
                                                // shows.
                                                if (allList.size() == 0) {
                                                    listView.setVisibility(View.GONE);
                                                    ll_empty.setVisibility(View.VISIBLE);
                                                }
                                                try {
                                                    JSONObject jb = new JSONObject(str);
                                                    if (jb.getString("status").equals("1")) {
                                                        ToastUtils.toastShort(NoticeActivity.this, jb.getString("msg"));
                                                    }else {
                                                        ToastUtils.toastShort(NoticeActivity.this, jb.getString("msg"));
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onFailure(HttpException e, String s) {
                                                ToastUtils.toastShort(NoticeActivity.this, "请求异常，删除失败");
                                            }
                                        });
                                        // The dialog closes as soon as the delete request is sent,
                                        // without waiting for the result.
                                        dialog.dismiss();
                                    }
                                });

                                TextView tvCancle = (TextView) Layout.findViewById(R.id.tv_cancle);
                                tvCancle.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                return true;
                            }
                        });
                    }else {
                        listView.setVisibility(View.GONE);
                        ll_empty.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeLoading();
                ToastUtils.toastShort(NoticeActivity.this, "请求异常");
            }
        });
    }

    private void initView() {
        RelativeLayout back = (RelativeLayout) findViewById(R.id.relative_return);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        listView = (XListView) findViewById(R.id.listView);
        back.setOnClickListener(this);
        relative_right = (RelativeLayout) findViewById(R.id.relative_right);
        relative_right.setVisibility(View.VISIBLE);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right.setImageResource(R.mipmap.detail_menu);
        tv_pao = (TextView) findViewById(R.id.tv_pao);
        relative_right.setOnClickListener(this);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        ll_no_net = (LinearLayout) findViewById(R.id.linearlayout_no_net);
        ll_no_net.setVisibility(View.GONE);
        iv_empty_msg = (ImageView) findViewById(R.id.iv_empty_msg);
        iv_empty_msg.setVisibility(View.GONE);
        ll_no_net.setOnClickListener(this);
    }

    private PopWindowMenu popWindowMenu;
    private TextView tv_pao;

    public void showPopupWindow() {
        // "unreadmsg" is written by getUnreadMsg and must hold an integer string. The count
        // appears on the first menu entry, and the other entries show 0.
        int num =Integer.valueOf(SharePreferenceUtils.readUser("unreadmsg",NoticeActivity.this));
        popWindowMenu = new PopWindowMenu(this, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popWindowMenu.setItemOnClickListener(onitemClick);
        popWindowMenu.addAction(new MenuItem(this, R.string.mine_msg, R.mipmap.mine_msg,num));
        popWindowMenu.addAction(new MenuItem(this, R.string.first_page, R.mipmap.first_page,0));
        popWindowMenu.addAction(new MenuItem(this, R.string.mine, R.mipmap.mine,0));

        // 显示窗口
        popWindowMenu.show(relative_right); // 将窗口显示在那个控件之上

        // The window is dimmed to half opacity while the menu is open. Both dismissal and an item
        // click restore full opacity.
        backgroundAlpha(0.5f);
        popWindowMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Menu positions follow the order of the addAction calls in showPopupWindow: 0 opens the
     * message center, and 1 and 2 open the main screen with "home" set to 1 or 3.
     */
    private PopWindowMenu.OnItemOnClickListener onitemClick = new PopWindowMenu.OnItemOnClickListener() {

        @Override
        public void onItemClick(MenuItem item, int position) {
            backgroundAlpha(1f);
            switch (position) {
                case 0:
                    Intent intent = new Intent(NoticeActivity.this,MessageCenterActivity.class);
                    startActivity(intent);
                    break;
                case 1:
                    Intent intentHome = new Intent(NoticeActivity.this,NewMainActivity.class);
                    intentHome.putExtra("home",1);
                    startActivity(intentHome);
                    break;
                case 2:
                    Intent intentMine = new Intent(NoticeActivity.this,NewMainActivity.class);
                    intentMine.putExtra("home",3);
                    startActivity(intentMine);
                    break;
                default:
                    break;
            }
        }
    };

    public void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(getDate.getDate());
    }

    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            public void run() {
                // onLoad runs right after the request is sent, not when it answers, so the pull
                // indicator stops about 2000 ms after the gesture regardless of network time.
                refreshData();
                onLoad();
            }
        }, 2000);
    }

    private void refreshData() {
        if (adapter == null) { // no first page shown yet: load it instead
            initData();
            return;
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.shop.example/v2/message/list/"
                + StringUtils.getToken(this)+"&type="+type, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String str = responseInfo.result;
                Gson gson = new Gson();
                NoticeMsgBean bean = gson.fromJson(str, NoticeMsgBean.class);
                List<NoticeMsgListBean> list = gson.fromJson(gson.toJson(bean.getData()), new TypeToken<List<NoticeMsgListBean>>() {
                }.getType());
                // An empty refresh keeps the current rows rather than clearing them, and only
                // reports that the list is already up to date.
                if (list.size() > 0) {
                    allList.clear();
                    allList.addAll(list);
                    adapter.notifyDataSetChanged();
                }else {
                    ToastUtils.toastShort(NoticeActivity.this, "已经是最新了");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.toastShort(NoticeActivity.this, "请求异常");
            }
        });
    }

    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            public void run() {
                // As with refresh, the load-more indicator is stopped once the request is queued,
                // not when the page arrives.
                loadData();
                onLoad();
            }
        }, 2000);
    }

    private void loadData() {
        if (adapter == null) { // no first page shown yet: load it instead
            initData();
            return;
        }
        // page is incremented before the request, so the first load-more asks for page 2.
        page++;
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.shop.example/v2/message/list/"
                + StringUtils.getToken(this) + "&page=" + page+"&type="+type, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String str = responseInfo.result;
                Gson gson = new Gson();
                NoticeMsgBean bean = gson.fromJson(str, NoticeMsgBean.class);
                List<NoticeMsgListBean> list = gson.fromJson(gson.toJson(bean.getData()), new TypeToken<List<NoticeMsgListBean>>() {
                }.getType());
                if (list.size() > 0) {
                    allList.addAll(list);
                    adapter.notifyDataSetChanged();
                }else {
                    // An empty page undoes the increment, so the next pull-up asks for the same
                    // page number again instead of skipping past it.
                    page = page-1;
                    ToastUtils.toastShort(NoticeActivity.this, "已经到底啦");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.toastShort(NoticeActivity.this, "请求异常");
            }
        });
    }

    /**
     * Resetting the configuration to defaults on every resource lookup pins values such as font
     * scale to their defaults, so text keeps the same size whatever the system font setting is.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();// 设置默认
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.relative_return:
                finish();
                break;
            case R.id.relative_right:
                showPopupWindow();
                break;
            case R.id.linearlayout_no_net:
                ll_no_net.setVisibility(View.GONE);
                dialogReq(this, "加载中...", true);
                // The retry waits 1000 ms with the loading dialog up, then message 1 in myHandler
                // re-checks connectivity and either reloads or shows the no-network image again.
                myHandler.postDelayed(runnable, 1000);
                break;
            default:
                break;
        }
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            myHandler.sendEmptyMessage(1);
        }
    };
    @Override
    public void observerUpData(String content) {
        getUnreadMsg();
    }
}
