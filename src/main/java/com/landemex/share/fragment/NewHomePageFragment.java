/*
 * Builds a home screen of products from one large layout. Once the device has a connection it
 * fetches the home JSON and fills a looping banner, four category shortcuts, an optional
 * flash-sale strip with a per-second countdown and six recommendation blocks, hiding any block
 * whose data is empty. Tile taps reparse the raw block JSON kept in fields and open product,
 * event, sign-in or category screens. A separate request sets signType and the sign-in icon, and
 * signType decides whether the once-per-day sign-in dialog appears. Two scheduled executors
 * advance the two block carousels through main-thread handlers, an AMap client keeps updating the
 * location label, and onDestroyView stops the executors and the location client.
 */
package com.landemex.share.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.landemex.share.NewMainActivity;
import com.landemex.share.R;
import com.landemex.share.activity.HuoDongActivity;
import com.landemex.share.activity.PhoneDetailActivity;
import com.landemex.share.activity.SecKillActivity;
import com.landemex.share.activity.SignActivity;
import com.landemex.share.adapter.HomeViewPagerAdapter;
import com.landemex.share.adapter.RecycleAdapter;
import com.landemex.share.adpicturelib.CycleViewPager;
import com.landemex.share.adpicturelib.ViewFactory;
import com.landemex.share.bean.Category;
import com.landemex.share.bean.LunBoAdverBean;
import com.landemex.share.bean.NewGoodsBean;
import com.landemex.share.bean.NewGoodsListBean;
import com.landemex.share.bean.NewHomePagerBean;
import com.landemex.share.bean.PhoneListBean;
import com.landemex.share.bean.SecKillBean;
import com.landemex.share.helper.ActivityManager;
import com.landemex.share.helper.IntenerConnect;
import com.landemex.share.utils.SharePreferenceUtils;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.Utils;
import com.landemex.share.view.DialogAppear;
import com.landemex.share.view.GradationScrollView;
import com.landemex.share.view.ViewPagerTransform;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own listener for clicks, pull-to-refresh and the gradient scroll view, so
 * onClick, onRefresh and onScrollChanged receive events from the views wired in initView and
 * initListeners.
 */
public class NewHomePageFragment extends BaseFragment implements GradationScrollView.ScrollViewListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private View       homeLayout;
    private ImageView  iv_lunbo_bg;
    private GradationScrollView scrollview;
    private FrameLayout         framImage;
    private RelativeLayout      re_msg;
    private RelativeLayout      re_title;
    private ImageView           iv_phone, iv_pingban, iv_computer, iv_zhineng;
    private LinearLayout        ll_shouji, ll_ipd, ll_computer, ll_zhineng, ll_location;
    private ImageView           iv_location;
    private TextView            tv_location, tv_phone, tv_pingban, tv_computer, tv_zhineng;
    private RecyclerView        recyclerView;
    private LinearLayout        ll_home;
    private LinearLayout        ll_seckill;
    private TextView            tv_hour, tv_minute, tv_second, tv_next;
    private RelativeLayout      re_next;
    private LinearLayout        ll_type_one;
    private LinearLayout        ll_type_two;
    private LinearLayout        ll_type_three;
    private LinearLayout        ll_type_four;
    private LinearLayout        ll_type_five;
    private LinearLayout        ll_type_six;
    /**
     * Sign-in state written by getUnreadMsg: 0 is the default and means not signed today, 1 means
     * signed. getHomePageData opens the sign-in dialog only while it is 0.
     */
    private int                 signType;
    private TextView            tv_djs;
    private RelativeLayout      re_type_one_one, re_type_one_two, re_type_one_three, re_type_two_one, re_type_two_two, re_type_two_three,
            re_type_four_one, re_type_four_two, re_type_four_three, re_type_four_four, re_type_five_one, re_type_five_two, re_type_five_three;
    /**
     * Panel shown in place of ll_home when there is no connection or the home request fails;
     * tapping it is the retry.
     */
    private LinearLayout        ll_no_net;

    /**
     * Created in initLocation, then released and set to null in destroyLocation during
     * onDestroyView.
     */
    private AMapLocationClient        locationClient  = null;
    private AMapLocationClientOption locationOption = new AMapLocationClientOption();

    private ImageView                     iv_type_two, iv_type_three, iv_type_four, iv_type_five, iv_type_six;
    private ImageView                     iv_type_one;
    private ImageView                     iv_type_one_one, iv_type_one_two, iv_type_one_three, iv_type_two_one, iv_type_two_two, iv_type_two_three;
    private ImageView                     iv_type_four_one, iv_type_four_two, iv_type_four_three, iv_type_four_four, iv_type_five_one, iv_type_five_two, iv_type_five_three;
    /**
     * Carousels for recommendation blocks 2 and 5, advanced by ViewPagerTask and ViewPagerTask1.
     */
    private ViewPagerTransform            viewpager1, viewpager2;
    private DisplayImageOptions                   options, options2;
    /**
     * Copy of the banner list used by banner clicks, which index it by the pager position minus
     * one.
     */
    private List<LunBoAdverBean>          topListLunBo;
    private String getPackageName;
    private CycleViewPager cycleViewPager;
    /**
     * Banner page views, including the two wrap-around copies that initialize adds.
     */
    private List<ImageView> views;
    private TextView tv_type_one_one, tv_type_one_two, tv_type_one_three, tv_type_two_one, tv_type_two_two, tv_type_two_three;
    private TextView tv_type_four_one, tv_type_four_two, tv_type_four_three, tv_type_four_four, tv_type_five_one, tv_type_five_two, tv_type_five_three;
    /**
     * Raw JSON text of recommendation blocks 0, 1, 3 and 4, kept so that onClick can reparse the
     * tapped block and read the item at the tile's index.
     */
    private String allMsgOne, allMsgTwo, allMsgFour, allMsgFive;
    /**
     * Categories from the last successful home response. The four shortcut taps read indices 0 to
     * 3 and do nothing while this is null or empty.
     */
    private List<Category> categoryList;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Static and public, so every instance shares it and it outlives the fragment. Each successful
     * home load appends the ids of the first four categories.
     */
    public static  List<String>   typeList    = new ArrayList<>();
    private        List<PhoneListBean> list;
    private        TextView      tv_type_one_one_price;
    private        TextView      tv_type_one_two_price;
    private        TextView      tv_type_one_three_price;
    private        TextView      tv_type_two_one_price;
    private        TextView      tv_type_two_two_price;
    private        TextView      tv_type_two_three_price;
    private        TextView      tv_type_four_one_price;
    private        TextView      tv_type_four_two_price;
    private        TextView      tv_type_four_three_price;
    private        TextView      tv_type_four_four_price;
    private        TextView      tv_type_five_one_price;
    private        TextView      tv_type_five_two_price;
    private        TextView      tv_type_five_three_price;
    /**
     * Remaining seconds of the flash-sale countdown. It is set from the server times in
     * getHomePageData and lowered by one on each tick of runnableTime.
     */
    private        long          time = 0;
    /**
     * Both are created in initView and stopped with shutdownNow in onDestroyView; each runs one
     * carousel task at a fixed rate.
     */
    private ScheduledExecutorService scheduled, scheduled1;

    /**
     * Runs the flash-sale countdown. The no-argument constructor binds it to the looper of the
     * thread that creates the fragment.
     */
    Handler handler = new Handler();
    /**
     * Target page of viewpager1. It is advanced on the scheduler thread and applied by myhandler
     * on the looper thread.
     */
    private int currPage = 0;
    private int oldPage = 0;
    /**
     * Same role as currPage, for viewpager2 and myhandler2.
     */
    private int currPage2 = 0;
    private int oldPage2 = 0;
    /**
     * Message 1 calls DialogAppear.showDialog. It arrives from runnable, which is posted one
     * second after the view is created.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    DialogAppear.showDialog(getActivity());
                    break;
            }
        }
    };
    /**
     * Image URLs of recommendation block 2. Its size is the modulus for the auto-advance of
     * viewpager1, and ViewPagerTask does nothing while the list is empty.
     */
    private List<String> listPic = new ArrayList<>();
    /**
     * Same as listPic, for block 5 and viewpager2.
     */
    private List<String> listPicSix = new ArrayList<>();

    /**
     * Message 1 is the retry after the no-network panel is tapped. It closes the loading state and
     * rechecks connectivity, then either reloads the home data or shows the no-network panel
     * again.
     */
    private Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    closeLoading();
                    boolean isInternet1 = IntenerConnect.WifiOrIntent(getActivity());
                    if (isInternet1){
                        ll_no_net.setVisibility(View.GONE);
                        ll_home.setVisibility(View.VISIBLE);
                        getHomePageData();
                    }else{
                        ll_home.setVisibility(View.GONE);
                        ll_no_net.setVisibility(View.VISIBLE);
                        iv_empty_msg.setImageResource(R.mipmap.no_net);
                    }
                    break;
            }
        }
    };
    private ImageView iv_empty_msg;
    /**
     * Posted by dialogAppear and removed in onDestroyView, so the dialog is not requested after
     * the view is gone.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(1);
        }
    };
    /**
     * Shows the signed or unsigned icon chosen by getUnreadMsg.
     */
    private ImageView iv_msg_nums;

    /**
     * Steps run in a fixed order. initView must bind the views and start the schedulers before the
     * connectivity branch touches ll_home and ll_no_net, and before the callback of
     * getHomePageData fills them. The flash-sale list gets its horizontal layout manager at the
     * end, while its adapter is attached later from the home response.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        homeLayout = inflater.inflate(R.layout.layout_new_home_page, container, false);
        // Resets the home-data flag to 0. The home response sets it to 1 and onDestroyView sets it
        // back to 0.
        SharePreferenceUtils.saveUserString("getHomeData", "0", getActivity());
        //初始化
        initView(homeLayout);
        SharePreferenceUtils.saveUserString("initView", "1", getActivity());
        // options rounds corners with radius 20. options2, used for the recommendation tiles, uses
        // radius 0. Both show the same placeholder while loading, for empty URIs and on failure.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.remenmoren)// 加载图片时的图片
                .showImageForEmptyUri(R.mipmap.remenmoren)// 没有图片资源时的图片
                .showImageOnFail(R.mipmap.remenmoren)// 加载失败时的图片
                .cacheInMemory(true)// 启用内存缓存
                .cacheOnDisk(true)// 启用外存缓存
                .displayer(new RoundedBitmapDisplayer(20))// 设置成圆角图片
                .build();// 创建配置过得DisplayImageOption对象

        options2 = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.remenmoren)// 加载图片时的图片
                .showImageForEmptyUri(R.mipmap.remenmoren)// 没有图片资源时的图片
                .showImageOnFail(R.mipmap.remenmoren)// 加载失败时的图片
                .cacheInMemory(true)// 启用内存缓存
                .cacheOnDisk(true)// 启用外存缓存
                .displayer(new RoundedBitmapDisplayer(0))
                .build();// 创建配置过得DisplayImageOption对象

        // Without a connection the content is hidden and the no-network panel is shown; tapping
        // that panel retries through myRunnable and myHandler.
        boolean isInternet = IntenerConnect.WifiOrIntent(getActivity());
        if (isInternet) {
            ll_no_net.setVisibility(View.GONE);
            ll_home.setVisibility(View.VISIBLE);
            getHomePageData();
        } else {
            //无网处理//断网
            ll_home.setVisibility(View.GONE);
            ll_no_net.setVisibility(View.VISIBLE);
            iv_empty_msg.setImageResource(R.mipmap.no_net);
        }
        getUnreadMsg();
        // Starts at the top, so the title bar begins transparent, matching the y of 0 case in
        // onScrollChanged.
        scrollview.smoothScrollTo(0,0);

        // Location starts after the first request has been sent, and its updates fill the location
        // row independently of the home data.
        initLocation();
        initListeners();
        // Registers the host activity with ActivityManager; onDestroy removes it again.
        ActivityManager.getInstance().addActivity(getActivity());
        dialogAppear();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        return homeLayout;
    }

    //判断用户是否签到
    private void getUnreadMsg() {
        // Fetches today's sign-in state and is skipped entirely without a login token. The token
        // is part of the request path, and responses are cached for 500 ms. If StringUtils.goLogin
        // returns true for the response, nothing is parsed. A signin_today of "0" or "1" sets both
        // signType and the icon. Any other value leaves them unchanged, and failures are ignored.
        if (!StringUtils.getToken(getActivity()).equals("")) {
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.configCurrentHttpCacheExpiry(500);
            httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.rental-shop.example/v2/message/count_unread/" + StringUtils.getToken(getActivity()), new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String str = responseInfo.result;
                    boolean b = StringUtils.goLogin(getActivity(), responseInfo.result);
                    if (!b) {
                        try {
                            JSONObject json = new JSONObject(str);
                            String status = json.getString("signin_today");
                            if (status.equals("0")) {
                                signType = 0;
                                iv_msg_nums.setBackgroundResource(R.mipmap.weiqiandao);
                            } else if (status.equals("1")) {
                                signType = 1;
                                iv_msg_nums.setBackgroundResource(R.mipmap.yiqiandao);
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


    /**
     * Posts runnable to run after 1000 ms, which makes mHandler handle message 1.
     */
    private void dialogAppear() {
        mHandler.postDelayed(runnable,1000);
    }

    /** 首页数据 */
    private void getHomePageData() {
        // Loads and renders the whole home page in this order: banner, categories, flash sale,
        // then six recommendation blocks. Only a non-empty body that is not {} or [] is parsed.
        // The flash-sale part has its own JSONException handler, so a flash-sale parse error does
        // not stop the recommendation blocks from being filled. On a network failure the loading
        // state is closed and the content is swapped for the no-network panel.
        dialogReq(getActivity(), "加载中.....", true);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(500);
		httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.rental-shop.example/v4/home/index/", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String str = responseInfo.result;
                // Set for any response, before the body is checked.
                SharePreferenceUtils.saveUserString("getHomeData", "1", getActivity());
                // Nothing on screen changes unless this check passes; an empty, {} or [] body
                // leaves the previous content in place.
                if (!TextUtils.isEmpty(str)&&!"{}".equals(str)&&!"[]".equals(str)) {
                    closeLoading();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String todayDate = sdf.format(new Date());
                    // The sign-in dialog appears at most once per calendar day. The stored
                    // yyyy-MM-dd string is compared with today, and a missing, different or
                    // shorter-than-5 value counts as a new day. Today is saved before signType is
                    // checked, so a second load on the same day skips the dialog even if signType
                    // was 1 the first time.
                    if (SharePreferenceUtils.readUser("todayDate", getActivity()).equals("") || !SharePreferenceUtils.readUser("todayDate", getActivity()).equals(todayDate)||SharePreferenceUtils.readUser("todayDate", getActivity()).length()<5) {
                        SharePreferenceUtils.saveUserString("todayDate", todayDate, getActivity());
                        if (signType == 0) {
                            homePagerDialogSign();
                        }
                    }else if(!SharePreferenceUtils.readUser("todayDate", getActivity()).equals(todayDate)){
                        if (signType == 0) {
                            homePagerDialogSign();
                        }
                    }

                    Gson gson = new Gson();

                    // The body is parsed twice: into NewHomePagerBean for the banner, category and
                    // recommend parts, and again with JSONObject for the flash-sale object.
                    NewHomePagerBean bean = gson.fromJson(str, NewHomePagerBean.class);
                    String str1 = bean.getBanner().toString();
                    // The banner part is turned back into text and reparsed as a typed list;
                    // initialize then builds the looping banner from that list.
                    List<LunBoAdverBean> luoBoList = gson.fromJson(str1, new TypeToken<List<LunBoAdverBean>>() {
                    }.getType());
                    initialize(luoBoList);
                    // Field-by-field copy of the six banner values that click handling reads.
                    topListLunBo = new ArrayList<LunBoAdverBean>();
                    for (int i = 0; i < luoBoList.size(); i++) {

                        LunBoAdverBean lunboBean = new LunBoAdverBean();
                        lunboBean.setAd_img(luoBoList.get(i).getAd_img());
                        lunboBean.setUrl(luoBoList.get(i).getUrl());
                        lunboBean.setGoods_item_id(luoBoList.get(i).getGoods_item_id());
                        lunboBean.setColor(luoBoList.get(i).getColor());
                        lunboBean.setName(luoBoList.get(i).getName());
                        lunboBean.setTitle(luoBoList.get(i).getTitle());
                        topListLunBo.add(lunboBean);
                    }

                    // Same reparse pattern for categories. Indices 0 to 3 are read by fixed
                    // position, so the response is expected to hold at least four categories.
                    String string = bean.getCategory().toString();
                    categoryList = gson.fromJson(string, new TypeToken<List<Category>>() {
                    }.getType());

                    // The first four categories fill the four fixed shortcut slots in order, with
                    // image, label and id taken from the same index.
                    Picasso.with(getActivity()).load(categoryList.get(0).getUrl()).into(iv_phone);
                    Picasso.with(getActivity()).load(categoryList.get(1).getUrl()).into(iv_pingban);
                    Picasso.with(getActivity()).load(categoryList.get(2).getUrl()).into(iv_computer);
                    Picasso.with(getActivity()).load(categoryList.get(3).getUrl()).into(iv_zhineng);

                    tv_phone.setText(categoryList.get(0).getName());
                    tv_pingban.setText(categoryList.get(1).getName());
                    tv_computer.setText(categoryList.get(2).getName());
                    tv_zhineng.setText(categoryList.get(3).getName());

                    typeList.add(categoryList.get(0).getId());
                    typeList.add(categoryList.get(1).getId());
                    typeList.add(categoryList.get(2).getId());
                    typeList.add(categoryList.get(3).getId());

                    try {
                        JSONObject jb = new JSONObject(str);
                        // The secondkill object holds a data array and three numeric strings:
                        // startTimeStr, endTimeStr and now. An empty, [] or {} data value hides
                        // the strip.
                        String seckillStr = jb.getString("secondkill");
                        JSONObject jj = new JSONObject(seckillStr);
                        String newSecKill = jj.getString("data");

                        if (!newSecKill.equals("") && !newSecKill.equals("[]") && !newSecKill.equals("{}")) {
                            ll_seckill.setVisibility(View.VISIBLE);
                            JSONObject jb1 = new JSONObject(seckillStr);
                            String startTime = jb1.getString("startTimeStr");
                            String endTime = jb1.getString("endTimeStr");
                            String nowTime = jb1.getString("now");
                            // The three values are parsed as longs. The countdown subtracts one
                            // each second, so they are treated as seconds.
                            long time0 = Long.valueOf(startTime);
                            long time1 = Long.valueOf(endTime);
                            long time2 = Long.valueOf(nowTime);
                            // Chooses the countdown target. Once now has reached the start time,
                            // the label switches to the end countdown and time = end - now;
                            // otherwise time = start - now. Example: start 1000, end 4600 and now
                            // 1200 give the end label and time 3400, shown after the first tick as
                            // 00:56:39.
                            if (time2 >= time0) {
                                tv_djs.setText("距结束");
                                time = time1 - time2;
                            } else {
                                tv_djs.setText("距开始");
                                time = time0 - time2;
                            }
                            // Starts the per-second countdown. It stops itself when time reaches 0
                            // and then reloads the page, which picks the next target.
                            handler.postDelayed(runnableTime, 1000);
                            String data = jb1.getString("data");
                            List<SecKillBean> secKillBeenList = gson.fromJson(data, new TypeToken<List<SecKillBean>>() {
                            }.getType());
                            // Every flash-sale item opens SecKillActivity, whatever its position.
                            RecycleAdapter recycleAdapter = new RecycleAdapter(getActivity(), secKillBeenList);
                            recyclerView.setAdapter(recycleAdapter);
                            recycleAdapter.setOnItemClickLitener(new RecycleAdapter.OnItemClickLitener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    startActivity(new Intent(getActivity(), SecKillActivity.class));
                                }
                                @Override
                                public void onItemLongClick(View view, int position) {

                                }
                            });
                        } else {
                            ll_seckill.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String str2 = bean.getRecommend().toString();
                    List<NewGoodsBean> newBeanList = gson.fromJson(str2, new TypeToken<List<NewGoodsBean>>() {
                    }.getType());
                    // The six recommendation blocks are read by index. Blocks 0, 1, 3 and 4 fill
                    // fixed tiles, and blocks 2 and 5 feed the two carousels. The header image of
                    // each block comes from the same index.
                    ImageLoader.getInstance().displayImage(newBeanList.get(0).getPic(), iv_type_one);
                    ImageLoader.getInstance().displayImage(newBeanList.get(1).getPic(), iv_type_two);
                    ImageLoader.getInstance().displayImage(newBeanList.get(2).getPic(), iv_type_three);
                    ImageLoader.getInstance().displayImage(newBeanList.get(3).getPic(), iv_type_four);
                    ImageLoader.getInstance().displayImage(newBeanList.get(4).getPic(), iv_type_five);
                    ImageLoader.getInstance().displayImage(newBeanList.get(5).getPic(), iv_type_six);

                    // The data of each block is kept as text and shown only when it is not "", []
                    // or {} and has at least 5 characters; otherwise the block is hidden. Block 0
                    // fills exactly three tiles from items 0 to 2.
                    String str3 = newBeanList.get(0).getData().toString();
                    allMsgOne = str3;
                    if (!str3.equals("") && !str3.equals("[]") && !str3.equals("{}")&&str3.length()>=5) {
                        ll_type_one.setVisibility(View.VISIBLE);
                        List<NewGoodsListBean> ListBean = gson.fromJson(str3, new TypeToken<List<NewGoodsListBean>>() {
                        }.getType());
                        ImageLoader.getInstance().displayImage(ListBean.get(0).getPic(), iv_type_one_one, options2);
                        tv_type_one_one.setText(ListBean.get(0).getName());
                        tv_type_one_one_price.setText(ListBean.get(0).getPrice());
                        ImageLoader.getInstance().displayImage(ListBean.get(1).getPic(), iv_type_one_two, options2);
                        tv_type_one_two.setText(ListBean.get(1).getName());
                        tv_type_one_two_price.setText(ListBean.get(1).getPrice());
                        ImageLoader.getInstance().displayImage(ListBean.get(2).getPic(), iv_type_one_three, options2);
                        tv_type_one_three.setText(ListBean.get(2).getName());
                        tv_type_one_three_price.setText(ListBean.get(2).getPrice());

                    } else {
                        ll_type_one.setVisibility(View.GONE);
                    }
                    // Block 1 mirrors block 0: three tiles, with the raw text kept in allMsgTwo
                    // for taps.
                    String str4 = newBeanList.get(1).getData().toString();
                    allMsgTwo = str4;
                    if (!str4.equals("") && !str4.equals("[]") && !str4.equals("{}")&&str4.length()>=5) {
                        ll_type_two.setVisibility(View.VISIBLE);
                        List<NewGoodsListBean> ListBeanTwo = gson.fromJson(str4, new TypeToken<List<NewGoodsListBean>>() {
                        }.getType());
                        ImageLoader.getInstance().displayImage(ListBeanTwo.get(0).getPic(), iv_type_two_one, options2);
                        tv_type_two_one.setText(ListBeanTwo.get(0).getName());
                        tv_type_two_one_price.setText(ListBeanTwo.get(0).getPrice());
                        ImageLoader.getInstance().displayImage(ListBeanTwo.get(1).getPic(), iv_type_two_two, options2);
                        tv_type_two_two.setText(ListBeanTwo.get(1).getName());
                        tv_type_two_two_price.setText(ListBeanTwo.get(1).getPrice());
                        ImageLoader.getInstance().displayImage(ListBeanTwo.get(2).getPic(), iv_type_two_three, options2);
                        tv_type_two_three.setText(ListBeanTwo.get(2).getName());
                        tv_type_two_three_price.setText(ListBeanTwo.get(2).getPrice());

                    } else {
                        ll_type_two.setVisibility(View.GONE);
                    }
                    // Block 2 keeps no raw text. Its items go to a HomeViewPagerAdapter, and their
                    // images go to listPic.
                    String str5 = newBeanList.get(2).getData().toString();
                    if (!str5.equals("") && !str5.equals("[]") && !str5.equals("{}")&&str5.length()>=5) {
                        ll_type_three.setVisibility(View.VISIBLE);
                        List<NewGoodsListBean> ListBeanThree = gson.fromJson(str5, new TypeToken<List<NewGoodsListBean>>() {
                        }.getType());
                        // The size of listPic is what ViewPagerTask uses to wrap viewpager1.
                        for (int i = 0; i<ListBeanThree.size();i++){
                            listPic.add(ListBeanThree.get(i).getPic());
                        }
                        // 20 px gap between carousel pages.
                        viewpager1.setPageMargin(20);
                        viewpager1.setAdapter(new HomeViewPagerAdapter(getActivity(), ListBeanThree));
                    } else {
                        ll_type_three.setVisibility(View.GONE);
                    }
                    // Block 3 is the only fixed block with four tiles, items 0 to 3.
                    String str6 = newBeanList.get(3).getData().toString();
                    allMsgFour = str6;
                    if (!str6.equals("") && !str6.equals("[]") && !str6.equals("{}")&&str6.length()>=5) {
                        ll_type_four.setVisibility(View.VISIBLE);
                        List<NewGoodsListBean> ListBeanFour = gson.fromJson(str6, new TypeToken<List<NewGoodsListBean>>() {
                        }.getType());
                        ImageLoader.getInstance().displayImage(ListBeanFour.get(0).getPic(), iv_type_four_one, options2);
                        tv_type_four_one.setText(ListBeanFour.get(0).getName());
                        tv_type_four_one_price.setText(ListBeanFour.get(0).getPrice());
                        ImageLoader.getInstance().displayImage(ListBeanFour.get(1).getPic(), iv_type_four_two, options2);
                        tv_type_four_two.setText(ListBeanFour.get(1).getName());
                        tv_type_four_two_price.setText(ListBeanFour.get(1).getPrice());
                        ImageLoader.getInstance().displayImage(ListBeanFour.get(2).getPic(), iv_type_four_three, options2);
                        tv_type_four_three.setText(ListBeanFour.get(2).getName());
                        tv_type_four_three_price.setText(ListBeanFour.get(2).getPrice());
                        ImageLoader.getInstance().displayImage(ListBeanFour.get(3).getPic(), iv_type_four_four, options2);
                        tv_type_four_four.setText(ListBeanFour.get(3).getName());
                        tv_type_four_four_price.setText(ListBeanFour.get(3).getPrice());
                    } else {
                        ll_type_four.setVisibility(View.GONE);
                    }
                    // Block 4 fills three tiles, with the raw text kept in allMsgFive.
                    String str7 = newBeanList.get(4).getData().toString();
                    allMsgFive = str7;
                    if (!str7.equals("") && !str7.equals("[]") && !str7.equals("{}")&&str7.length()>=5) {
                        ll_type_five.setVisibility(View.VISIBLE);
                        List<NewGoodsListBean> ListBeanFive = gson.fromJson(str7, new TypeToken<List<NewGoodsListBean>>() {
                        }.getType());
                        ImageLoader.getInstance().displayImage(ListBeanFive.get(0).getPic(), iv_type_five_one, options2);
                        tv_type_five_one.setText(ListBeanFive.get(0).getName());
                        tv_type_five_one_price.setText(ListBeanFive.get(0).getPrice());
                        ImageLoader.getInstance().displayImage(ListBeanFive.get(1).getPic(), iv_type_five_two, options2);
                        tv_type_five_two.setText(ListBeanFive.get(1).getName());
                        tv_type_five_two_price.setText(ListBeanFive.get(1).getPrice());
                        ImageLoader.getInstance().displayImage(ListBeanFive.get(2).getPic(), iv_type_five_three, options2);
                        tv_type_five_three.setText(ListBeanFive.get(2).getName());
                        tv_type_five_three_price.setText(ListBeanFive.get(2).getPrice());
                    } else {
                        ll_type_five.setVisibility(View.GONE);
                    }
                    // Block 5 feeds viewpager2 and listPicSix, the same way block 2 feeds
                    // viewpager1 and listPic.
                    String str8 = newBeanList.get(5).getData().toString();
                    if (!str8.equals("") && !str8.equals("[]") && !str8.equals("{}")&&str8.length()>=5) {
                        ll_type_six.setVisibility(View.VISIBLE);
                        List<NewGoodsListBean> ListBeanSix = gson.fromJson(str8, new TypeToken<List<NewGoodsListBean>>() {
                        }.getType());
                        for (int i = 0; i<ListBeanSix.size();i++){
                            listPicSix.add(ListBeanSix.get(i).getPic());
                        }
                        viewpager2.setPageMargin(20);
                        viewpager2.setAdapter(new HomeViewPagerAdapter(getActivity(), ListBeanSix));
                    } else {
                        ll_type_six.setVisibility(View.GONE);
                    }
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                closeLoading();
                ll_home.setVisibility(View.GONE);
                ll_no_net.setVisibility(View.VISIBLE);
                iv_empty_msg.setImageResource(R.mipmap.no_net);
            }
        });
    }

    /**
     * Undoes what onCreateView started. It resets the home-data flag, cancels the pending dialog
     * post, releases the location client and stops both carousel schedulers, so their fixed-rate
     * tasks no longer queue page changes for pagers that are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SharePreferenceUtils.saveUserString("getHomeData","0",getActivity());
        mHandler.removeCallbacks(runnable);
        destroyLocation();
        scheduled.shutdownNow();
        scheduled1.shutdownNow();
    }

    /**
     * Records today's date first, so the dialog counts as shown for the day whatever the user does
     * next. The dialog has a transparent background and closes on an outside touch. Its content
     * view is set only after show(), once its window exists. Tapping the sign image always
     * dismisses the dialog. When StringUtils.goLoginIfNoTokenSign returns false, it also posts for
     * the sign-in list and opens SignActivity with the raw response under "list".
     */
    private void homePagerDialogSign() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String todayDate = sdf.format(new Date());
        SharePreferenceUtils.saveUserString("todayDate", todayDate, getActivity());
        final Dialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_pager_dialog, null);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.getWindow().setContentView(view);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_sign);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtils.goLoginIfNoTokenSign(getActivity())) {
                    HttpUtils httpUtils = new HttpUtils();
                    httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.rental-shop.example/v4/user/signinlist/" + StringUtils.getToken(getActivity()), new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String str = responseInfo.result;
                            Intent intent = new Intent(getActivity(), SignActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("list", str);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                        }
                    });
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Pairs with the addActivity call in onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(getActivity());
    }

    //定位
    private void initLocation(){
        //初始化client
        locationClient = new AMapLocationClient(getActivity());
        //设置定位参数
        locationClient.setLocationOption(getDefaultOption());
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
        // Location starts as soon as the client has its options and listener. The options ask for
        // continuous updates, so the listener keeps firing until destroyLocation.
        startLocation();
    }
    /**
     * Called for each location update. A null location, or an empty text from
     * Utils.getLocationStr, hides the location row; otherwise the label shows that text. For every
     * non-null location the address is saved under "location".
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            if (null != loc) {
                String result = Utils.getLocationStr(loc);

                if (result.equals("")) {
                    ll_location.setVisibility(View.GONE);
                } else {
                    tv_location.setText(result);
                }
                SharePreferenceUtils.saveUserString("location", loc.getAddress(), getActivity());

            } else {
                ll_location.setVisibility(View.GONE);
            }
        }
    };
    //开始定位
    private void startLocation(){
        // Needs the client created by initLocation.
        locationClient.startLocation();
    }

    //停止定位
    private void stopLocation(){
        locationClient.stopLocation();
    }
    //默认定位参数
    private AMapLocationClientOption getDefaultOption(){
        // Asks for continuous updates every 2000 ms in Hight_Accuracy mode, with a 30000 ms
        // network timeout. Address data is requested so that the listener has text to show.
        // setLocationProtocol is called on the class, so the HTTP choice is a static setting, not
        // part of this option object.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度
        mOption.setGpsFirst(false);//设置不优先使用gps
        mOption.setHttpTimeOut(30000);//设置网络请求超时时间
        mOption.setInterval(2000);//设置定位间隔
        mOption.setNeedAddress(true);//设置返回逆地址信息
        mOption.setOnceLocation(false);//设置持续定位
        mOption.setOnceLocationLatest(false);//设置不等待wifi刷新
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议
        mOption.setSensorEnable(false);//设置不使用传感器
        mOption.setWifiScan(true); //设置开启wifi扫描
        mOption.setLocationCacheEnable(true); //设置使用缓存定位
        return mOption;
    }
    //销毁定位
    private void destroyLocation(){
        // The null check makes a second call do nothing, and both fields are cleared once the
        // client is destroyed.
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    /**
     * Refreshes the sign-in state on every resume and opens the analytics page session, which
     * onPause closes under the same page name.
     */
    @Override
    public void onResume() {
        super.onResume();
        getUnreadMsg();
        MobclickAgent.onPageStart("HomePageFragment"); //统计页面
        MobclickAgent.onResume(getActivity());          //统计时长

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HomePageFragment");
        MobclickAgent.onPause(getActivity());
    }
    /**
     * Showing or hiding the fragment refreshes the sign-in state and adds one more one-shot layout
     * listener for the title bar.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        getUnreadMsg();
        initListeners();
    }

    //初始化
    private void initView(View homeLayout) {
        // Binds every view by id. It makes this fragment the click listener for the four category
        // shortcuts, the sign-in area, the flash-sale header, the thirteen product tiles and the
        // no-network panel. It ends by starting both carousel schedulers, which onDestroyView
        // relies on existing.
        ll_home = (LinearLayout) homeLayout.findViewById(R.id.ll_home);
        iv_lunbo_bg = (ImageView) homeLayout.findViewById(R.id.iv_lunbo_bg);
        scrollview = (GradationScrollView) homeLayout.findViewById(R.id.scrollview);
        framImage = (FrameLayout) homeLayout.findViewById(R.id.images);
        iv_location = (ImageView) homeLayout.findViewById(R.id.iv_location);
        tv_location = (TextView) homeLayout.findViewById(R.id.tv_location);
        re_msg = (RelativeLayout) homeLayout.findViewById(R.id.re_msg);
        iv_msg_nums = (ImageView) homeLayout.findViewById(R.id.iv_msg_num);
        re_title = (RelativeLayout) homeLayout.findViewById(R.id.re_title);


        ll_shouji = (LinearLayout) homeLayout.findViewById(R.id.ll_shouji);
        ll_ipd = (LinearLayout) homeLayout.findViewById(R.id.ll_ipd);
        ll_computer = (LinearLayout) homeLayout.findViewById(R.id.ll_computer);
        ll_zhineng = (LinearLayout) homeLayout.findViewById(R.id.ll_zhineng);
        iv_phone = (ImageView) homeLayout.findViewById(R.id.iv_phone);
        iv_pingban = (ImageView) homeLayout.findViewById(R.id.iv_pingban);
        iv_computer = (ImageView) homeLayout.findViewById(R.id.iv_computer);
        iv_zhineng = (ImageView) homeLayout.findViewById(R.id.iv_zhineng);
        ll_location = (LinearLayout) homeLayout.findViewById(R.id.ll_location);
        tv_phone = (TextView) homeLayout.findViewById(R.id.tv_phone);
        tv_pingban = (TextView) homeLayout.findViewById(R.id.tv_pingban);
        tv_computer = (TextView) homeLayout.findViewById(R.id.tv_computer);
        tv_zhineng = (TextView) homeLayout.findViewById(R.id.tv_zhineng);

        recyclerView = (RecyclerView) homeLayout.findViewById(R.id.recyclerView);
        ll_seckill = (LinearLayout) homeLayout.findViewById(R.id.ll_seckill);
        // The flash-sale strip stays hidden until a response with non-empty sale data shows it.
        ll_seckill.setVisibility(View.GONE);
        tv_hour = (TextView) homeLayout.findViewById(R.id.tv_hour);
        tv_minute = (TextView) homeLayout.findViewById(R.id.tv_minute);
        tv_second = (TextView) homeLayout.findViewById(R.id.tv_second);
        tv_next = (TextView) homeLayout.findViewById(R.id.tv_next);
        re_next = (RelativeLayout) homeLayout.findViewById(R.id.re_next);

        ll_type_one = (LinearLayout) homeLayout.findViewById(R.id.ll_type_one);
        ll_type_two = (LinearLayout) homeLayout.findViewById(R.id.ll_type_two);
        ll_type_three = (LinearLayout) homeLayout.findViewById(R.id.ll_type_three);
        ll_type_four = (LinearLayout) homeLayout.findViewById(R.id.ll_type_four);
        ll_type_five = (LinearLayout) homeLayout.findViewById(R.id.ll_type_five);
        ll_type_six = (LinearLayout) homeLayout.findViewById(R.id.ll_type_six);
        iv_type_one = (ImageView) homeLayout.findViewById(R.id.iv_type_one);
        tv_type_one_one = (TextView) homeLayout.findViewById(R.id.tv_type_one_one);
        tv_type_one_one_price = (TextView) homeLayout.findViewById(R.id.tv_type_one_one_price);
        iv_type_one_one = (ImageView) homeLayout.findViewById(R.id.iv_type_one_one);
        tv_type_one_two = (TextView) homeLayout.findViewById(R.id.tv_type_one_two);
        tv_type_one_two_price = (TextView) homeLayout.findViewById(R.id.tv_type_one_two_price);
        iv_type_one_two = (ImageView) homeLayout.findViewById(R.id.iv_type_one_two);
        tv_type_one_three = (TextView) homeLayout.findViewById(R.id.tv_type_one_three);
        tv_type_one_three_price = (TextView) homeLayout.findViewById(R.id.tv_type_one_three_price);
        iv_type_one_three = (ImageView) homeLayout.findViewById(R.id.iv_type_one_three);

        iv_type_two = (ImageView) homeLayout.findViewById(R.id.iv_type_two);
        tv_type_two_one = (TextView) homeLayout.findViewById(R.id.tv_type_two_one);
        tv_type_two_one_price = (TextView) homeLayout.findViewById(R.id.tv_type_two_one_price);
        iv_type_two_one = (ImageView) homeLayout.findViewById(R.id.iv_type_two_one);
        tv_type_two_two = (TextView) homeLayout.findViewById(R.id.tv_type_two_two);
        tv_type_two_two_price = (TextView) homeLayout.findViewById(R.id.tv_type_two_two_price);
        iv_type_two_two = (ImageView) homeLayout.findViewById(R.id.iv_type_two_two);
        tv_type_two_three = (TextView) homeLayout.findViewById(R.id.tv_type_two_three);
        tv_type_two_three_price = (TextView) homeLayout.findViewById(R.id.tv_type_two_three_price);
        iv_type_two_three = (ImageView) homeLayout.findViewById(R.id.iv_type_two_three);

        iv_type_three = (ImageView) homeLayout.findViewById(R.id.iv_type_three);
        viewpager1 = (ViewPagerTransform) homeLayout.findViewById(R.id.viewpager1);

        iv_type_four = (ImageView) homeLayout.findViewById(R.id.iv_type_four);
        tv_type_four_one = (TextView) homeLayout.findViewById(R.id.tv_type_four_one);
        tv_type_four_one_price = (TextView) homeLayout.findViewById(R.id.tv_type_four_one_price);
        iv_type_four_one = (ImageView) homeLayout.findViewById(R.id.iv_type_four_one);
        tv_type_four_two = (TextView) homeLayout.findViewById(R.id.tv_type_four_two);
        tv_type_four_two_price = (TextView) homeLayout.findViewById(R.id.tv_type_four_two_price);
        iv_type_four_two = (ImageView) homeLayout.findViewById(R.id.iv_type_four_two);
        tv_type_four_three = (TextView) homeLayout.findViewById(R.id.tv_type_four_three);
        tv_type_four_three_price = (TextView) homeLayout.findViewById(R.id.tv_type_four_three_price);
        iv_type_four_three = (ImageView) homeLayout.findViewById(R.id.iv_type_four_three);
        tv_type_four_four = (TextView) homeLayout.findViewById(R.id.tv_type_four_four);
        tv_type_four_four_price = (TextView) homeLayout.findViewById(R.id.tv_type_four_four_price);
        iv_type_four_four = (ImageView) homeLayout.findViewById(R.id.iv_type_four_four);

        iv_type_five = (ImageView) homeLayout.findViewById(R.id.iv_type_five);
        tv_type_five_one = (TextView) homeLayout.findViewById(R.id.tv_type_five_one);
        tv_type_five_one_price = (TextView) homeLayout.findViewById(R.id.tv_type_five_one_price);
        iv_type_five_one = (ImageView) homeLayout.findViewById(R.id.iv_type_five_one);
        tv_type_five_two = (TextView) homeLayout.findViewById(R.id.tv_type_five_two);
        tv_type_five_two_price = (TextView) homeLayout.findViewById(R.id.tv_type_five_two_price);
        iv_type_five_two = (ImageView) homeLayout.findViewById(R.id.iv_type_five_two);
        tv_type_five_three = (TextView) homeLayout.findViewById(R.id.tv_type_five_three);
        tv_type_five_three_price = (TextView) homeLayout.findViewById(R.id.tv_type_five_three_price);
        iv_type_five_three = (ImageView) homeLayout.findViewById(R.id.iv_type_five_three);

        iv_type_six = (ImageView) homeLayout.findViewById(R.id.iv_type_six);
        viewpager2 = (ViewPagerTransform) homeLayout.findViewById(R.id.viewpager2);

        tv_djs = (TextView) homeLayout.findViewById(R.id.tv_djs);

        re_type_one_one = (RelativeLayout) homeLayout.findViewById(R.id.re_type_one_one);
        re_type_one_two = (RelativeLayout) homeLayout.findViewById(R.id.re_type_one_two);
        re_type_one_three = (RelativeLayout) homeLayout.findViewById(R.id.re_type_one_three);
        re_type_two_one = (RelativeLayout) homeLayout.findViewById(R.id.re_type_two_one);
        re_type_two_two = (RelativeLayout) homeLayout.findViewById(R.id.re_type_two_two);
        re_type_two_three = (RelativeLayout) homeLayout.findViewById(R.id.re_type_two_three);
        re_type_four_one = (RelativeLayout) homeLayout.findViewById(R.id.re_type_four_one);
        re_type_four_two = (RelativeLayout) homeLayout.findViewById(R.id.re_type_four_two);
        re_type_four_three = (RelativeLayout) homeLayout.findViewById(R.id.re_type_four_three);
        re_type_four_four = (RelativeLayout) homeLayout.findViewById(R.id.re_type_four_four);
        re_type_five_one = (RelativeLayout) homeLayout.findViewById(R.id.re_type_five_one);
        re_type_five_two = (RelativeLayout) homeLayout.findViewById(R.id.re_type_five_two);
        re_type_five_three = (RelativeLayout) homeLayout.findViewById(R.id.re_type_five_three);

        ll_no_net = (LinearLayout) homeLayout.findViewById(R.id.linearlayout_no_net);
        iv_empty_msg = (ImageView) homeLayout.findViewById(R.id.iv_empty_msg);
        // Hidden at first; onCreateView shows it when there is no connection.
        ll_no_net.setVisibility(View.GONE);
        ll_no_net.setOnClickListener(this);
        swipeRefreshLayout = (SwipeRefreshLayout) homeLayout.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.first_color, R.color.second_color, R.color.third_color, R.color.forth_color);
        ll_shouji.setOnClickListener(this);
        ll_ipd.setOnClickListener(this);
        ll_computer.setOnClickListener(this);
        ll_zhineng.setOnClickListener(this);
        re_msg.setOnClickListener(this);
        re_next.setOnClickListener(this);

        re_type_one_one.setOnClickListener(this);
        re_type_one_two.setOnClickListener(this);
        re_type_one_three.setOnClickListener(this);
        re_type_two_one.setOnClickListener(this);
        re_type_two_two.setOnClickListener(this);
        re_type_two_three.setOnClickListener(this);
        re_type_four_one.setOnClickListener(this);
        re_type_four_two.setOnClickListener(this);
        re_type_four_three.setOnClickListener(this);
        re_type_four_four.setOnClickListener(this);
        re_type_five_one.setOnClickListener(this);
        re_type_five_two.setOnClickListener(this);
        re_type_five_three.setOnClickListener(this);

        scrollview.getViewTreeObserver().addOnScrollChangedListener
                (new ViewTreeObserver.OnScrollChangedListener() {
                     @Override
                     public void onScrollChanged() {
                         // Pull-to-refresh is enabled only while the scroll view is at its very
                         // top, so dragging down inside the page scrolls the page instead of
                         // starting a refresh.
                         swipeRefreshLayout.setEnabled(scrollview.getScrollY() == 0);
                     }
                 }
                );

        // Two single-thread schedulers advance the two product pagers every 3 seconds, starting
        // after a 3-second delay. They are created once per initView and keep running
        // independently of the data loads until the view is destroyed.
        scheduled = Executors.newSingleThreadScheduledExecutor();
        ViewPagerTask pagerTask = new ViewPagerTask();
        scheduled.scheduleAtFixedRate(pagerTask, 3, 3, TimeUnit.SECONDS);


        scheduled1 = Executors.newSingleThreadScheduledExecutor();
        ViewPagerTask1 pagerTask1 = new ViewPagerTask1();
        scheduled1.scheduleAtFixedRate(pagerTask1, 3, 3, TimeUnit.SECONDS);
    }
    //change viewpager
    private Handler myhandler = new Handler() {
        // The scheduler thread only computes currPage; the page change itself runs on this
        // handler's looper thread, the thread that created the pager.
        public void handleMessage(android.os.Message msg) {
            viewpager1.setCurrentItem(currPage);
        }
    };
    private Handler myhandler2 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            viewpager2.setCurrentItem(currPage2);
        }
    };
    /**
     * Runs on the scheduler thread. It wraps with a modulo, so with 4 images currPage goes 1, 2,
     * 3, 0 and repeats. It does nothing until block 2 images have loaded.
     */
    private class ViewPagerTask implements Runnable{
        @Override
        public void run() {
            // 数据未加载时跳过
            if (listPic.size() > 0) {
                currPage = (currPage + 1) % listPic.size();
                myhandler.sendEmptyMessage(0);
            }
        }
    }
    /**
     * Same cycle for viewpager2, based on the size of listPicSix.
     */
    private class ViewPagerTask1 implements Runnable{
        @Override
        public void run() {
            // 数据未加载时跳过
            if (listPicSix.size() > 0) {
                currPage2 = (currPage2 + 1) % listPicSix.size();
                myhandler2.sendEmptyMessage(0);
            }
        }
    }
    /**
     * Title bar height, captured on the first layout after initListeners.
     */
    private int height;
    float alpha;
    /**
     * The scroll listener is attached only after the title bar has been laid out. The layout
     * listener removes itself on its first call, so each initListeners call acts once.
     */
    private void initListeners() {
        ViewTreeObserver vto = re_title.getViewTreeObserver();
        vto.addOnGlobalLayoutListener
                (new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        re_title.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        height = re_title.getHeight();
                        scrollview.setScrollViewListener(NewHomePageFragment.this);
                    }
                });
    }

    //透明度
    @Override
    public void onScrollChanged(GradationScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Only two states exist. At the top (y of 0 or less) the title background is fully
        // transparent; below it, the same light gray is drawn at alpha 240 of 255.
        if (y <= 0) {
            re_title.setBackgroundColor(Color.argb(0, 245, 245, 245));
        }
        if (y > 0) {
            re_title.setBackgroundColor(Color.argb(240, 245, 245, 245));
        }
    }

    /**
     * Builds the banner pages with one extra page at each end for wrap-around: the last image
     * first, then all images in order, then the first again. Example: banners A, B and C give C,
     * A, B, C, A. An empty list only makes iv_lunbo_bg visible and leaves the pager untouched.
     * Otherwise the pager is set to cycle, auto-advance every 3000 ms and center its indicator.
     */
    @SuppressLint("NewApi")
    private void initialize(List<LunBoAdverBean> luoBoList) {
        // The banner pager is a fragment, found through the host activity's FragmentManager by its
        // container id.
        cycleViewPager = (CycleViewPager) getActivity().getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);
        views = new ArrayList<ImageView>();
        if (luoBoList.size() < 1) {
            iv_lunbo_bg.setVisibility(View.VISIBLE);
        } else {
            views.add(ViewFactory.getImageView(getActivity(), luoBoList.get(luoBoList.size() - 1).getAd_img()));
            for (int i = 0; i < luoBoList.size(); i++) {
                views.add(ViewFactory.getImageView(getActivity(), luoBoList.get(i).getAd_img()));
            }
            views.add(ViewFactory.getImageView(getActivity(), luoBoList.get(0).getAd_img()));
            cycleViewPager.setCycle(true);
            cycleViewPager.setData(views, luoBoList, mAdCycleViewListener);
            cycleViewPager.setWheel(true);
            cycleViewPager.setTime(3000);
            cycleViewPager.setIndicatorCenter();
        }
    }

    /**
     * Reacts only while the pager is cycling and the tapped banner has an image. position is
     * shifted down by one to skip the leading extra page from initialize, so position 1 is the
     * first banner. A goods_item_id of "0" opens HuoDongActivity with name, url and title, or does
     * nothing when url is empty. Any other id opens PhoneDetailActivity for that item and color.
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
        @Override
        public void onImageClick(LunBoAdverBean info, int position, View imageView) {
            if (cycleViewPager.isCycle()) {
                if (!TextUtils.isEmpty(topListLunBo.get(position - 1).getAd_img())) {
                    if (topListLunBo.get(position - 1).getGoods_item_id().equals("0")) {
                        if (!topListLunBo.get(position - 1).getUrl().equals("")) {
                            Intent intent = new Intent(getActivity(), HuoDongActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("realtitle", topListLunBo.get(position - 1).getName());
                            bundle.putString("url", topListLunBo.get(position - 1).getUrl());
                            bundle.putString("title", topListLunBo.get(position - 1).getTitle());
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), PhoneDetailActivity.class);
                        intent.putExtra("goods_item_id", topListLunBo.get(position - 1).getGoods_item_id());
                        intent.putExtra("color", topListLunBo.get(position - 1).getColor());
                        startActivity(intent);
                    }
                }
            }
        }
    };
    /**
     * The product Intent, Bundle and Gson are built before the switch, and only the tile cases use
     * them. Category shortcuts cast the host to NewMainActivity and pass the category id parsed as
     * an int. Each tile reparses the stored JSON of its block and opens PhoneDetailActivity with
     * the goods_item_id and color of the item at the tile's position. It does nothing when the
     * stored text is null or empty.
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent(getActivity(), PhoneDetailActivity.class);
        Bundle bundle = new Bundle();
        Gson gson = new Gson();
        switch (view.getId()) {
            case R.id.re_msg:
                // Same request-and-open flow as the sign image in the sign-in dialog, gated here
                // by StringUtils.goLoginIfNoTokenGonSign returning false.
                if (!StringUtils.goLoginIfNoTokenGonSign(getActivity())) {
                    HttpUtils httpUtils = new HttpUtils();
                    httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.rental-shop.example/v4/user/signinlist/" + StringUtils.getToken(getContext()), new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String str = responseInfo.result;
                            Intent intent = new Intent(getActivity(), SignActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("list", str);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                        @Override
                        public void onFailure(HttpException e, String s) {
                        }
                    });
                }
                break;
            case R.id.ll_shouji:
                // Each shortcut does nothing until categories have loaded.
                if (categoryList!=null&&categoryList.size()>0) {
                    ((NewMainActivity) getActivity()).toCategoryFragment(Integer.parseInt(categoryList.get(0).getId()));
                }
                break;
            case R.id.ll_ipd:
                if (categoryList!=null&&categoryList.size()>0) {
                    ((NewMainActivity) getActivity()).toCategoryFragment(Integer.parseInt(categoryList.get(1).getId()));
                }
                break;
            case R.id.ll_computer:
                if (categoryList!=null&&categoryList.size()>0) {
                    ((NewMainActivity) getActivity()).toCategoryFragment(Integer.parseInt(categoryList.get(2).getId()));
                }
                break;
            case R.id.ll_zhineng:
                if (categoryList!=null&&categoryList.size()>0) {
                    ((NewMainActivity) getActivity()).toCategoryFragment(Integer.parseInt(categoryList.get(3).getId()));
                }
                break;

            case R.id.re_next:
                startActivity(new Intent(getActivity(), SecKillActivity.class));
                break;

            case R.id.re_type_one_one:
                // The stored text is parsed again on every tap instead of being kept as a list.
                if (allMsgOne != null && !TextUtils.isEmpty(allMsgOne) ) {
                    List<NewGoodsListBean> ListBean = gson.fromJson(allMsgOne, new TypeToken<List<NewGoodsListBean>>() {
                    }.getType());
                    if (ListBean.size()>0) {
                        bundle.putString("goods_item_id", ListBean.get(0).getGoods_item_id());
                        bundle.putString("color", ListBean.get(0).getColor());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.re_type_one_two:
                if (allMsgOne != null && !TextUtils.isEmpty(allMsgOne) ) {
                    List<NewGoodsListBean> ListBeanOneTwo = gson.fromJson(allMsgOne, new TypeToken<List<NewGoodsListBean>>() {
                    }.getType());
                    if (ListBeanOneTwo.size()>0) {
                        bundle.putString("goods_item_id", ListBeanOneTwo.get(1).getGoods_item_id());
                        bundle.putString("color", ListBeanOneTwo.get(1).getColor());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.re_type_one_three:
                if (allMsgOne != null && !TextUtils.isEmpty(allMsgOne) ) {
                    List<NewGoodsListBean> ListBeanOneThree = gson.fromJson(allMsgOne, new TypeToken<List<NewGoodsListBean>>() {
                    }.getType());
                    if (ListBeanOneThree.size()>0) {
                        bundle.putString("goods_item_id", ListBeanOneThree.get(2).getGoods_item_id());
                        bundle.putString("color", ListBeanOneThree.get(2).getColor());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.re_type_two_one:
                if (allMsgTwo != null && !TextUtils.isEmpty(allMsgTwo) ) {
                    List<NewGoodsListBean> ListBeanTwoOne = gson.fromJson(allMsgTwo, new TypeToken<List<NewGoodsListBean>>() {
                    }.getType());
                    if (ListBeanTwoOne.size()>0) {
                        bundle.putString("goods_item_id", ListBeanTwoOne.get(0).getGoods_item_id());
                        bundle.putString("color", ListBeanTwoOne.get(0).getColor());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.re_type_two_two:
                if (allMsgTwo != null && !TextUtils.isEmpty(allMsgTwo) ) {
                    List<NewGoodsListBean> ListBeanTwoTwo = gson.fromJson(allMsgTwo, new TypeToken<List<NewGoodsListBean>>() {
                    }.getType());
                    if (ListBeanTwoTwo.size()>0) {
                        bundle.putString("goods_item_id", ListBeanTwoTwo.get(1).getGoods_item_id());
                        bundle.putString("color", ListBeanTwoTwo.get(1).getColor());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.re_type_two_three:
                if (allMsgTwo != null && !TextUtils.isEmpty(allMsgTwo) ) {
                    List<NewGoodsListBean> ListBeanTwoThree = gson.fromJson(allMsgTwo, new TypeToken<List<NewGoodsListBean>>() {
                    }.getType());
                    if (ListBeanTwoThree.size()>0) {
                        bundle.putString("goods_item_id", ListBeanTwoThree.get(2).getGoods_item_id());
                        bundle.putString("color", ListBeanTwoThree.get(2).getColor());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.re_type_four_one:
                if (allMsgFour != null && !TextUtils.isEmpty(allMsgFour) ) {
                    List<NewGoodsListBean> ListBeanFourOne = gson.fromJson(allMsgFour, new TypeToken<List<NewGoodsListBean>>() {
                    }.getType());
                    if (ListBeanFourOne.size()>0) {
                        bundle.putString("goods_item_id", ListBeanFourOne.get(0).getGoods_item_id());
                        bundle.putString("color", ListBeanFourOne.get(0).getColor());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.re_type_four_two:
                if (allMsgFour != null && !TextUtils.isEmpty(allMsgFour) ) {
                    List<NewGoodsListBean> ListBeanFourTwo = gson.fromJson(allMsgFour, new TypeToken<List<NewGoodsListBean>>() {
                    }.getType());
                    if (ListBeanFourTwo.size()>0) {
                        bundle.putString("goods_item_id", ListBeanFourTwo.get(1).getGoods_item_id());
                        bundle.putString("color", ListBeanFourTwo.get(1).getColor());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.re_type_four_three:
                if (allMsgFour != null && !TextUtils.isEmpty(allMsgFour) ) {
                    List<NewGoodsListBean> ListBeanFourThree = gson.fromJson(allMsgFour, new TypeToken<List<NewGoodsListBean>>() {
                    }.getType());
                    if (ListBeanFourThree.size()>0) {
                        bundle.putString("goods_item_id", ListBeanFourThree.get(2).getGoods_item_id());
                        bundle.putString("color", ListBeanFourThree.get(2).getColor());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.re_type_four_four:
                if (allMsgFour != null && !TextUtils.isEmpty(allMsgFour) ) {
                    List<NewGoodsListBean> ListBeanFourFour = gson.fromJson(allMsgFour, new TypeToken<List<NewGoodsListBean>>() {
                    }.getType());
                    if (ListBeanFourFour.size()>0) {
                        bundle.putString("goods_item_id", ListBeanFourFour.get(3).getGoods_item_id());
                        bundle.putString("color", ListBeanFourFour.get(3).getColor());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.re_type_five_one:
                if (allMsgFive != null && !TextUtils.isEmpty(allMsgFive) ) {
                    List<NewGoodsListBean> ListBeanFiveOne = gson.fromJson(allMsgFive, new TypeToken<List<NewGoodsListBean>>() {
                    }.getType());
                    if (ListBeanFiveOne.size()>0) {
                        bundle.putString("goods_item_id", ListBeanFiveOne.get(0).getGoods_item_id());
                        bundle.putString("color", ListBeanFiveOne.get(0).getColor());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.re_type_five_two:
                if (allMsgFive != null && !TextUtils.isEmpty(allMsgFive) ) {
                    List<NewGoodsListBean> ListBeanFiveTwo = gson.fromJson(allMsgFive, new TypeToken<List<NewGoodsListBean>>() {
                    }.getType());
                    if (ListBeanFiveTwo.size()>0) {
                        bundle.putString("goods_item_id", ListBeanFiveTwo.get(1).getGoods_item_id());
                        bundle.putString("color", ListBeanFiveTwo.get(1).getColor());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.re_type_five_three:
                if (allMsgFive != null && !TextUtils.isEmpty(allMsgFive) ) {
                    List<NewGoodsListBean> ListBeanFiveThree = gson.fromJson(allMsgFive, new TypeToken<List<NewGoodsListBean>>() {
                    }.getType());
                    if (ListBeanFiveThree.size()>0) {
                        bundle.putString("goods_item_id", ListBeanFiveThree.get(2).getGoods_item_id());
                        bundle.putString("color", ListBeanFiveThree.get(2).getColor());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.linearlayout_no_net:
                //无网处理
                //断网
                ll_no_net.setVisibility(View.GONE);
                // The retry hides the panel and calls dialogReq, then waits one second through
                // myRunnable before myHandler rechecks the connection.
                dialogReq(getActivity(), "加载中...", true);
                myHandler.postDelayed(myRunnable,1000);
                break;
        }
    }
    /**
     * Connects the delayed retry to message 1 of myHandler.
     */
    Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            myHandler.sendEmptyMessage(1);
        }
    };
    /**
     * 秒杀倒计时
     */
    Runnable runnableTime = new Runnable() {
        @Override
        public void run() {
            // One tick per second: time drops by one and is split into hours, minutes and seconds.
            // The runnable reposts itself while time is positive. At exactly 0 it cancels itself
            // and reloads the home data, which starts a new countdown if the flash sale still has
            // data.
            time--;

            // formatLongToTimeStr returns three colon-separated parts, so each of the three labels
            // gets its own part.
            String[] split = formatLongToTimeStr(time).split(":");
            for (int i = 0; i < split.length; i++) {
                if (i == 0) {
                    tv_hour.setText(split[0]);
                }
                if (i == 1) {
                    tv_minute.setText(split[1]);
                }
                if (i == 2) {
                    tv_second.setText(split[2]);
                }
            }

            if (time > 0) {
                handler.postDelayed(this, 1000);
            }
            if (time == 0) {
                handler.removeCallbacks(runnableTime);
                getHomePageData();
            }

        }
    };
    /**
     * Formats a count of seconds as hours:minutes:seconds, with each part padded to at least two
     * digits. Example: 3725 gives 62 minutes and 5 seconds, then 1 hour and 2 minutes, so
     * "01:02:05". Values below 60 pass straight through as seconds. Hours are not capped, so
     * 360000 gives "100:00:00".
     */
    public String formatLongToTimeStr(Long l) {
        int hour = 0;
        int minute = 0;
        int second = l.intValue();
        if (second >= 60) {
            minute = second / 60;
            second = second % 60;
        }
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }
        // Locale.CHINA fixes the digit formatting whatever the device locale is.
        return String.format(Locale.CHINA, "%02d:%02d:%02d", hour,minute,second);
    }

    /**
     * Reloads the page and the sign-in state, and ends the spinner at once instead of waiting for
     * the data. Pending countdown ticks are cancelled here. The home request completes later, so
     * its response posts the new countdown after this cancellation.
     */
    @Override
    public void onRefresh() {
        getHomePageData();
        getUnreadMsg();
        swipeRefreshLayout.setRefreshing(false);
        handler.removeCallbacks(runnableTime);
    }
}
