/*
 * Shows the detail page of one rentable item. It reads the item id, color and day count from the
 * launching intent and fetches the item's JSON. From the parsed PhoneDetailBean it fills the image
 * carousel, price, badge, gifts, staged rent, store and flash-sale sections. During a flash sale,
 * a Runnable posted every second on the shared Handler counts the time field down, and it reloads
 * the item when the count reaches zero. The description tab strip moves between two containers
 * while the page scrolls, so it stays pinned once the header is scrolled past. setColor swaps the
 * item id and day count and reloads through setAD. Each successful load with images stores a
 * static VisitorTrack that createVisitorTrack hands out.
 */
package com.landemex.share.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hyphenate.helpdesk.model.ContentFactory;
import com.hyphenate.helpdesk.model.VisitorTrack;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.landemex.share.R;
import com.landemex.share.adapter.MyFragmentPagerAdapter;
import com.landemex.share.adapter.PhoneDetailGiftAdapter;
import com.landemex.share.adapter.StagesLastAdapter;
import com.landemex.share.adpicturelib.CycleViewPager;
import com.landemex.share.adpicturelib.ViewFactory;
import com.landemex.share.bean.LunBoAdverBean;
import com.landemex.share.bean.PhoneDetailBean;
import com.landemex.share.kefu.LoginKeFuActivity;
import com.landemex.share.utils.ShareUtils;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;
import com.landemex.share.view.ChoiceGoodpropertyDialog;
import com.landemex.share.view.ListViewForScrollView;
import com.landemex.share.view.MyScrollView;
import com.landemex.share.view.NoScrollListview;
import com.landemex.share.view.ShowDialog;
import com.landemex.share.viewpager.HeightViewPager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 手机详情
 */
public class PhoneDetailActivity extends JavaScriptActivity implements MyScrollView.OnScrollListener, View.OnClickListener {

    private RelativeLayout relative_return, relative_right, relative_price;
    private ImageView iv_image, is_new_phone;
    private TextView tv_phone_msg, tv_price, tv_rent_num, tv_title1, tv_title2, tv_title3;
    private TextView tv_pay, tv_month, tv_service_fee, tv_pays, tv_months;
    private TextView tv_first_page, tv_service, tv_shared_confirm, tv_miao;
    private TextView tv_total_store, tv_store_name, tv_store_address, tv_minute;
    private TextView tv_times, tv_time, tv_second, tv_hour;
    private LinearLayout linear_rent_msg, linear_store, linear_color, linear_miao, linear_miao_time;
    private NoScrollListview gift_list_view;

    private LinearLayout search_one, search_two;
    private MyScrollView myScrollView;
    private TabLayout mTabLayout;
    private ImageView iv_right;
    private TabLayout.Tab one, two;
    /**
     * Static, so it holds the third tab of whichever instance last ran initViews, not necessarily
     * this one.
     */
    private static TabLayout.Tab three;
    private LinearLayout rlayout;
    private ListViewForScrollView list_view;
    /**
     * Set from introduct and packages on every response, but only the values present when
     * initViews first runs reach the pager adapter.
     */
    private String goods_desc, goods_protect;

    private HeightViewPager mViewPager;
    private MyFragmentPagerAdapter myFragmentPagerAdapter;

    /**
     * Height of rlayout, measured when the window gains focus; onScroll uses it as the scroll
     * offset where the tabs get pinned. It is zero until the first focus, so until then every
     * scroll position counts as past it.
     */
    private int searchLayoutTop;
    private CycleViewPager cycleViewPager;
    /**
     * Carousel pages, padded with one extra copy at each end so the cycling pager has a neighbour
     * on both sides.
     */
    private List<ImageView> views;
    private List<LunBoAdverBean> topListAdaver;
    /**
     * Image URLs in the same order as topListAdaver; ImagePagerActivity receives the whole array
     * with the tapped index.
     */
    private String[] images_url;
    private ImageView iv_lunbo_bg;
    private LinearLayout linear_attribute;
    private TextView tv_attribute;
    private String share_url, share_title, share_content, share_pic;
    /**
     * Replaced by setColor when a new item is picked; every reload and the property dialog use the
     * current value.
     */
    public String goods_item_id;
    private String color;
    /**
     * Empty until a response carries a store block; onClick passes them as extras to
     * StoreActivity.
     */
    private String province_id = "", city_id = "", area_id = "", city_name = "", area_name = "";
    private String days;
    private int screenH;
    private ChoiceGoodpropertyDialog choiceGoodpropertyDialog;
    private String service_tip; // 租金服务费提示
    /**
     * Created while the activity is built on the main thread, so the posted countdown ticks run on
     * the UI thread and may touch views.
     */
    private Handler handler = new Handler();
    /**
     * Remaining countdown, treated as seconds: it is set from the server times in setAD and
     * lowered by one per one-second tick.
     */
    private long time = 0;
    /**
     * Makes initViews run only for the first successful load; later reloads refresh the other
     * sections but keep the existing pager and tabs.
     */
    private boolean isInitView = true;
    /**
     * Shared by all instances; each successful load that has images replaces it.
     */
    private static VisitorTrack track;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_details);
        // Screen height, handed to the fragment pager adapter in initViews.
        screenH = getWindowManager().getDefaultDisplay().getHeight();

        // The extras are read before setAD because the request URL is built from goods_item_id and
        // days.
        goods_item_id = getIntent().getStringExtra("goods_item_id");
        color = getIntent().getStringExtra("color");
        days = getIntent().getStringExtra("days");
        initView();

        // First load; views must already be bound by initView because the success callback writes
        // to them.
        setAD();
    }

    /**
     * Opens Alipay through its alipays deep link, passing the given url percent-encoded as the url
     * parameter. If no installed activity handles that scheme, it asks the user and, on consent,
     * opens the mobile download page in a browser.
     */
    private void doVerify(String url) {
        if(hasApplication()){
            Intent alipayIntent = new Intent(Intent.ACTION_VIEW);
            alipayIntent.setData(Uri.parse("alipays://platformapi/startapp?appId=" +
                    "20000067" + "&url=" + URLEncoder.encode(url)));
            startActivity(alipayIntent);
        }else{
            new AlertDialog.Builder(PhoneDetailActivity.this)
                    .setMessage("是否下载并安装支付宝完成认证?")
                    .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent action = new Intent(Intent.ACTION_VIEW);
                            action.setData(Uri.parse("https://m.alipay.com"));
                            startActivity(action);
                        }
                    })
                    .setNegativeButton("算了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    private boolean hasApplication() {
        PackageManager manager = getPackageManager();
        Intent action = new Intent(Intent.ACTION_VIEW);
        action.setData(Uri.parse("alipays://"));
        List<ResolveInfo> list = manager.queryIntentActivities(action, PackageManager.GET_RESOLVED_FILTER);
        return list != null && list.size() > 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name here matches the one in onPause so the analytics library can pair start
        // and end for this screen.
        MobclickAgent.onPageStart("phoneDetailActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("phoneDetailActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending countdown tick so no later tick updates views or starts a reload after
        // the activity is destroyed.
        handler.removeCallbacks(runnableEnd);
        super.onDestroy();
    }

    private void initView() {
        relative_return = (RelativeLayout) findViewById(R.id.relative_return);
        relative_right = (RelativeLayout) findViewById(R.id.relative_right);
        // The right-hand title button is shown as the share button; onClick handles relative_right
        // by sharing.
        relative_right.setVisibility(View.VISIBLE);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right.setBackgroundResource(R.mipmap.fenxiangtu);

        myScrollView = (MyScrollView) findViewById(R.id.myScrollView);
        search_one = (LinearLayout) findViewById(R.id.search_one);
        search_two = (LinearLayout) findViewById(R.id.search_two);
        mViewPager = (HeightViewPager) findViewById(R.id.viewPager);
        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        rlayout = (LinearLayout) findViewById(R.id.rlayout);

        tv_phone_msg = (TextView) findViewById(R.id.tv_phone_msg);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_rent_num = (TextView) findViewById(R.id.tv_rent_num);
        is_new_phone = (ImageView) findViewById(R.id.is_new_phone);
        linear_rent_msg = (LinearLayout) findViewById(R.id.linear_rent_msg);
        tv_title1 = (TextView) findViewById(R.id.tv_title1);
        tv_pays = (TextView) findViewById(R.id.tv_pays);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        tv_months = (TextView) findViewById(R.id.tv_months);
        tv_month = (TextView) findViewById(R.id.tv_month);
        tv_times = (TextView) findViewById(R.id.tv_times);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_title2 = (TextView) findViewById(R.id.tv_title2);
        tv_service_fee = (TextView) findViewById(R.id.tv_service_fee);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        tv_title3 = (TextView) findViewById(R.id.tv_title3);
        list_view = (ListViewForScrollView) findViewById(R.id.list_view);
        linear_store = (LinearLayout) findViewById(R.id.linear_store);
        tv_total_store = (TextView) findViewById(R.id.tv_total_store);
        tv_store_name = (TextView) findViewById(R.id.tv_store_name);
        tv_store_address = (TextView) findViewById(R.id.tv_store_address);
        linear_color = (LinearLayout) findViewById(R.id.linear_color);
        tv_first_page = (TextView) findViewById(R.id.tv_first_page);
        tv_service = (TextView) findViewById(R.id.tv_service);
        tv_shared_confirm = (TextView) findViewById(R.id.tv_shared_confirm);
        linear_miao = (LinearLayout) findViewById(R.id.linear_miao);
        linear_miao_time = (LinearLayout) findViewById(R.id.linear_miao_time);
        tv_miao = (TextView) findViewById(R.id.tv_miao);
        relative_price = (RelativeLayout) findViewById(R.id.relative_price);
        tv_miao_price = (TextView) findViewById(R.id.tv_miao_price);
        tv_cost_price = (TextView) findViewById(R.id.tv_cost_price);
        tv_hour = (TextView) findViewById(R.id.tv_hour);
        tv_minute = (TextView) findViewById(R.id.tv_minute);
        tv_second = (TextView) findViewById(R.id.tv_second);

        tv_attribute = (TextView) findViewById(R.id.tv_attribute);
        gift_list_view = (NoScrollListview) findViewById(R.id.gift_list_view);
        linear_attribute = (LinearLayout) findViewById(R.id.linear_attribute);
        // Every view registered here as a click target has a case in onClick.
        linear_attribute.setOnClickListener(this);

        relative_return.setOnClickListener(this);
        myScrollView.setOnScrollListener(this);
        linear_store.setOnClickListener(this);
        iv_image.setOnClickListener(this);
        linear_color.setOnClickListener(this);
        tv_first_page.setOnClickListener(this);
        tv_service.setOnClickListener(this);
        tv_shared_confirm.setOnClickListener(this);
        relative_right.setOnClickListener(this);
    }

    /**
     * 选中颜色后调用
     */
    public void setColor(String goods_item_ids, String color, String day) {
        // The label shows the chosen color at once, before any reload finishes.
        tv_attribute.setText(color);
        // A null id keeps the current item and starts no reload.
        if (goods_item_ids != null) {
            goods_item_id = goods_item_ids;
            setAD();
        }
        // A null day keeps the previous day count.
        if (day != null) {
            this.days = day;
        }

        // The response to the reload arrives later on the main thread, so the old countdown is
        // cancelled before the reload can post a new one.
        handler.removeCallbacks(runnableEnd);
    }

    /**
     * Flash-sale price and struck-through original price, bound in initView.
     */
    private TextView tv_miao_price, tv_cost_price;

    /**
     * Loads the item and refreshes the page from the response. It runs on create, when setColor
     * selects a new item, and when the countdown ends. The loading dialog opened here is closed in
     * both the success and the failure callback.
     */
    private void setAD() {
        dialogReq(this, "加载中...", true);
        HttpUtils httpUtils = new HttpUtils();
        // The xUtils cache expiry is given in milliseconds, so repeated loads of the same URL only
        // reuse a cached response within half a second.
        httpUtils.configCurrentHttpCacheExpiry(500);
        String url = "https://shop.example/v4/goods/view/" + goods_item_id + "?days=" + days;
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://shop.example/v4/goods/view/" + goods_item_id + "?days=" + days,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeLoading();
                        String result = responseInfo.result;
                        // The code relies on goods_info and its goods_imgs array being present; a
                        // response without them throws here or in the loop below.
                        PhoneDetailBean phoneDetailBean = JSON.parseObject(result, PhoneDetailBean.class);
                        PhoneDetailBean.GoodsInfo goods = phoneDetailBean.goods_info;
                        share_url = goods.share_url;
                        share_title = goods.share_title;
                        share_content = goods.share_content;
                        share_pic = goods.share_pic;

                        // images_url and topListAdaver are filled from goods_imgs in the same
                        // loop, so both stay the same length and share indexes.
                        images_url = new String[goods.goods_imgs.length]; // 赋值给图片组
                        topListAdaver = new ArrayList<LunBoAdverBean>();
                        for (int i = 0; i < goods.goods_imgs.length; i++) {
                            images_url[i] = goods.goods_imgs[i];
                            LunBoAdverBean beans = new LunBoAdverBean();
                            beans.setAdverImageUrl(goods.goods_imgs[i]);
                            topListAdaver.add(beans);
                        }
                        // Must follow the loop because initialize builds the carousel from
                        // topListAdaver.
                        initialize();

                        tv_phone_msg.setText(goods.goods_name);
                        tv_price.setText(goods.price);
                        tv_rent_num.setText(goods.rent_num);
                        // facade 1, 2 and 3 each pick a badge image; any other value hides the
                        // badge.
                        if (goods.facade == 1) {
                            is_new_phone.setVisibility(View.VISIBLE);
                            is_new_phone.setImageDrawable(getResources().getDrawable(R.mipmap.big_quanxin));
                        } else if (goods.facade == 2) {
                            is_new_phone.setVisibility(View.VISIBLE);
                            is_new_phone.setImageDrawable(getResources().getDrawable(R.mipmap.big_ershou));
                        } else if (goods.facade == 3) {
                            is_new_phone.setVisibility(View.VISIBLE);
                            is_new_phone.setImageDrawable(getResources().getDrawable(R.mipmap.big_seckill));
                        } else {
                            is_new_phone.setVisibility(View.GONE);
                        }

                        // A null or empty gift list hides the gift list view.
                        if (goods.gifts != null && goods.gifts.size() > 0) {
                            gift_list_view.setVisibility(View.VISIBLE);
                            gift_list_view.setAdapter(new PhoneDetailGiftAdapter(PhoneDetailActivity.this, goods.gifts));
                        } else {
                            gift_list_view.setVisibility(View.GONE);
                        }

                        PhoneDetailBean.Stages stages = phoneDetailBean.stages; // 阶梯租金
                        // The first block is read by fixed index, so stages.first.content needs at
                        // least three entries: 0, 1 and 2.
                        if (stages != null) {
                            linear_rent_msg.setVisibility(View.VISIBLE);
                            tv_title1.setText(stages.first.title);
                            tv_pays.setText(stages.first.content.get(0).sub_title); // 信用免金额
                            tv_pay.setText(stages.first.content.get(0).description);
                            tv_months.setText(stages.first.content.get(1).sub_title); // 1月租金
                            tv_month.setText(stages.first.content.get(1).description);
                            tv_times.setText(stages.first.content.get(2).sub_title); // 次月起租金
                            tv_time.setText(stages.first.content.get(2).description);

                            tv_title2.setText(stages.service.title); // 租金服务费
                            tv_service_fee.setText(stages.service.content);
                            // Kept for the iv_image click, which shows it in a dialog only when
                            // non-empty.
                            service_tip = stages.service.tips;

                            tv_title3.setText(stages.last.title); // 阶梯租金
                            // 阶梯租金适配器
                            list_view.setAdapter(new StagesLastAdapter(PhoneDetailActivity.this, stages.last.content));
                        } else {
                            linear_rent_msg.setVisibility(View.GONE);
                        }

                        // 门店
                        PhoneDetailBean.Store store = phoneDetailBean.store;
                        if (store != null) {
                            linear_store.setVisibility(View.VISIBLE);
                            tv_total_store.setText(store.all);
                            tv_store_name.setText(store.name);
                            tv_store_address.setText(store.address);

                            // Stored so the store click can open StoreActivity on the same area;
                            // without a store block the earlier values stay.
                            province_id = store.province_id;
                            city_id = store.city_id;
                            area_id = store.area_id;
                            city_name = store.city_name;
                            area_name = store.area_name;
                        } else {
                            linear_store.setVisibility(View.GONE);
                        }

                        // 秒杀状态
                        PhoneDetailBean.SkStatus sk_status = phoneDetailBean.sk_status;
                        // When sk_status is absent, the flash-sale views keep whatever visibility
                        // the layout or an earlier load left them with.
                        if (sk_status != null) {
                            int sk_is_sk = sk_status.is_sk;
                            if (sk_is_sk == 2) { // 秒杀结束
                                linear_miao.setVisibility(View.VISIBLE);
                                linear_miao_time.setVisibility(View.GONE);
                                relative_price.setVisibility(View.VISIBLE);
                                tv_miao.setText(sk_status.sk_desc);
                            } else if (sk_is_sk == 1) { // 可秒杀中
                                linear_miao.setVisibility(View.GONE);
                                relative_price.setVisibility(View.GONE);
                                linear_miao_time.setVisibility(View.VISIBLE); // 秒杀价格
                                tv_miao_price.setText(StringUtils.doublePointSize16(sk_status.sk_price));
                                tv_cost_price.setText(sk_status.old_price); // 原价
                                // Draws the original price with a strike through it.
                                tv_cost_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                long begin_time = sk_status.begin_time; // 秒杀开始时间
                                long end_time = sk_status.end_time; // 秒杀结束时间
                                long now_time = sk_status.now_time; // 当前服务器时间
                                // Before the sale starts, the countdown runs to the start time;
                                // once started, it runs to the end. For example, begin 1000, now
                                // 1300 and end 4900 give 3600, and the first tick shows 00:59:59.
                                // Begin 1000 with now 400 gives 600 until the start.
                                if (now_time >= begin_time) {
                                    time = end_time - now_time; // 倒计时
                                } else {
                                    time = begin_time - now_time;
                                }
                                // The first tick runs one second later; runnableEnd then posts
                                // itself again while time stays positive.
                                handler.postDelayed(runnableEnd, 1000);
                            } else {
                                linear_miao.setVisibility(View.GONE);
                                linear_miao_time.setVisibility(View.GONE);
                                relative_price.setVisibility(View.VISIBLE);
                            }
                        }

                        // Saved before initViews because the pager adapter takes them as
                        // constructor arguments.
                        goods_desc = goods.introduct;
                        goods_protect = goods.packages;
                        if (isInitView) {
                            initViews();
                            isInitView = false;
                        }
                        // This reads goods_imgs[0], so it runs only when the response has images.
                        if (phoneDetailBean.goods_info.goods_imgs.length > 0) {
                            setVisitorTrack(phoneDetailBean.goods_info.goods_imgs[0], phoneDetailBean.goods_info.price, phoneDetailBean.goods_info.goods_name);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // On failure the page keeps the data from any earlier load; only the
                        // dialog closes and a toast is shown.
                        closeLoading();
                        ToastUtils.toastShort(PhoneDetailActivity.this, "请求出现异常！");
                    }
                });
    }

    // 秒杀倒计时，结束后重新加载
    Runnable runnableEnd = new Runnable() {
        // Each tick lowers time first and then shows it. A start value of 3 shows 00:00:02, then
        // 00:00:01, then 00:00:00, and that third tick starts the reload.
        public void run() {
            time--;
            String timeStr = formatLongToTimeStr(time); // 倒计时
            // The formatter always yields three colon-separated fields, so the loop sets hour,
            // minute and second on each tick.
            String[] timeArray = timeStr.split(":");
            for (int i = 0; i < timeArray.length; i++) {
                if (i == 0) {
                    tv_hour.setText(timeArray[0]);
                }

                if (i == 1) {
                    tv_minute.setText(timeArray[1]);
                }

                if (i == 2) {
                    tv_second.setText(timeArray[2]);
                }
            }

            if (time > 0) {
                handler.sendEmptyMessage(2);
                handler.postDelayed(this, 1000);
            }

            // The reload asks the server again; if the response still shows a running sale, setAD
            // starts a new countdown, for example to the end after counting to the start.
            if (time == 0) {
                handler.removeCallbacks(runnableEnd);
                setAD();
            }
        }
    };

    /**
     * Splits a count of seconds into hours, minutes and seconds: 3725 becomes 01:02:05. Hours do
     * not wrap, so 90000 becomes 25:00:00. A negative count skips both divisions and prints a
     * negative second field, and a null argument throws when it is unboxed.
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
        // Locale.CHINA pins the formatting locale, so the device locale does not change the
        // output.
        return (String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minute, second));
    }

    private void initViews() {
        // Runs once, on the first successful load, so the adapter keeps the description, package
        // list and item id from that load.
        mViewPager = (HeightViewPager) findViewById(R.id.viewPager);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The pager's height is recalculated for each newly selected page.
                mViewPager.resetHeight(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), mViewPager, goods_desc, goods_protect, goods_item_id, screenH);
        mViewPager.setAdapter(myFragmentPagerAdapter);
        // Puts the outer scroll view back at the top after the pager is attached.
        myScrollView.scrollTo(0, 0);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabsFromPagerAdapter(myFragmentPagerAdapter);

        // getTabAt returns null for a missing index, so the adapter must supply at least three
        // pages or setText throws.
        one = mTabLayout.getTabAt(0);
        two = mTabLayout.getTabAt(1);
        three = mTabLayout.getTabAt(2);
        one.setText("物品介绍");
        two.setText("包装清单");
        three.setText("网友故事");
    }

    @SuppressLint("NewApi")
    private void initialize() {
        cycleViewPager = (CycleViewPager) getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);
        views = new ArrayList<ImageView>();
        // With no images the carousel gets no data; the placeholder is shown only if iv_lunbo_bg
        // has been set.
        if (topListAdaver.size() < 1) {
            if (iv_lunbo_bg != null) {
                iv_lunbo_bg.setVisibility(View.VISIBLE);
            }
        } else {
            views.add(ViewFactory.getImageViews(this, topListAdaver.get(topListAdaver.size() - 1).getAdverImageUrl()));

            for (int i = 0; i < topListAdaver.size(); i++) {
                views.add(ViewFactory.getImageViews(this, topListAdaver.get(i).getAdverImageUrl()));
            }
            views.add(ViewFactory.getImageViews(this, topListAdaver.get(0).getAdverImageUrl()));
            cycleViewPager.setCycle(true);
            cycleViewPager.setData(views, topListAdaver, mAdCycleViewListener);
            cycleViewPager.setWheel(true);
            cycleViewPager.setTime(3000);
            cycleViewPager.setIndicatorCenter();
        }
    }

    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
        public void onImageClick(LunBoAdverBean info, int position, View imageView) {
            // In cycle mode the position counts the leading padding page, so it is shifted back by
            // one. Tapping image a in c, a, b, c, a gives 1, which becomes index 0 in
            // topListAdaver and images_url.
            if (cycleViewPager.isCycle()) {
                position = position - 1;
                if (!TextUtils.isEmpty(topListAdaver.get(position).getAdverImageUrl())) {
                    Intent intent = new Intent(PhoneDetailActivity.this, ImagePagerActivity.class);
                    intent.putExtra("image_urls", images_url);
                    intent.putExtra("image_index", position);
                    startActivity(intent);
                }
            }
        }
    };


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Measured on focus because views report zero height before layout has run.
            searchLayoutTop = rlayout.getHeight();
        }
    }

    @Override
    public void onScroll(int scrollY) {
        if (scrollY >= searchLayoutTop) {
            if (mTabLayout.getParent() != search_one) {
                search_two.removeView(mTabLayout);
                search_one.addView(mTabLayout);
            }
        } else {
            if (mTabLayout.getParent() != search_two) {
                search_one.removeView(mTabLayout);
                search_two.addView(mTabLayout);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.relative_right:
                ShareUtils.sharePhone(PhoneDetailActivity.this, share_url, relative_right, share_title, share_content, share_pic);
                break;
            case R.id.relative_return:
                finish();
                break;
            case R.id.linear_color:
                // Customer service opens only when StringUtils.goLoginIfNoToken returns false; the
                // tv_service case below follows the same rule.
                if (!StringUtils.goLoginIfNoToken(this)) {
                    Intent intent = new Intent(PhoneDetailActivity.this, LoginKeFuActivity.class);
                    intent.putExtra("send_msg_type", 1);
                    startActivity(intent);
                }
                break;
            case R.id.tv_shared_confirm: // 立即租用
                // Buying now and choosing a property open the same dialog for the current item;
                // the chosen values come back through setColor.
                choiceGoodpropertyDialog = new ChoiceGoodpropertyDialog(PhoneDetailActivity.this,
                        goods_item_id, getIntent().getStringExtra("days"));
                choiceGoodpropertyDialog.show();

                break;
            case R.id.linear_attribute: // 选择商品
                choiceGoodpropertyDialog = new ChoiceGoodpropertyDialog(PhoneDetailActivity.this,
                        goods_item_id, getIntent().getStringExtra("days"));
                choiceGoodpropertyDialog.show();
                break;
            case R.id.iv_image: // 租金服务费
                // service_tip is set only by a response with a staged-rent block, so before that
                // nothing is shown.
                if (!TextUtils.isEmpty(service_tip))
                    ShowDialog.showDialog(this, getWindowManager(), service_tip);
                break;
            case R.id.linear_store: // 门店
                // The store extras are whatever the last response with a store block provided, or
                // empty strings.
                Intent store_intent = new Intent(this, StoreActivity.class);
                store_intent.putExtra("province_id", province_id);
                store_intent.putExtra("city_id", city_id);
                store_intent.putExtra("area_id", area_id);
                store_intent.putExtra("city_name", city_name);
                store_intent.putExtra("area_name", area_name);
                startActivity(store_intent);
                break;
            case R.id.tv_first_page: // 首页
                finish();
                break;
            case R.id.tv_service: // 客户服务
                if (!StringUtils.goLoginIfNoToken(this)) {
                    Intent intent = new Intent(PhoneDetailActivity.this, LoginKeFuActivity.class);
                    intent.putExtra("send_msg_type", 1);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Builds a visitor track from the given image, price and name, with the name also used as the
     * description. Each call replaces the shared static track.
     */
    public static void setVisitorTrack(String image, String price, String name) {
        track = ContentFactory.createVisitorTrack(null);
        track.title(name).price(price).desc(name)
                .imageUrl(image).itemUrl("http://www.baidu.com");
    }

    /**
     * Returns null until a load with at least one image has called setVisitorTrack.
     */
    public static VisitorTrack createVisitorTrack() {
        return track;
    }
}
