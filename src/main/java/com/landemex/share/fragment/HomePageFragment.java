/*
 * Builds the home screen: one request fills a banner carousel, four category tiles and a
 * recommended-goods list, a second request sets a sign-in icon, and an AMap location client keeps
 * a location label current. onCreateView wires the views, starts both requests and location
 * updates, and schedules a pop-up dialog one second later; onDestroy cancels that dialog and tears
 * the location client down. Scrolling fades a white title bar in over the banner, using the banner
 * height measured after the first layout pass. Category taps switch MainActivity to another
 * fragment and hand the chosen tab over through shared preferences or ClassifyFragment's static
 * pager.
 */
package com.landemex.share.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.landemex.share.MainActivity;
import com.landemex.share.R;
import com.landemex.share.activity.HuoDongActivity;
import com.landemex.share.activity.PhoneDetailActivity;
import com.landemex.share.activity.SignActivity;
import com.landemex.share.adapter.HomeAdapter;
import com.landemex.share.adpicturelib.CycleViewPager;
import com.landemex.share.adpicturelib.ViewFactory;
import com.landemex.share.bean.Category;
import com.landemex.share.bean.HomePagerBean;
import com.landemex.share.bean.LunBoAdverBean;
import com.landemex.share.bean.PhoneListBean;
import com.landemex.share.helper.ActivityManager;
import com.landemex.share.utils.ListviewUtilty;
import com.landemex.share.utils.SharePreferenceUtils;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.Utils;
import com.landemex.share.view.DialogAppear;
import com.landemex.share.view.GradationScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own scroll listener for the fading title bar, its own click listener for the tiles
 * and message button, and its own pull-to-refresh listener.
 */
public class HomePageFragment extends BaseFragment implements GradationScrollView.ScrollViewListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private GradationScrollView scrollview;
    private ImageView iv_lunbo_bg;
    private RelativeLayout re_title;
    private ListView listview;
    private FrameLayout framImage;
    /**
     * Banner frame height in pixels; stays 0 until the first global layout callback in
     * initListeners.
     */
    private int height;
    /**
     * Last title-bar alpha computed in onScrollChanged, ranging from 0 up to 200.
     */
    float alpha;
    private View homeLayout;
    private ImageView iv_location;
    private TextView tv_location;
    private TextView tv_title;
    private DisplayImageOptions options;
    private LinearLayout ll_shouji, ll_ipd, ll_computer, ll_zhineng;
    private ImageView iv_phone, iv_pingban, iv_computer, iv_zhineng;
    private LinearLayout ll_location;
    private RelativeLayout re_msg;
    private ImageView iv_msg_nums;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tv_hot, tv_phone, tv_pingban, tv_computer, tv_zhineng;
    private String getPackageName;
    /**
     * Static and public, so it outlives this fragment and other classes can read it; each
     * successful home load appends the four category ids in tile order.
     */
    public static List<String> typeList = new ArrayList<>();
    private List<PhoneListBean> list;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = new AMapLocationClientOption();
    /**
     * Mirrors the server's signin_today flag, 0 or 1, and picks which icon onScrollChanged draws;
     * any other flag value leaves it unchanged.
     */
    private int signType = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run first, since every later step reads the fields it fills.
        homeLayout = inflater.inflate(R.layout.layout_home_page, container, false);
        initView(homeLayout);
        // Built before the request starts because the success callback hands these options to
        // HomeAdapter; images get rounded corners of radius 20 and one placeholder for loading,
        // empty URI and failure.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.remenmoren).showImageForEmptyUri(R.mipmap.remenmoren).showImageOnFail(R.mipmap.remenmoren).cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(20)).build();
        getHomePageData();
        getUnreadMsg();
        initListeners();
        // Starts at the top so the title bar begins transparent.
        scrollview.smoothScrollTo(0, 0);
        initLocation();
        // Registers the host activity with the shared ActivityManager; onDestroy removes the same
        // activity.
        ActivityManager.getInstance().addActivity(getActivity());
        // Only schedules the dialog; it appears about one second later through the handler.
        dialogAppear();
        return homeLayout;
    }

    /**
     * 首页未读消息
     */
    private void getUnreadMsg() {
        // With no stored token the request is skipped, leaving the icon and signType as they are.
        if (!StringUtils.getToken(getActivity()).equals("")) {
            HttpUtils httpUtils = new HttpUtils();
            // Cached responses expire after 500 ms, so repeated calls from onHiddenChanged and
            // onRefresh soon fetch fresh data.
            httpUtils.configCurrentHttpCacheExpiry(500);
            httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.devicelease.example/v2/message/count_unread/" + StringUtils.getToken(getActivity()), new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String str = responseInfo.result;
                    // StringUtils.goLogin decides from the body whether the user must log in
                    // again; only when it returns false is the body parsed.
                    if (!StringUtils.goLogin(getActivity(), responseInfo.result)) {
                        JSONObject jb = null;
                        try {
                            jb = new JSONObject(str);
                            // A missing signin_today key throws JSONException, which is printed
                            // and leaves the icon unchanged.
                            String status = jb.getString("signin_today");
                            if (status.equals("0")) {
                                signType = 0;
                                iv_msg_nums.setBackgroundResource(R.mipmap.weiqiandao);
                            } else if (status.equals("1")) {
                                signType = 1;
                                iv_msg_nums.setBackgroundResource(R.mipmap.baiseqiandao);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Network failures are ignored; the icon keeps whatever it showed before.
                @Override
                public void onFailure(HttpException e, String s) {

                }
            });
        }
    }

    /**
     * Message 1 is the only one handled; it shows the DialogAppear pop-up.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    DialogAppear.showDialog(getActivity());

                    break;
            }
        }
    };

    /**
     * 弹窗出现
     */
    private void dialogAppear() {
        // The runnable only sends message 1, so the dialog shows about one second after
        // onCreateView; onDestroy removes both the pending runnable and any queued message.
        mHandler.postDelayed(runnable, 1000);
    }

    /**
     * 首页数据
     */
    private void getHomePageData() {
        // dialogReq opens a loading indicator that closeLoading dismisses in the callbacks below.
        dialogReq(getActivity(), "加载中.....", true);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.devicelease.example/v2/home/index/", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String str = responseInfo.result;
                // An empty body, "{}" or "[]" returns here before closeLoading and before any view
                // is touched.
                if (TextUtils.isEmpty(str) || "{}".equals(str) || "[]".equals(str)) {
                    return;
                }
                closeLoading();
                Gson gson = new Gson();
                JSONObject jb = null;
                try {
                    jb = new JSONObject(str);
                    // The title is read with org.json apart from the Gson parse; if that fails,
                    // the stack trace is printed and the rest is still parsed.
                    tv_hot.setText(jb.getString("title"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                HomePagerBean bean = gson.fromJson(str, HomePagerBean.class);
                // Banner, category and recommend fields are turned back into JSON text and parsed
                // again into typed lists.
                String str1 = bean.getBanner().toString();
                final List<LunBoAdverBean> luoBoList = gson.fromJson(str1, new TypeToken<List<LunBoAdverBean>>() {
                }.getType());
                // initialize gets the parsed list itself; the copy built below is what the banner
                // click handler reads.
                initialize(luoBoList);
                // Rebuilt on each load so clicks index the latest banners; each entry copies the
                // six fields the click handler uses.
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
                String string = bean.getCategory().toString();
                List<Category> categoryList = gson.fromJson(string, new TypeToken<List<Category>>() {
                }.getType());
                // Expects at least four categories, in the order of the four tiles; fewer throws
                // IndexOutOfBoundsException inside this callback.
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
                String str2 = bean.getRecommend().toString();
                final List<PhoneListBean> phoneList = gson.fromJson(str2, new TypeToken<List<PhoneListBean>>() {
                }.getType());
                // The item listener below captures phoneList, so its positions line up with the
                // rows this adapter shows.
                HomeAdapter homeAdapter = new HomeAdapter(phoneList, getActivity(), options);
                listview.setAdapter(homeAdapter);
                ListviewUtilty.setListViewHeightBasedOnChildren(listview);
                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(getActivity(), PhoneDetailActivity.class);
                        // Passes the tapped row's item id and color to the detail screen under the
                        // keys goods_item_id and color.
                        intent.putExtra("goods_item_id", phoneList.get(position).getGoods_item_id());
                        intent.putExtra("color", phoneList.get(position).getColor());
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed request only closes the loading indicator; earlier content stays on
                // screen.
                closeLoading();
            }
        });
    }

    /**
     * Set in initialize from the activity's fragment manager; the banner click handler checks its
     * cycle mode before acting.
     */
    private CycleViewPager cycleViewPager;
    /**
     * Holds n + 2 image views for n banners: a copy of the last, all n in order, then a copy of
     * the first.
     */
    private List<ImageView> views;
    /**
     * Field-by-field copy of the latest banner list, indexed by the click handler.
     */
    private List<LunBoAdverBean> topListLunBo;


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing both the runnable and message 1 keeps the delayed dialog from opening after the
        // fragment is gone.
        mHandler.removeCallbacks(runnable);
        mHandler.removeMessages(1);
        // Destroys the AMap client, ending its continuous updates.
        destroyLocation();
        ActivityManager.getInstance().removeActivity(getActivity());
    }

    /**
     * 初始化GPS定位
     */
    private void initLocation() {
        //初始化client
        locationClient = new AMapLocationClient(getActivity());
        //设置定位参数
        locationClient.setLocationOption(getDefaultOption());
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
        // From here, fixes arrive about every two seconds until destroyLocation runs.
        startLocation();
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        // 启动定位
        locationClient.startLocation();
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        // Continuous high-accuracy mode with a two-second interval, a 30-second network timeout,
        // reverse-geocoded address, Wi-Fi scanning and cached fixes allowed; GPS is not forced
        // first and sensors are off.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络
        mOption.setGpsFirst(false);//可选，设置是否gps优先，只在高精度模式下有效
        mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间。在仅设备模式下无效
        mOption.setInterval(2000);//可选，设置定位间隔
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息
        mOption.setOnceLocation(false);//可选，设置是否单次定位
        mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新，如果设置为true,会自动变为单次定位，持续定位时不要使用
        // Static call, so this protocol setting is not bound to mOption.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选， 设置网络请求的协议。可选HTTP或者HTTPS
        mOption.setSensorEnable(false);//可选，设置是否使用传感器
        mOption.setWifiScan(true); //可选，设置是否开启wifi扫描。如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
        mOption.setLocationCacheEnable(true); //可选，设置是否使用缓存定位
        return mOption;
    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        // 停止定位
        locationClient.stopLocation();
    }

    /**
     * 销毁定位
     */
    private void destroyLocation() {
        // The null check, together with nulling the client below, makes a repeated call do
        // nothing.
        if (null != locationClient) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    //声明定位信息回调函数
    AMapLocationListener locationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation loc) {
            // A null fix hides the whole location row, as does an empty formatted string.
            if (null != loc) {
                //解析定位结果
                String result = Utils.getLocationStr(loc);
                loc.getLongitude();
                loc.getLatitude();
                if (result.equals("")) {
                    ll_location.setVisibility(View.GONE);
                } else {
                    tv_location.setText(result);
                }
                // Saves the raw address under the "location" key on every fix, whatever the
                // formatted string was, so it is rewritten every two seconds while updates run.
                SharePreferenceUtils.saveUserString("location", loc.getAddress(), getActivity());
            } else {
                ll_location.setVisibility(View.GONE);
            }
        }
    };
    /**
     * 轮播
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
        @Override
        public void onImageClick(LunBoAdverBean info, int position, View imageView) {
            // Clicks act only in cycle mode, which initialize turns on whenever there is at least
            // one banner.
            if (cycleViewPager.isCycle()) {
                // position - 1 offsets the copy of the last banner at the front of views: with
                // banners A, B, C the views are C, A, B, C, A, and position 1 maps to topListLunBo
                // index 0, banner A.
                if (!TextUtils.isEmpty(topListLunBo.get(position - 1).getAd_img())) {
                    // A goods_item_id of "0" marks a web page: a non-empty URL opens
                    // HuoDongActivity with the name, URL and title, an empty URL does nothing; any
                    // other id opens the goods detail screen.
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
                        //活动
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
     * 首页统计
     */
    @Override
    public void onResume() {
        super.onResume();
        // Scrolls back to the top on every resume.
        scrollview.smoothScrollTo(0, 0);
        // Page tracking is paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("HomePageFragment");
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HomePageFragment");
        MobclickAgent.onPause(getActivity());
    }

    /**
     * 获取轮播图高度，设置滚动监听
     */
    private void initListeners() {
        // Height is only known after layout, so it is read in a global-layout callback, and the
        // scroll listener is attached only then, so onScrollChanged never runs with height still
        // 0.
        ViewTreeObserver vto = framImage.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                re_title.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                height = framImage.getHeight();
                scrollview.setScrollViewListener(HomePageFragment.this);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each visibility change adds another layout listener and fetches the sign-in state again,
        // so the icon follows a sign-in made on another screen.
        initListeners();
        getUnreadMsg();
    }

    //UI控件初始化
    private void initView(View view) {
        iv_lunbo_bg = (ImageView) view.findViewById(R.id.iv_lunbo_bg);
        scrollview = (GradationScrollView) view.findViewById(R.id.scrollview);
        listview = (ListView) view.findViewById(R.id.listview);
        framImage = (FrameLayout) view.findViewById(R.id.images);
        iv_location = (ImageView) view.findViewById(R.id.iv_location);
        tv_location = (TextView) view.findViewById(R.id.tv_location);
        re_msg = (RelativeLayout) view.findViewById(R.id.re_msg);
        iv_msg_nums = (ImageView) view.findViewById(R.id.iv_msg_num);
        re_title = (RelativeLayout) view.findViewById(R.id.re_title);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        // Title text starts hidden; onScrollChanged shows it once the page scrolls down.
        tv_title.setVisibility(View.GONE);
        ll_shouji = (LinearLayout) view.findViewById(R.id.ll_shouji);
        ll_ipd = (LinearLayout) view.findViewById(R.id.ll_ipd);
        ll_computer = (LinearLayout) view.findViewById(R.id.ll_computer);
        ll_zhineng = (LinearLayout) view.findViewById(R.id.ll_zhineng);
        iv_phone = (ImageView) view.findViewById(R.id.iv_phone);
        iv_pingban = (ImageView) view.findViewById(R.id.iv_pingban);
        iv_computer = (ImageView) view.findViewById(R.id.iv_computer);
        iv_zhineng = (ImageView) view.findViewById(R.id.iv_zhineng);
        ll_location = (LinearLayout) view.findViewById(R.id.ll_location);
        tv_hot = (TextView) view.findViewById(R.id.tv_hot);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        tv_pingban = (TextView) view.findViewById(R.id.tv_pingban);
        tv_computer = (TextView) view.findViewById(R.id.tv_computer);
        tv_zhineng = (TextView) view.findViewById(R.id.tv_zhineng);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        // This fragment's onRefresh handles the pull gesture.
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.first_color, R.color.second_color, R.color.third_color,
                R.color.forth_color);

        ll_shouji.setOnClickListener(this);
        ll_ipd.setOnClickListener(this);
        ll_computer.setOnClickListener(this);
        ll_zhineng.setOnClickListener(this);
        // All five clickable views route to onClick, which switches on the view id.
        re_msg.setOnClickListener(this);

        scrollview.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Pull-to-refresh is enabled only while the scroll view sits at the very top, so
                // pulling down mid-page scrolls instead of refreshing.
                swipeRefreshLayout.setEnabled(scrollview.getScrollY() == 0);
            }
        });
    }


    @Override
    public void onScrollChanged(GradationScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Three bands by scroll offset y: at or above the top the bar is fully transparent; up to
        // 30% of the banner height it fades in; beyond that it uses fixed colors and dark icons.
        if (y <= 0) {
            re_title.setBackgroundColor(Color.argb(0, 255, 255, 255));
            tv_title.setVisibility(View.GONE);
        } else if (y > 0 && y <= height * (0.3)) {//滑动距离不超过banner图高度的30%
            // Alpha grows linearly from 0 to 200: with a 600 px banner the band ends at 180 px, so
            // y = 90 gives scale 0.5 and alpha 100.
            float scale = (float) (y / (height * 0.3));
            alpha = 200 * scale;
            tv_title.setVisibility(View.VISIBLE);
            re_title.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
            tv_title.setTextColor(Color.argb((int) alpha, 255, 255, 255));
            // In the fade band the location icon and text stay white, and signType 1 shows the
            // white sign-in icon.
            iv_location.setImageResource(R.mipmap.shouyudingwei);
            tv_location.setTextColor(getResources().getColor(R.color.white));
            if (signType == 0) {
                iv_msg_nums.setImageResource(R.mipmap.weiqiandao);
            } else if (signType == 1) {
                iv_msg_nums.setImageResource(R.mipmap.baiseqiandao);
            }
        } else {
            tv_title.setVisibility(View.VISIBLE);
            re_title.setBackgroundColor(Color.argb((int) alpha,255,255,255));
            // The final background comes from the white_alpha color resource; text turns black_3
            // and the location icon switches to its grey variant.
            re_title.setBackgroundColor(getResources().getColor(R.color.white_alpha));
            tv_title.setTextColor(getResources().getColor(R.color.black_3));
            iv_location.setImageResource(R.mipmap.huishouyudingwei);
            tv_location.setTextColor(getResources().getColor(R.color.black_3));
            if (signType == 0) {
                iv_msg_nums.setImageResource(R.mipmap.weiqiandao);
            } else if (signType == 1) {
                // Past the fade band signType 1 gets a different icon than inside the band, while
                // signType 0 uses the same icon in both.
                iv_msg_nums.setImageResource(R.mipmap.yiqiandao);
            }
        }
    }


    //轮播实现
    @SuppressLint("NewApi")
    private void initialize(List<LunBoAdverBean> luoBoList) {
        // Looks up the pager in the activity's framework FragmentManager, not a support one.
        cycleViewPager = (CycleViewPager) getActivity().getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);
        views = new ArrayList<>();
        // With no banners a static background image is shown and the pager gets no data.
        if (luoBoList.size() < 1) {
            iv_lunbo_bg.setVisibility(View.VISIBLE);
        } else {
            // Wrapping copies: the last banner goes first and the first goes last around the full
            // list.
            views.add(ViewFactory.getImageView(getActivity(), luoBoList.get(luoBoList.size() - 1).getAd_img()));
            for (int i = 0; i < luoBoList.size(); i++) {
                views.add(ViewFactory.getImageView(getActivity(), luoBoList.get(i).getAd_img()));
            }
            views.add(ViewFactory.getImageView(getActivity(), luoBoList.get(0).getAd_img()));
            cycleViewPager.setCycle(true);
            // The pager gets the padded view list, the unpadded bean list and the click listener.
            cycleViewPager.setData(views, luoBoList, mAdCycleViewListener);
            cycleViewPager.setWheel(true);
            // Auto-scroll advances every 3000 ms.
            cycleViewPager.setTime(3000);
            cycleViewPager.setIndicatorCenter();
        }
    }

    //监听
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_msg:
                //签到列表
                if (!StringUtils.goLoginIfNoToken(getActivity())) {
                    HttpUtils httpUtils = new HttpUtils();
                    httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.devicelease.example/v4/user/signinlist/" + StringUtils.getToken(getContext()), new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String str = responseInfo.result;
                            Intent intent = new Intent(getActivity(), SignActivity.class);
                            Bundle bundle = new Bundle();
                            // The raw response body is passed unparsed to SignActivity under the
                            // key "list"; a failed request opens nothing.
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
                ((MainActivity) getActivity()).jumpTwoFragment();
                // If "changefragment" already holds a value, ClassifyFragment.shop_pager moves
                // straight to tab 0; otherwise "1", the pager index plus one, is saved under that
                // key instead. The other three tiles follow this with indexes 1 to 3 and values
                // "2" to "4".
                if (!SharePreferenceUtils.readChangeFragment("changefragment", getActivity()).equals("")) {
                    ClassifyFragment.shop_pager.setCurrentItem(0);
                } else {
                    SharePreferenceUtils.saveChangeFragment("changefragment", "1", getActivity());
                }
                break;
            case R.id.ll_ipd:
                ((MainActivity) getActivity()).jumpTwoFragment();
                if (!SharePreferenceUtils.readChangeFragment("changefragment", getActivity()).equals("")) {
                    ClassifyFragment.shop_pager.setCurrentItem(1);
                } else {
                    SharePreferenceUtils.saveChangeFragment("changefragment", "2", getActivity());
                }
                break;
            case R.id.ll_computer:
                ((MainActivity) getActivity()).jumpTwoFragment();
                if (!SharePreferenceUtils.readChangeFragment("changefragment", getActivity()).equals("")) {
                    ClassifyFragment.shop_pager.setCurrentItem(2);
                } else {
                    SharePreferenceUtils.saveChangeFragment("changefragment", "3", getActivity());
                }
                break;
            case R.id.ll_zhineng:
                ((MainActivity) getActivity()).jumpTwoFragment();
                if (!SharePreferenceUtils.readChangeFragment("changefragment", getActivity()).equals("")) {
                    ClassifyFragment.shop_pager.setCurrentItem(3);
                } else {
                    SharePreferenceUtils.saveChangeFragment("changefragment", "4", getActivity());
                }
                break;
        }
    }

    //延时弹窗
    Runnable runnable = new Runnable() {
        public void run() {
            // Hands off to mHandler so the dialog is shown from handleMessage rather than inside
            // the runnable.
            mHandler.sendEmptyMessage(1);
        }
    };

    @Override
    public void onRefresh() {
        // Both requests run asynchronously, so the spinner is stopped right away rather than when
        // their data arrives.
        getHomePageData();
        getUnreadMsg();
        swipeRefreshLayout.setRefreshing(false);
    }
}
