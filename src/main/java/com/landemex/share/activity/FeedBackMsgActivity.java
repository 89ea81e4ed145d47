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
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.landemex.share.NewMainActivity;
import com.landemex.share.R;
import com.landemex.share.adapter.FeedbackRecordAdapter;
import com.landemex.share.bean.FeedBackRecordBean;
import com.landemex.share.bean.FeedBackRecordListBean;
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

public class FeedBackMsgActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener,ObserverListener{

    private TextView tvTitle;
    private RelativeLayout relative_right;
    private ImageView iv_right;
    private HttpUtils httpUtils;
    private XListView listView;
    private String msgType;
    private FeedbackRecordAdapter adapter;
    List<FeedBackRecordListBean> allList = new ArrayList<>();//接收从网络获取的所有反馈记录
    private Handler mHandler;
    private int page = 1;
    private Handler myHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    closeLoading();
                    boolean isInternet = IntenerConnect.WifiOrIntent(FeedBackMsgActivity.this);
                    if (!isInternet) {
                        ll_no_net.setVisibility(View.VISIBLE);
                        iv_empty_msg.setVisibility(View.VISIBLE);
                        iv_empty_msg.setImageResource(R.mipmap.no_net);
                    }else{
                        listView.setVisibility(View.VISIBLE);
                        initData();
                    }

                    break;
            }
        }
    };
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            myHandler.sendEmptyMessage(1);
        }
    };
    private LinearLayout ll_no_net;
    private PopWindowMenu popWindowMenu;
    private ImageView iv_empty_msg;
    private LinearLayout ll_empty;
    private TextView tv_pao;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back_msg);
        msgType = getIntent().getStringExtra("types");
        httpUtils = new HttpUtils();
        mHandler = new Handler();
        initView();
        listView.setPullLoadEnable(true);//可以上拉加载更多
        listView.setXListViewListener(this);
        boolean isInternet = IntenerConnect.WifiOrIntent(this);
        if (!isInternet) {
            listView.setVisibility(View.GONE);
            ll_no_net.setVisibility(View.VISIBLE);
            iv_empty_msg.setVisibility(View.VISIBLE);
            iv_empty_msg.setImageResource(R.mipmap.no_net);
        }else{
            initData();
            getUnreadMsg();
        }


        ActivityManager.getInstance().addActivity(this);//把当前activity加入ActivityList中
        ObserverManager.getInstance().add(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("FeedBackMsgActivity"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        ActivityManager.getInstance().removeActivity(this);//把当前activity从ActivityList中移除
        ObserverManager.getInstance().remove(this);
    }
    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("FeedBackMsgActivity");
        MobclickAgent.onPause(this);
    }
    //查询未读消息，显示在右上角
    private void getUnreadMsg() {
        if (StringUtils.getToken(FeedBackMsgActivity.this).equals("")) {
            tv_pao.setVisibility(View.GONE);
            SharePreferenceUtils.saveUserString("unreadmsg", "0", FeedBackMsgActivity.this);
        }
        else{
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.configCurrentHttpCacheExpiry(500);
            httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.rental-service.example/v2/message/count_unread/" + StringUtils.getToken(FeedBackMsgActivity.this), new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String str = responseInfo.result;
                    if (!StringUtils.goLogin(FeedBackMsgActivity.this, responseInfo.result)) {
                        //解析数据，获取未读消息数
                        try {
                            JSONObject jsonObject = new JSONObject(str);
                            String num = jsonObject.getString("unread");
                            SharePreferenceUtils.saveUserString("unreadmsg", num, FeedBackMsgActivity.this);
                            if (!num.equals("0")) {
                                tv_pao.setVisibility(View.VISIBLE);
                            }
                            else{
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

    private void initView() {
        RelativeLayout back = (RelativeLayout) findViewById(R.id.relative_return);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("反馈记录");
        relative_right = (RelativeLayout) findViewById(R.id.relative_right);
        relative_right.setVisibility(View.VISIBLE);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right.setImageResource(R.mipmap.detail_menu);
        tv_pao = (TextView) findViewById(R.id.tv_pao);
        listView = (XListView) findViewById(R.id.listView);

        back.setOnClickListener(this);
        relative_right.setOnClickListener(this);

        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        ll_no_net = (LinearLayout) findViewById(R.id.linearlayout_no_net);
        ll_no_net.setVisibility(View.GONE);
        iv_empty_msg = (ImageView) findViewById(R.id.iv_empty_msg);
        iv_empty_msg.setVisibility(View.GONE);
        ll_no_net.setOnClickListener(this);
    }

    private void initData() {
        httpUtils.configCurrentHttpCacheExpiry(500);
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.rental-service.example/v2/message/list/"+StringUtils.getToken
                (this) +"&type="+msgType, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String str = responseInfo.result;
                Gson gson = new Gson();
                FeedBackRecordBean feedBackRecordBean = gson.fromJson(str, FeedBackRecordBean.class);
                List<FeedBackRecordListBean> list = gson.fromJson(gson.toJson(feedBackRecordBean.getData()), new TypeToken<List<FeedBackRecordListBean>>() {
                }.getType());
                if(list.size()>0){
                    ObserverManager.getInstance().notifyObserver("清除未读");
                    allList.clear();
                    allList.addAll(list);
                    adapter = new FeedbackRecordAdapter(FeedBackMsgActivity.this,allList);
                    listView.setAdapter(adapter);
                    listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                            final Dialog dialog = new AlertDialog.Builder(FeedBackMsgActivity.this).create();
                            LayoutInflater inflater = LayoutInflater.from(FeedBackMsgActivity.this);
                            final View Layout = inflater.inflate(R.layout.service_layout, null);
                            dialog.show();
                            dialog.getWindow().setContentView(Layout);
                            TextView tv_explain = (TextView) Layout.findViewById(R.id.tv_explain);
                            tv_explain.setText("删除此条消息？");
                            TextView cofirm = (TextView) Layout.findViewById(R.id.tv_sure);
                            cofirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //确认
                                    httpUtils.configCurrentHttpCacheExpiry(500);
                                    RequestParams params = new RequestParams();
                                    params.addBodyParameter("type",msgType);
                                    httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.rental-service.example/v2/message/cut/"
                                            +allList.get(position-1).getId()+ StringUtils.getToken(FeedBackMsgActivity.this), params, new RequestCallBack<String>() {
                                        @Override
                                        public void onSuccess(ResponseInfo<String> responseInfo) {
                                            String str = responseInfo.result;
                                            //移除列表数据
                                            allList.remove(position-1);
                                            adapter.notifyDataSetChanged();
                                            if(allList.size()==0){
                                                listView.setVisibility(View.GONE);
                                                ll_empty.setVisibility(View.VISIBLE);
                                            }
                                            try {
                                                JSONObject jb = new JSONObject(str);
                                                if(jb.getString("status").equals("1")){
                                                    ToastUtils.toastShort(FeedBackMsgActivity.this, jb.getString("msg"));
                                                }else{
                                                    ToastUtils.toastShort(FeedBackMsgActivity.this, jb.getString("msg"));
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onFailure(HttpException e, String s) {
                                            ToastUtils.toastShort(FeedBackMsgActivity.this, "请求异常，删除失败");
                                        }
                                    });
                                    dialog.dismiss();
                                }
                            });
                            TextView cancle = (TextView) Layout.findViewById(R.id.tv_cancle);
                            cancle.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            return true;
                        }
                    });
                }else{
                    listView.setVisibility(View.GONE);
                    ll_empty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.toastShort(FeedBackMsgActivity.this, "网络异常");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.relative_return:
                finish();
                break;
            case R.id.relative_right:
                showPopupWindow();
                break;
            case R.id.linearlayout_no_net:
                ll_no_net.setVisibility(View.GONE);
                dialogReq(FeedBackMsgActivity.this, "加载中...", true);
                myHandler.postDelayed(runnable, 1000);
                break;
        }
    }

    //加载结束
    public void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(getDate.getDate());//设置刷新时间
    }
    //刷新
    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    freshFeedBackMsg();
                    onLoad();
                }
            }, 2000);
    }

    private void freshFeedBackMsg() {
        page = 1;
        if (adapter == null) { // no first page shown yet: load it instead
            initData();
            return;
        }
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.rental-service.example/v2/message/list/"+StringUtils.getToken
                (this) +"&page="+page+"&type="+msgType, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String str = responseInfo.result;
                Gson gson = new Gson();
                FeedBackRecordBean feedBackRecordBean = gson.fromJson(str, FeedBackRecordBean.class);
                List<FeedBackRecordListBean> list = gson.fromJson(gson.toJson(feedBackRecordBean.getData()), new TypeToken<List<FeedBackRecordListBean>>() {
                }.getType());
                if(list.size()>0){
                    allList.clear();
                    allList.addAll(list);
                    adapter.notifyDataSetChanged();
                }else {
                    ToastUtils.toastShort(FeedBackMsgActivity.this, "已经是最新啦");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.toastShort(FeedBackMsgActivity.this,"网络异常");
            }
        });
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    loadFeedBackMsg();
                    onLoad();
                }
            }, 2000);
    }

    private void loadFeedBackMsg() {
        if (adapter == null) { // no first page shown yet: load it instead
            initData();
            return;
        }
        page ++;
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.rental-service.example/v2/message/list/"+StringUtils.getToken
                (this) +"&page="+page+"&type="+msgType, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String str = responseInfo.result;
                Gson gson = new Gson();
                FeedBackRecordBean feedBackRecordBean = gson.fromJson(str, FeedBackRecordBean.class);
                List<FeedBackRecordListBean> list = gson.fromJson(gson.toJson(feedBackRecordBean.getData()), new TypeToken<List<FeedBackRecordListBean>>() {
                }.getType());
                if(list.size()>0){
                    allList.addAll(list);
                    adapter.notifyDataSetChanged();
                }else {
                    page--;
                    ToastUtils.toastShort(FeedBackMsgActivity.this, "已经到底啦");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                page--;
                ToastUtils.toastShort(FeedBackMsgActivity.this,"网络异常");
            }
        });
    }
    public void showPopupWindow() {
        int num = Integer.valueOf(SharePreferenceUtils.readUser("unreadmsg",FeedBackMsgActivity.this));
        popWindowMenu = new PopWindowMenu(this, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popWindowMenu.setItemOnClickListener(onitemClick);
        //添加条目
        popWindowMenu.addAction(new MenuItem(this, R.string.mine_msg, R.mipmap.mine_msg, num));//在这里前面是我们的itemtext的值后面是我们itemimage的值
        popWindowMenu.addAction(new MenuItem(this, R.string.first_page, R.mipmap.first_page, 0));
        popWindowMenu.addAction(new MenuItem(this, R.string.mine, R.mipmap.mine, 0));
        popWindowMenu.show(relative_right);
        backgroundAlpha(0.5f);
        popWindowMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // 在dismiss中恢复透明度
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }
    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    // popmenu点击事件监听
    private PopWindowMenu.OnItemOnClickListener onitemClick = new PopWindowMenu.OnItemOnClickListener() {

        @Override
        public void onItemClick(MenuItem item, int position) {
            backgroundAlpha(1.0f);
            switch (position) {
                case 0:
                    Intent intent1 = new Intent(FeedBackMsgActivity.this, MessageCenterActivity.class);
                    startActivity(intent1);
                    break;
                case 1://首页
                    Intent intent2 = new Intent(FeedBackMsgActivity.this,NewMainActivity.class);
                    intent2.putExtra("home",1);
                    startActivity(intent2);
                    break;
                case 2:
                    Intent intent3 = new Intent(FeedBackMsgActivity.this,NewMainActivity.class);
                    intent3.putExtra("home", 3);
                    startActivity(intent3);
                    break;
            }
        }
    };
    /**
     * 防止字体随系统字体大小而改变
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    public void observerUpData(String content) {
            getUnreadMsg();
    }
}
