/*
 * Shows a paged list of comments for one goods item inside a page of a HeightViewPager, fetching
 * them over HTTP with xUtils and parsing them with Gson into NetFriendBean. lazyLoad and upDateMsg
 * choose a path by whether StringUtils.getToken returns an empty string: guest requests send the
 * device UUID as a query parameter, and logged-in requests append the token. The first-page
 * methods reset their page counter and replace netList and the adapter. The "more" methods raise
 * the counter, append to that same netList and notify the adapter, so a first page with rows must
 * have loaded before "more" has anything to extend. A scroll listener and a back-to-top icon
 * control scrolling, and a comment icon opens CommentActivity.
 */
package com.landemex.share.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.landemex.share.R;
import com.landemex.share.activity.CommentActivity;
import com.landemex.share.adapter.NetFriendAdapter;
import com.landemex.share.bean.NetFriendBean;
import com.landemex.share.bean.NetFriendBean.Data;
import com.landemex.share.helper.IntenerConnect;
import com.landemex.share.utils.DeviceMsg;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;
import com.landemex.share.view.ListViewForScrollView;
import com.landemex.share.viewpager.HeightViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the lint check against fragments with non-default constructors; the goods id, pager
 * and screen height reach this fragment only through the constructor below.
 */
@SuppressLint("ValidFragment")
public class NetFriendStoryFragment extends LazyLoadFragment implements View.OnClickListener {

    private TextView tv_more;
    private NetFriendAdapter adapter;
    private ListViewForScrollView net_friend_list;
    private Handler mHandler;
    private View rootView;
    private LinearLayout linear_no;
    private ImageView iv_empty_msg, iv_pinglun, iv_top;
    private TextView tv_text1, tv_text2, tv_text3;
    /**
     * Holds the most recently constructed instance; each constructor call overwrites it.
     */
    public static NetFriendStoryFragment netFriendStoryFragment;
    /**
     * Screen height from the constructor, applied in initView as the fixed height of the
     * R.id.scroll container.
     */
    private int screenH;
    /**
     * True only while the list is in SCROLL_STATE_TOUCH_SCROLL; onScroll changes the top icon only
     * while this is set, so flings and idle callbacks do not toggle it there.
     */
    private boolean scrollFlag = false;// 标记是否正在手指拖动滚动
    /**
     * First visible position recorded on the previous qualifying onScroll call; comparing against
     * it gives the drag direction.
     */
    private int lastVisibleItemPosition = 0;// 标记上次滑动位置
    /**
     * Shared by the first-page and "more" loads: the first page replaces it and builds the adapter
     * from it, and later pages are appended to it before notifyDataSetChanged is called.
     */
    private List<Data> netList;
    /**
     * Separate page counters for the logged-in and guest paths; each starts at 1, is reset by its
     * first-page method, raised before each "more" request and lowered again if that request
     * fails.
     */
    private int loginPage = 1, guestPage = 1;
    private String goods_item_id;
    private DisplayImageOptions options;
    private HeightViewPager viewPager;

    /**
     * Stores the arguments, registers this instance in the static field, and builds avatar display
     * options: heard_pingjia is shown while loading, for an empty URI and on failure, images are
     * cached in memory and on disk, and they are drawn with rounded corners of radius 20.
     */
    public NetFriendStoryFragment(String goods_item_id, HeightViewPager viewPager, int screenH) {
        netFriendStoryFragment = this;
        this.goods_item_id = goods_item_id;
        this.viewPager = viewPager;
        this.screenH = screenH;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.heard_pingjia) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.heard_pingjia)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.heard_pingjia)  // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .displayer(new RoundedBitmapDisplayer(20))//设置为圆角，弧度为20
                .build();// 构建完成
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page statistics: onPageStart here pairs with onPageEnd in onPause, and both must
        // use the same page name string to be matched.
        MobclickAgent.onPageStart("NetFriendStoryFragment"); //统计页面开始
        MobclickAgent.onResume(getActivity());
    }

    @Override
    protected int setContentView() {
        return R.layout.net_friend_story_fragment;
    }

    @Override
    protected void lazyLoad() {
        // Hands the content view to the pager under position 2 before any views are looked up or
        // data is loaded.
        viewPager.setObjectForPosition(getContentView(), 2);
        initView();
        // An empty token is treated as logged out, so the guest request with the device UUID is
        // used.
        if (TextUtils.isEmpty(StringUtils.getToken(getActivity()))) { //当认为未登录的时候
            initGuest();
        } else {//当认为已登录的时候
            initLogin();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NetFriendStoryFragment"); // 统计页面结束
        MobclickAgent.onPause(getActivity());
    }

    /**
     * Switches to another goods item and reloads its first page, resetting that path's page
     * counter; the load methods use the view fields, so initView must already have run through
     * lazyLoad.
     */
    public void upDateMsg(String goods_item_id) {
        this.goods_item_id = goods_item_id;
        if (TextUtils.isEmpty(StringUtils.getToken(getActivity()))) { //当认为未登录的时候
            initGuest();
        } else {//当认为已登录的时候
            initLogin();
        }
    }

    /**
     * 初始化布局
     */
    private void initView() {
        RelativeLayout scroll = (RelativeLayout) findViewById(R.id.scroll);
        linear_no = (LinearLayout) findViewById(R.id.linear_no);
        iv_empty_msg = (ImageView) findViewById(R.id.iv_empty_msg);
        tv_text1 = (TextView) findViewById(R.id.tv_text1);
        tv_text2 = (TextView) findViewById(R.id.tv_text2);
        tv_text3 = (TextView) findViewById(R.id.tv_text3);
        net_friend_list = (ListViewForScrollView) findViewById(R.id.net_friend_list);
        tv_more = (TextView) findViewById(R.id.btn);
        iv_pinglun = (ImageView) findViewById(R.id.iv_pinglun);
        iv_top = (ImageView) findViewById(R.id.iv_top);
        iv_pinglun.setOnClickListener(this);
        iv_top.setOnClickListener(this);
        // Forces the container's height to the screen height passed to the constructor.
        ViewGroup.LayoutParams pp = scroll.getLayoutParams();
        pp.height = screenH;
        scroll.setLayoutParams(pp);
        // The token is checked again at tap time, so the login state at the moment of the tap
        // decides which URL and page counter are used.
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(StringUtils.getToken(getActivity()))) { //当认为未登录的时候
                    initGuestMore();
                } else {//当认为已登录的时候
                    initLoginMore();
                }
            }
        });

        net_friend_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        scrollFlag = true;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        scrollFlag = false;
                        break;
                    // When scrolling stops, the icon is shown if the last row is visible and
                    // hidden if the first row is visible. The hide check runs second, so when the
                    // whole list fits (first position 0 and last position count-1), the icon ends
                    // up hidden.
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        scrollFlag = false;
                        if (net_friend_list.getLastVisiblePosition() == net_friend_list.getCount() - 1) {
                            iv_top.setVisibility(View.VISIBLE);
                        }
                        if (net_friend_list.getFirstVisiblePosition() == 0) {

                            iv_top.setVisibility(View.GONE);
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                int currentFirstVisibleItem = firstVisibleItem;
                // Acts only during a finger drag and when StringUtils.getScreenViewBottomHeight
                // for the list is at least StringUtils.getHeight. Example: previous position 3,
                // current 5 shows the icon; current 2 hides it; current 3 leaves it unchanged but
                // is still recorded.
                if (scrollFlag && StringUtils.getScreenViewBottomHeight(net_friend_list) >= StringUtils.getHeight(getActivity())) {
                    if (firstVisibleItem > lastVisibleItemPosition) {// 如果上次位置 小于本次位置 说明是上滑，显示 置顶按钮
                        iv_top.setVisibility(View.VISIBLE);
                    } else if (firstVisibleItem < lastVisibleItemPosition) {
                        iv_top.setVisibility(View.GONE);
                    }
                    lastVisibleItemPosition = currentFirstVisibleItem;// 记录上次滑动的位置
                }
            }
        });
    }

    /**
     * 登录后初始化方法
     */
    private void initLogin() {
        // Resetting to 1 makes the first "more" request after this load ask for page 2.
        loginPage = 1;
        dialogReq(getActivity(), "评论加载中...", true);
        // When offline, the dialog is closed, the no_net state is shown, and both the list and the
        // "more" button are hidden; no request is sent.
        if (!IntenerConnect.WifiOrIntent(getActivity())) { //当认为没有网络的时候
            closeLoading();
            linear_no.setVisibility(View.VISIBLE);
            iv_empty_msg.setImageResource(R.mipmap.no_net);
            tv_text1.setText("网络请求失败");
            tv_text2.setText("请检查您的网络");
            tv_text3.setText("点击刷新");
            net_friend_list.setVisibility(View.GONE);
            tv_more.setVisibility(View.GONE);
        } else {//当有网络的时候
            HttpUtils httpUtils = new HttpUtils();
            // Cached GET responses from this HttpUtils instance expire after 5 * 1000 ms, i.e. 5
            // seconds.
            httpUtils.configCurrentHttpCacheExpiry(5 * 1000);
            // The first page sends no page parameter; the token string is appended directly after
            // the goods id.
            httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.shop.example/v2/goods/commentlist/" + goods_item_id + StringUtils.getToken(getActivity()),
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // netList is replaced before parsing, so a response that ends on an
                            // empty-state branch leaves it as a new empty list.
                            netList = new ArrayList<Data>();
                            String result = responseInfo.result;
                            closeLoading();
                            // The remaining handling runs only when goLogin returns false for this
                            // response body.
                            if (!StringUtils.goLogin(getActivity(), result)) {//未去登录
                                // A body that is exactly "{}" or "[]" shows the "no comments"
                                // empty state and skips parsing.
                                if ("{}".equals(result) || "[]".equals(result)) {//并且没有任何数据
                                    linear_no.setVisibility(View.VISIBLE);
                                    net_friend_list.setVisibility(View.GONE);
                                    tv_more.setVisibility(View.GONE);
                                    tv_text1.setText("没有评论！");
                                    tv_text2.setText("去说点什么吧！");
                                    tv_text3.setText("");
                                    iv_empty_msg.setImageResource(R.mipmap.empty_msg);
                                } else {
                                    try {
                                        JSONObject jo = new JSONObject(result);
                                        // getString throws JSONException when "data" is missing;
                                        // the exception is only printed, and execution falls
                                        // through to the Gson parse below.
                                        if (jo.getString("data").equals("{}") || jo.getString("data").equals("[]")) { //当data里面的数据为空的时候
                                            linear_no.setVisibility(View.VISIBLE);
                                            net_friend_list.setVisibility(View.GONE);
                                            tv_more.setVisibility(View.GONE);
                                            tv_text1.setText("没有评论！");
                                            tv_text2.setText("去说点什么吧！");
                                            tv_text3.setText("");
                                            iv_empty_msg.setImageResource(R.mipmap.empty_msg);
                                            // Returning here skips the Gson parse and keeps the
                                            // empty state.
                                            return;
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    linear_no.setVisibility(View.GONE);
                                    net_friend_list.setVisibility(View.VISIBLE);
                                    // On this logged-in path the "more" button is made visible
                                    // before the row count is known.
                                    tv_more.setVisibility(View.VISIBLE);
                                    Gson gson = new Gson();
                                    NetFriendBean bean = gson.fromJson(result, NetFriendBean.class);
                                    netList = bean.getData();
                                    // With zero rows the adapter is not replaced and the button
                                    // text is left as it was, even though the list view is already
                                    // visible.
                                    if (netList.size() > 0) {
                                        adapter = new NetFriendAdapter(getActivity(), netList, options);
                                        net_friend_list.setAdapter(adapter);
                                        tv_more.setText("查看更多");
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            closeLoading();
                            ToastUtils.toastLong(getActivity(), "请求出现异常！");
                        }
                    });
        }
    }

    /**
     * 登录后点击按钮后的方法
     */
    private void initLoginMore() {
        // The counter is raised before the request. Example: after a first page, loginPage is 1; a
        // tap sends page 2; a failure sets it back to 1, so the next tap asks for page 2 again.
        loginPage = loginPage + 1;
        dialogReq(getActivity(), "评论加载中...", true);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(5 * 1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.shop.example/v2/goods/commentlist/" + goods_item_id + StringUtils.getToken(getActivity()) + "&page=" + loginPage,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        List<Data> netLists = new ArrayList<Data>();
                        String result = responseInfo.result;
                        closeLoading();
                        if (!StringUtils.goLogin(getActivity(), result)) {//未去登录
                            // A bare "{}" or "[]" body returns without changing the list or the
                            // button text, and the page counter keeps its raised value.
                            if ("{}".equals(result) || "[]".equals(result)) {//并且没有任何数据
                                return;
                            } else {
                                Gson gson = new Gson();
                                NetFriendBean bean = gson.fromJson(result, NetFriendBean.class);
                                netLists = bean.getData();
                                // New rows are appended to the shared list and the adapter is told
                                // to redraw; an empty page only changes the button text to
                                // "没有更多了".
                                if (netLists.size() > 0) {
                                    netList.addAll(netLists);
                                    adapter.notifyDataSetChanged();
                                    tv_more.setText("查看更多");
                                } else {
                                    tv_more.setText("没有更多了");
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        loginPage = loginPage - 1;
                        closeLoading();
                        ToastUtils.toastLong(getActivity(), "请求出现异常！");
                    }
                });
    }

    /**
     * 未登录后初始化方法
     */
    private void initGuest() {
        // The guest path keeps its own counter, so switching between guest and logged-in state
        // does not carry page numbers across.
        guestPage = 1;
        dialogReq(getActivity(), "评论加载中...", true);
        if (!IntenerConnect.WifiOrIntent(getActivity())) { //当认为没有网络的时候
            closeLoading();
            linear_no.setVisibility(View.VISIBLE);
            net_friend_list.setVisibility(View.GONE);
            tv_more.setVisibility(View.GONE);
            iv_empty_msg.setImageResource(R.mipmap.no_net);
            tv_text1.setText("网络请求失败");
            tv_text2.setText("请检查您的网络");
            tv_text3.setText("点击刷新");
        } else {//当有网络的时候
            HttpUtils http = new HttpUtils();
            http.configCurrentHttpCacheExpiry(5 * 1000);
            // The guest URL identifies the device with a uuid query parameter; the "more" requests
            // add a page parameter after it.
            http.send(HttpRequest.HttpMethod.GET, "https://www.shop.example/v2/goods/commentlist/" + goods_item_id + "?uuid=" + DeviceMsg.getUUID(getActivity()),
                    new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // Unlike the logged-in path, the guest response is not passed to
                            // goLogin before handling.
                            netList = new ArrayList<Data>();
                            String result = responseInfo.result;
                            closeLoading();
                            // A body that is exactly "{}" or "[]" shows the "no comments" empty
                            // state.
                            if ("{}".equals(result) || "[]".equals(result)) {//并且没有任何数据
                                linear_no.setVisibility(View.VISIBLE);
                                net_friend_list.setVisibility(View.GONE);
                                tv_more.setVisibility(View.GONE);
                                tv_text1.setText("没有评论！");
                                tv_text2.setText("去说点什么吧！");
                                tv_text3.setText("");
                                iv_empty_msg.setImageResource(R.mipmap.empty_msg);
                            } else {//返回了数据
                                try {
                                    JSONObject jo = new JSONObject(result);
                                    // A missing "data" field throws JSONException, which is
                                    // printed, and the code falls through to parsing.
                                    if (jo.getString("data").equals("{}") || jo.getString("data").equals("[]")) { //当data里面的数据为空的时候
                                        linear_no.setVisibility(View.VISIBLE);
                                        net_friend_list.setVisibility(View.GONE);
                                        tv_more.setVisibility(View.GONE);
                                        tv_text1.setText("没有评论！");
                                        tv_text2.setText("去说点什么吧！");
                                        tv_text3.setText("");
                                        iv_empty_msg.setImageResource(R.mipmap.empty_msg);
                                        return;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Unlike the logged-in path, the "more" button's visibility is
                                // left alone here and is set to visible only once rows exist.
                                linear_no.setVisibility(View.GONE);
                                net_friend_list.setVisibility(View.VISIBLE);
                                Gson gson = new Gson();
                                NetFriendBean bean = gson.fromJson(result, NetFriendBean.class);
                                netList = bean.getData();
                                // The adapter is rebuilt around the freshly parsed list, so
                                // earlier pages are dropped when the first page reloads.
                                if (netList.size() > 0) { //当data里面有元素的时候
                                    adapter = new NetFriendAdapter(getActivity(), netList, options);
                                    net_friend_list.setAdapter(adapter);
                                    tv_more.setVisibility(View.VISIBLE);
                                    tv_more.setText("查看更多");
                                }
                            }

                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            closeLoading();
                            ToastUtils.toastLong(getActivity(), "请求出现异常！");
                        }
                    });
        }
    }

    /**
     * 未登录后点击查看更多方法
     */
    private void initGuestMore() {
        // Same flow as the logged-in "more", using guestPage; a failure lowers the counter so the
        // same page is requested again next time.
        guestPage = guestPage + 1;
        dialogReq(getActivity(), "评论加载中...", true);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(5 * 1000);
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.shop.example/v2/goods/commentlist/" + goods_item_id + "?uuid=" + DeviceMsg.getUUID(getActivity()) + "&page=" + guestPage,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        List<Data> netLists = new ArrayList<Data>();
                        String result = responseInfo.result;
                        closeLoading();
                        // A bare "{}" or "[]" body leaves the list and text unchanged, with
                        // guestPage still raised.
                        if ("{}".equals(result) || "[]".equals(result)) {//并且没有任何数据
                            return;
                        } else {//返回了数据
                            Gson gson = new Gson();
                            NetFriendBean bean = gson.fromJson(result, NetFriendBean.class);
                            netLists = bean.getData();
                            // Rows are appended to the list shared with the adapter; an empty page
                            // only switches the text to "没有更多了".
                            if (netLists.size() > 0) { //当data里面有元素的时候
                                netList.addAll(netLists);
                                adapter.notifyDataSetChanged();
                                tv_more.setText("查看更多");
                            } else {
                                tv_more.setText("没有更多了");
                            }
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        guestPage = guestPage - 1;
                        closeLoading();
                        ToastUtils.toastLong(getActivity(), "请求出现异常！");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Handles only the comment icon and the top icon; the "more" button has its own listener
        // set in initView.
        switch (v.getId()) {
            case R.id.iv_pinglun://去评论
                // CommentActivity is started only when goLoginIfNoToken returns false. Otherwise the tap
                // does nothing.
                if (!StringUtils.goLoginIfNoToken(getActivity())) {
                    Intent intent = new Intent(getActivity(), CommentActivity.class);
                    intent.putExtra("goods_item_id", goods_item_id);
                    startActivity(intent);
                }
                break;
            case R.id.iv_top://回到顶部
                // Jumps straight to the first row and hides the icon here, rather than relying on
                // the scroll listener to hide it.
                net_friend_list.setSelection(0);
                iv_top.setVisibility(View.GONE);
                break;
        }
    }

}
