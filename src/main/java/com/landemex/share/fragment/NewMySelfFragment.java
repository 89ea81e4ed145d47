/*
 * Runs the personal-centre tab: it inflates a scrolling layout, fills it from three user endpoints
 * and one recommendation endpoint, and sends taps on its entries to other screens. onCreateView
 * looks up the views in initView, starts the requests and registers with the observer and activity
 * managers. onResume, onHiddenChanged, pull-to-refresh and observerUpData repeat some or all of
 * the requests. Each callback returns early if the fragment is detached, then writes into the
 * views and into SharePreferenceUtils. Values saved there, such as validate_step, nickname and
 * score, later steer onClick and onScrollChanged.
 */
package com.landemex.share.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.landemex.share.R;
import com.landemex.share.activity.AfterSaleServiceActivity;
import com.landemex.share.activity.AuthentActivity;
import com.landemex.share.activity.AuthentFaceActivity;
import com.landemex.share.activity.CouPonActivity;
import com.landemex.share.activity.CreditScoreActivity;
import com.landemex.share.activity.LoginActivity;
import com.landemex.share.activity.MessageCenterActivity;
import com.landemex.share.activity.MyBillActivity;
import com.landemex.share.activity.MyNewPurseActivity;
import com.landemex.share.activity.MyPurseActivity;
import com.landemex.share.activity.MyShareActivity;
import com.landemex.share.activity.OperationActivity;
import com.landemex.share.activity.PersonalInfoActivity;
import com.landemex.share.activity.PhoneDetailActivity;
import com.landemex.share.activity.ProtocolActivity;
import com.landemex.share.activity.RedPacketActivity;
import com.landemex.share.activity.RequestFriendActivity;
import com.landemex.share.activity.SetActivity;
import com.landemex.share.activity.YouYuDouActivity;
import com.landemex.share.activity.YuDingActivity;
import com.landemex.share.adapter.RecommedAdapter;
import com.landemex.share.bean.RecommendBean;
import com.landemex.share.bean.ScoreLevel;
import com.landemex.share.bean.User;
import com.landemex.share.face.Config;
import com.landemex.share.face.ResultActivity;
import com.landemex.share.face.WaitActivity;
import com.landemex.share.helper.ActivityManager;
import com.landemex.share.kefu.LoginKeFuActivity;
import com.landemex.share.observer.ObserverListener;
import com.landemex.share.observer.ObserverManager;
import com.landemex.share.utils.CallPhone;
import com.landemex.share.utils.SharePreferenceUtils;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.view.GradationScrollView;
import com.landemex.share.view.MyGridView;
import com.landemex.share.view.RoundImageView;

import credit.ccx.com.plug.activity.LivenessActivity;
import credit.ccx.com.plug.util.Constants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 */
public class NewMySelfFragment extends Fragment implements View.OnClickListener, GradationScrollView.ScrollViewListener, ObserverListener {
    /**
     * Root view inflated in onCreateView; initView finds every other view field inside it.
     */
    private View myselfLayout;
    private RoundImageView iv_userheader;
    private TextView tv_login, tv_go_login;
    private ImageView iv_msg, iv_setting;
    /**
     * Entry rows whose clicks initView routes to this fragment and onClick tells apart by id.
     * LL_wangmeng is hidden with no token, and after that getOrderNumMsg decides from is_employee.
     */
    private LinearLayout re_waitpay, re_useing, re_reserve, re_customer_service, re_balance,
            LL_you_yu_dou, LL_request_friend, LL_service, LL_opera, LL_wangmeng, LL_bill, re_redpacket,
            LL_mypurse, ll_score_msg;
    /**
     * Count badges and labels filled by getOrderNumMsg and getUserInfo. getOrderNumMsg hides its
     * badges when the count text is exactly "0".
     */
    private TextView tv_is_or_authentication, tv_watipaynum, tv_usering, tv_reserve, tv_customer_service, tv_balance,
            tv_you_yu_dou_num, tv_coupon_num, tv_redpacket_num, tv_myscore;
    private BitmapUtils bitmapUtils;
    private GradationScrollView scrollview;
    private LinearLayout ll_allOrder, ll_coupon;
    private RelativeLayout re_title;
    private RelativeLayout relative_msg;
    /**
     * Title bar height in pixels, measured by the one-shot layout listener in initListeners.
     * onScrollChanged fades the title over the first 0.6 of it.
     */
    private int height;
    /**
     * Pull-to-refresh container. Only the setRecommendData and getUserInfo callbacks stop its
     * spinner.
     */
    private SwipeRefreshLayout refreshLayout;
    private MyGridView mygridview;
    /**
     * Image display options built in onCreateView and handed to each RecommedAdapter that
     * setRecommendData creates.
     */
    private DisplayImageOptions options;
    private TextView tv_line;
    private TextView tv_name;
    private TextView tv_unreadNum;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clearing this flag makes the first onResume after this view is created skip getUserInfo,
        // because getUserInfo is already called below. After that, each resume fetches the profile
        // again (see onResume).
        SharePreferenceUtils.cleanGoFragment(getActivity(), "isFirst");
        myselfLayout = inflater.inflate(R.layout.activity_new_myself_fragment, container, false);
        bitmapUtils = new BitmapUtils(getActivity());
        // initView must run before the requests, because every callback writes into the views it
        // looks up.
        initView(myselfLayout);
        // The requests are asynchronous and their callbacks run after onCreateView returns. So the
        // options built below are ready by the time setRecommendData's callback passes them to the
        // adapter.
        getLevel();
        getUserInfo();
        getOrderNumMsg();
        setRecommendData();
        initListeners();
        //初始化ScrollView的位置
        scrollview.smoothScrollTo(0, 0);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.remenmoren)
                .showImageForEmptyUri(R.mipmap.remenmoren)
                .showImageOnFail(R.mipmap.remenmoren)
                .cacheInMemory(true)//是否緩存都內存中
                .cacheOnDisk(true)//是否緩存到sd卡上
                .displayer(new RoundedBitmapDisplayer(0)).build();//图片圆角裁剪
        // Both registrations are undone in onDestroy. Only this method adds the observer, while
        // onStop, onDestroyView and onDestroy all remove it, so observerUpData fires only between
        // view creation and the first stop.
        ActivityManager.getInstance().addActivity(getActivity());
        ObserverManager.getInstance().add(this);
        return myselfLayout;
    }

    /**
     * Fetches the recommended goods and shows them in the grid. A tapped item opens its detail
     * screen with the item's id, color and days.
     */
    private void setRecommendData() {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(500);
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.rental.example/v5/goods/show/", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The spinner is stopped before the attach check, so a pull-to-refresh always ends
                // once this response arrives.
                refreshLayout.setRefreshing(false);
                if (getActivity() == null) { // the user has left the screen
                    return;
                }
                String str = responseInfo.result;
                Gson gson = new Gson();
                // The body must be a JSON array of RecommendBean objects. Gson throws on any other
                // shape, and nothing here catches it.
                List<RecommendBean> recommendList = gson.fromJson(str, new TypeToken<List<RecommendBean>>() {}.getType());
                RecommedAdapter adapter = new RecommedAdapter(recommendList, getActivity(), options);
                mygridview.setAdapter(adapter);
                // A new adapter changes the grid's content height, so the scroll position is reset
                // to the top again.
                scrollview.smoothScrollTo(0, 0);
                // The listener indexes this response's list by grid position. That is valid
                // because the adapter was built from the same list.
                mygridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(getActivity(), PhoneDetailActivity.class);
                        Bundle bundle = new Bundle();
                        // Example: tapping position 2 sends the id, color and days of
                        // recommendList entry 2 to PhoneDetailActivity.
                        bundle.putString("goods_item_id", recommendList.get(position).getId());
                        bundle.putString("color", recommendList.get(position).getColor());
                        bundle.putString("days", recommendList.get(position).getDays());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure only the spinner stops; the grid keeps whatever adapter it had
                // before.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the observer so no refresh callback reaches views that are being torn down.
        ObserverManager.getInstance().remove(this);
    }

    /**
     * Loads the home counters (unpaid, in use, reserved, unread, red packets, coupons, score) for
     * the stored token. With no token no request is made, and the badges keep their last values.
     */
    private void getOrderNumMsg() {
        if (!TextUtils.isEmpty(StringUtils.getToken(getActivity()))) {
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.configCurrentHttpCacheExpiry(500);
            httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.rental.example/v4/user/home/" + StringUtils.getToken(getActivity()), new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (getActivity() == null) { // the user has left the screen
                        return;
                    }
                    String str = responseInfo.result;
                    // When StringUtils.goLogin reports true for this body, no field is read and no
                    // view changes.
                    boolean goLogin = StringUtils.goLogin(getActivity(), responseInfo.result);
                    JSONObject object;
                    try {
                        if (!goLogin) {
                            object = new JSONObject(str);
                            // getString throws JSONException for a missing key. Every key is read
                            // before any view or preference is written, so one missing key among
                            // these leaves the whole screen unchanged.
                            String waitPay = object.getString("unpay");
                            String unreceive = object.getString("unreceive");
                            String using = object.getString("using");
                            String returning = object.getString("returning");
                            String unread = object.getString("unread");
                            String order_appoint = object.getString("order_appoint");
                            String order_reserve = object.getString("order_reserve");
                            String freecard = object.getString("freecard");
                            String redpapper = object.getString("redpapper");
                            String desc = object.getString("redpapper_share_before");
                            String coupon = object.getString("coupon");
                            String score = object.getString("score");
                            // The share text and freecard_by_score are stored so other screens can
                            // read them later.
                            SharePreferenceUtils.saveRedPacketMsg("desc", desc, getActivity());
                            SharePreferenceUtils.saveUserString("freecard_by_score", object.getString("freecard_by_score"), getActivity());
                            // Example: redpapper "3" shows as "3个可使用"; coupon and score counts use
                            // the same pattern with their own suffixes.
                            tv_redpacket_num.setText(redpapper + "个可使用");
                            tv_coupon_num.setText(coupon + "张可使用");
                            tv_you_yu_dou_num.setText(score + "个可使用");
                            // is_employee must be an integer, or getInt throws into the catch
                            // below. 0 hides the employee entry and its divider; any other value
                            // shows both.
                            if (object.getInt("is_employee") == 0) {
                                LL_wangmeng.setVisibility(View.GONE);
                                tv_line.setVisibility(View.GONE);
                            } else {
                                LL_wangmeng.setVisibility(View.VISIBLE);
                                tv_line.setVisibility(View.VISIBLE);
                            }
                            // Only the exact text "0" hides a badge; any other text is shown as
                            // received. Example: unpay "2" makes the unpaid badge visible with
                            // "2".
                            if (waitPay.equals("0")) {
                                tv_watipaynum.setVisibility(View.GONE);
                            } else {
                                tv_watipaynum.setVisibility(View.VISIBLE);
                                tv_watipaynum.setText(waitPay);
                            }

                            if (using.equals("0")) {
                                tv_usering.setVisibility(View.GONE);
                            } else {
                                tv_usering.setVisibility(View.VISIBLE);
                                tv_usering.setText(using);
                            }

                            if (unread.equals("0")) {
                                tv_unreadNum.setVisibility(View.GONE);
                            } else {
                                tv_unreadNum.setVisibility(View.VISIBLE);
                                tv_unreadNum.setText(unread);
                            }

                            if (order_reserve.equals("0")) {
                                tv_reserve.setVisibility(View.GONE);
                            } else {
                                tv_reserve.setVisibility(View.VISIBLE);
                                tv_reserve.setText(order_reserve);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Failures are ignored, so the badges keep their previous values.
                @Override
                public void onFailure(HttpException e, String s) {

                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity and observer add calls made in onCreateView.
        ActivityManager.getInstance().removeActivity(getActivity());
        ObserverManager.getInstance().remove(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a fragment with show/hide does not call onResume. So on becoming visible this
        // measures the title again and refreshes the counters.
        if (!hidden) {
            initListeners();
            getOrderNumMsg();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counters refresh on every resume; the profile refreshes only from the second resume of
        // this view onward.
        getOrderNumMsg();
        MobclickAgent.onPageStart("MySelfFragment");
        MobclickAgent.onResume(getActivity());
        // Trace: onCreateView clears isFirst. The first resume finds it unset, stores "first" and
        // skips getUserInfo. Each later resume finds "first" and calls getUserInfo.
        if (!SharePreferenceUtils.readGoFragment("isFirst", getActivity()).equals("first")) {
            SharePreferenceUtils.saveGoFragment("isFirst", "first", getActivity());
        } else {
            getUserInfo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page started in onResume under the same page name.
        MobclickAgent.onPageEnd("MySelfFragment");
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        // From here on, observerUpData is no longer received unless the view is created again.
        ObserverManager.getInstance().remove(this);
    }

    private void initListeners() {
        // Measures the title bar once its layout is done and only then attaches the scroll
        // listener. This way onScrollChanged always works with a measured height.
        ViewTreeObserver vto = re_title.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on the first layout pass, so each initListeners call
                // measures once rather than on every layout.
                re_title.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                height = re_title.getHeight();
                scrollview.setScrollViewListener(NewMySelfFragment.this);
            }
        });
    }

    @Override
    public void onScrollChanged(GradationScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Three bands: at the top the title is transparent and the name hidden. Up to 0.6 of the
        // title height the name fades in. Beyond that the name is fully white.
        if (y <= 0) {
            // Alpha 0 makes the background fully transparent whatever the RGB values are.
            re_title.setBackgroundColor(Color.argb(0, 245, 22, 50));
            tv_name.setVisibility(View.GONE);
        } else if (y > 0 && y <= height * 0.6) {//滑动距离在标题栏高度的0.6倍以内时，标题文字透明度渐变
            // Example: height 100 gives a fade band of 60 px. y = 30 gives scale 0.5 and alpha
            // 127.5, which the cast on the text colour turns into 127. y = 60 reaches 255.
            float scale = (float) (y / (height * 0.6));
            float alpha = (255 * scale);

            re_title.setBackground(getResources().getDrawable(R.mipmap.tiao44));
            String token = StringUtils.getToken(getActivity());
            // Only a null token hides the name here. Otherwise the nickname stored by getUserInfo
            // is shown.
            if (token == null) {
                tv_name.setVisibility(View.GONE);
            } else {
                String nickname = SharePreferenceUtils.readUser("nickname", getActivity());
                tv_name.setVisibility(View.VISIBLE);
                tv_name.setText(nickname);
                tv_name.setTextColor(Color.argb((int) alpha, 255, 255, 255));
            }
        } else {
            // Past the fade band the background image stays and the name is drawn in opaque white.
            re_title.setBackground(getResources().getDrawable(R.mipmap.tiao44));
            String token = StringUtils.getToken(getActivity());
            if (token == null) {
                tv_name.setVisibility(View.GONE);
            } else {
                String nickname = SharePreferenceUtils.readUser("nickname", getActivity());
                tv_name.setVisibility(View.VISIBLE);
                tv_name.setText(nickname);
                tv_name.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // Loads the profile for the stored token, saves it to preferences and fills the header,
        // authentication badge, score row, balance and portrait.
        String token = StringUtils.getToken(getActivity());
        if (TextUtils.isEmpty(token)) {
            // Logged out: the texts are cleared, the badge hidden and the stored user removed. No
            // request is made, so on pull-to-refresh only the recommendation callback ends the
            // spinner.
            tv_redpacket_num.setText("");
            tv_balance.setText("");
            tv_is_or_authentication.setVisibility(View.GONE);
            SharePreferenceUtils.cleanUser(getActivity());
        } else {
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.configCurrentHttpCacheExpiry(500);
            httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.rental.example/v3/user/profile/" + token, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    //关闭刷新动画
                    refreshLayout.setRefreshing(false);
                    if (getActivity() == null) { // the user has left the screen
                        return;
                    }
                    if (!StringUtils.goLogin(getActivity(), responseInfo.result)) {
                        String str = responseInfo.result;
                        Gson gson = new Gson();
                        User user = gson.fromJson(str, User.class);
                        // Every field is saved under the key other code reads back, for example
                        // validate_step, realname, idcard_no, identity, is_zhima, score and
                        // nickname in onClick and onScrollChanged. The id goes in under both "id"
                        // and "user_id".
                        Map<String, String> userMap = new HashMap<>();
                        userMap.put("id", user.getId());
                        userMap.put("nickname", user.getNickname());
                        userMap.put("realname", user.getRealname());
                        userMap.put("idcard_no", user.getIdcard_no());
                        userMap.put("sex", user.getSex());
                        userMap.put("phone", user.getPhone());
                        userMap.put("is_checkphone", user.getIs_checkphone());
                        userMap.put("isAuthed", user.getIs_authed());
                        userMap.put("birthday", user.getBirthday());
                        userMap.put("balance", user.getBalance());
                        userMap.put("score", user.getScore());
                        userMap.put("Portrait", user.getPortrait());
                        userMap.put("email", user.getEmail());
                        userMap.put("deposit_cash", user.getDeposit_cash());
                        userMap.put("reminder", user.getReminder());
                        userMap.put("return_info", user.getReturn_info());
                        userMap.put("credit", user.getCredit());
                        userMap.put("invoice_tpl_status", user.getInvoice_tpl_status());
                        userMap.put("invoice_tpl_next", user.getInvoice_tpl_next());
                        userMap.put("invoice_tpl_id", user.getInvoice_tpl_id());
                        userMap.put("validate_step", user.getValidate_step());
                        userMap.put("nexus", user.getNexus());
                        userMap.put("nexus_phone", user.getNexus_phone());
                        userMap.put("school", user.getSchool());
                        userMap.put("user_id", user.getId());
                        userMap.put("identity", user.getIdentity());
                        userMap.put("cardno", user.getCard_no());
                        userMap.put("is_zhima", user.getIs_zhima());
                        userMap.put("jingdongxiaobaiLabShow", user.getJingdongxiaobaiLabShow());
                        SharePreferenceUtils.saveUser(userMap, getActivity());
                        tv_login.setText(user.getNickname());
                        tv_is_or_authentication.setVisibility(View.VISIBLE);
                        tv_go_login.setVisibility(View.GONE);
                        // The score row, hidden in initView, is shown only once a profile has
                        // loaded.
                        ll_score_msg.setVisibility(View.VISIBLE);
                        tv_myscore.setVisibility(View.VISIBLE);
                        tv_myscore.setText("我的积分  " + user.getCredit() + "  >");
                        // validate_step "3" or "4" gives the authenticated style; any other value
                        // gives the unfinished style. A null step leaves the badge text and style
                        // as they were.
                        if (user.getValidate_step() != null) {
                            if (user.getValidate_step().equals("3") || user.getValidate_step().equals("4")) {
                                tv_is_or_authentication.setText("已认证");
                                tv_is_or_authentication.setBackground(getResources().getDrawable(R.drawable.authentication_background));
                                tv_is_or_authentication.setTextColor(getResources().getColor(R.color.white));
                            } else {
                                tv_is_or_authentication.setText("认证未完成");
                                tv_is_or_authentication.setBackground(getResources().getDrawable(R.drawable.unauthentication_background));
                                tv_is_or_authentication.setTextColor(getResources().getColor(R.color.zong));
                            }
                        }

                        // A non-empty balance must parse as a double, since the parse is not
                        // caught. A null or empty balance shows and stores "0.00".
                        if (user.getBalance() != null && !TextUtils.isEmpty(user.getBalance())) {
                            tv_balance.setText("￥ " + StringUtils.double2Point(Double.parseDouble(user.getBalance())));
                            SharePreferenceUtils.saveUserString("balance", user.getBalance(), getActivity());
                        } else {
                            tv_balance.setText("￥ 0.00");
                            SharePreferenceUtils.saveUserString("balance", "0.00", getActivity());
                        }

                        // The portrait loads with ImageLoader's default options, not with the
                        // options field used for the grid.
                        ImageLoader.getInstance().displayImage(user.getPortrait(), iv_userheader);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // A failed profile request only stops the spinner; header and stored user stay
                    // as before.
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    }

    /**
     * Looks up all views, routes their clicks to onClick, and sets up pull-to-refresh so it works
     * only at the top of the scroll view.
     */
    private void initView(View myselfLayout) {
        refreshLayout = (SwipeRefreshLayout) myselfLayout.findViewById(R.id.myself_swipe);
        scrollview = (GradationScrollView) myselfLayout.findViewById(R.id.scrollview);
        iv_userheader = (RoundImageView) myselfLayout.findViewById(R.id.iv_userheader);
        tv_login = (TextView) myselfLayout.findViewById(R.id.tv_login);
        tv_go_login = (TextView) myselfLayout.findViewById(R.id.tv_go_login);
        iv_msg = (ImageView) myselfLayout.findViewById(R.id.iv_msg);
        tv_unreadNum = (TextView) myselfLayout.findViewById(R.id.tv_unreadNum);
        iv_setting = (ImageView) myselfLayout.findViewById(R.id.iv_setting);
        re_waitpay = (LinearLayout) myselfLayout.findViewById(R.id.re_waitpay);
        re_useing = (LinearLayout) myselfLayout.findViewById(R.id.re_useing);
        re_reserve = (LinearLayout) myselfLayout.findViewById(R.id.re_reserve);
        re_customer_service = (LinearLayout) myselfLayout.findViewById(R.id.re_customer_service);
        ll_coupon = (LinearLayout) myselfLayout.findViewById(R.id.ll_coupon);
        tv_coupon_num = (TextView) myselfLayout.findViewById(R.id.tv_coupon_num);
        re_redpacket = (LinearLayout) myselfLayout.findViewById(R.id.re_redpacket);
        tv_redpacket_num = (TextView) myselfLayout.findViewById(R.id.tv_redpacket_num);
        re_balance = (LinearLayout) myselfLayout.findViewById(R.id.re_balance);
        tv_balance = (TextView) myselfLayout.findViewById(R.id.tv_balance);
        LL_you_yu_dou = (LinearLayout) myselfLayout.findViewById(R.id.LL_you_yu_dou);
        tv_you_yu_dou_num = (TextView) myselfLayout.findViewById(R.id.tv_you_yu_dou_num);
        LL_request_friend = (LinearLayout) myselfLayout.findViewById(R.id.LL_request_friend);
        LL_service = (LinearLayout) myselfLayout.findViewById(R.id.LL_service);
        LL_opera = (LinearLayout) myselfLayout.findViewById(R.id.LL_opera);
        LL_wangmeng = (LinearLayout) myselfLayout.findViewById(R.id.LL_wangmeng);
        tv_is_or_authentication = (TextView) myselfLayout.findViewById(R.id.tv_is_or_authentication);
        tv_watipaynum = (TextView) myselfLayout.findViewById(R.id.tv_watipaynum);
        tv_usering = (TextView) myselfLayout.findViewById(R.id.tv_usering);
        tv_reserve = (TextView) myselfLayout.findViewById(R.id.tv_reserve);
        tv_customer_service = (TextView) myselfLayout.findViewById(R.id.tv_customer_service);
        tv_myscore = (TextView) myselfLayout.findViewById(R.id.tv_myscore);
        // The score label starts hidden; getUserInfo shows it after a successful load.
        tv_myscore.setVisibility(View.GONE);
        re_title = (RelativeLayout) myselfLayout.findViewById(R.id.re_title);
        tv_name = (TextView) myselfLayout.findViewById(R.id.tv_name);
        ll_allOrder = (LinearLayout) myselfLayout.findViewById(R.id.ll_allOrder);
        relative_msg = (RelativeLayout) myselfLayout.findViewById(R.id.relative_msg);
        LL_bill = (LinearLayout) myselfLayout.findViewById(R.id.LL_bill);
        LL_mypurse = (LinearLayout) myselfLayout.findViewById(R.id.LL_mypurse);
        ll_score_msg = (LinearLayout) myselfLayout.findViewById(R.id.ll_score_msg);
        ll_score_msg.setVisibility(View.GONE);
        tv_line = (TextView) myselfLayout.findViewById(R.id.tv_line);
        mygridview = (MyGridView) myselfLayout.findViewById(R.id.mygridview);

        tv_go_login.setOnClickListener(this);
        tv_myscore.setOnClickListener(this);
        LL_mypurse.setOnClickListener(this);
        ll_allOrder.setOnClickListener(this);
        iv_userheader.setOnClickListener(this);
        iv_msg.setOnClickListener(this);
        iv_setting.setOnClickListener(this);
        re_waitpay.setOnClickListener(this);
        re_useing.setOnClickListener(this);
        re_reserve.setOnClickListener(this);
        re_customer_service.setOnClickListener(this);
        re_redpacket.setOnClickListener(this);
        re_balance.setOnClickListener(this);
        LL_you_yu_dou.setOnClickListener(this);
        LL_request_friend.setOnClickListener(this);
        LL_service.setOnClickListener(this);
        LL_opera.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        tv_is_or_authentication.setOnClickListener(this);
        relative_msg.setOnClickListener(this);
        ll_coupon.setOnClickListener(this);
        LL_wangmeng.setOnClickListener(this);
        LL_bill.setOnClickListener(this);

        // Without a token the employee entry and its divider start hidden; getOrderNumMsg may show
        // them later.
        if (TextUtils.isEmpty(StringUtils.getToken(getActivity()))) {
            LL_wangmeng.setVisibility(View.GONE);
            tv_line.setVisibility(View.GONE);
        }

        // Pull-to-refresh is enabled only at scroll position 0. A downward swipe elsewhere scrolls
        // the content instead of refreshing.
        scrollview.getViewTreeObserver()
                .addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        // 只有滚动到顶部时才允许下拉刷新
                        refreshLayout.setEnabled(scrollview.getScrollY() == 0);
                    }
                });
        refreshLayout
                .setColorSchemeColors(getResources().getColor(R.color.holo_red_light));
        // A refresh runs all four requests again. The spinner stops when the first of the
        // recommendation or profile callbacks returns.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新执行
                getLevel();
                getOrderNumMsg();
                setRecommendData();
                getUserInfo();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.PAGE_LIVENESS && resultCode == Constants.PAGE_DETECT_SUCCESS) {
            Intent intent = new Intent(getActivity(), WaitActivity.class);
            intent.putExtra("result", data.getStringExtra("result"));
            startActivity(intent);
        } else if (requestCode == Constants.PAGE_LIVENESS && resultCode == Constants.PAGE_DETECT_FAIL) {
            Intent intent = new Intent(getActivity(), ResultActivity.class);
            intent.putExtra("result", data.getStringExtra("result"));
            startActivity(intent);
        }
    }

    /**
     * Most entries open their screen only when StringUtils.goLoginIfNoToken returns false. The operation
     * guide (LL_opera), settings and the score entry open unconditionally.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.tv_login:
                if (!StringUtils.goLoginIfNoToken(getActivity())) {
                    Intent intentPersonal = new Intent(getActivity(), PersonalInfoActivity.class);
                    startActivity(intentPersonal);
                }
                break;
            case R.id.tv_go_login:
                // This entry opens login only when there is no token; otherwise the tap does
                // nothing.
                if (TextUtils.isEmpty(StringUtils.getToken(getActivity()))) {
                    getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.tv_is_or_authentication:
                //先查询用户的认证进度
                String validate_step = SharePreferenceUtils.readUser("validate_step", getActivity());
                if (validate_step.equals("0")) {
                    Intent intentAuth = new Intent(getActivity(), AuthentActivity.class);
                    startActivity(intentAuth);
                } else if (validate_step.equals("1")) {
                    Intent intentAuth = new Intent(getActivity(), AuthentFaceActivity.class);
                    startActivity(intentAuth);
                } else if (validate_step.equals("2")) {
                    // The static Config fields are set before the check so the detection screens
                    // can read the name and ID number. Detection starts only when both values are
                    // non-empty.
                    Config.USER_CID = SharePreferenceUtils.readUser("idcard_no", getActivity());
                    Config.USER_NAME = SharePreferenceUtils.readUser("realname", getActivity());
                    if (!TextUtils.isEmpty(SharePreferenceUtils.readUser("realname", getActivity())) && !TextUtils.isEmpty(SharePreferenceUtils.readUser("idcard_no", getActivity()))) {
                        Intent intent1 = new Intent(getActivity(), LivenessActivity.class);
                        startActivityForResult(intent1, Constants.PAGE_LIVENESS);
                    }
                } else if (validate_step.equals("3")) {
                    // Identity "1" with is_zhima "0" opens the protocol screen and stores comeFrom
                    // so that screen knows the caller. Every other combination goes back to
                    // AuthentActivity.
                    if (SharePreferenceUtils.readUser("identity", getActivity()).equals("1") && SharePreferenceUtils.readUser("is_zhima", getActivity()).equals("0")) {
                        SharePreferenceUtils.saveYuDingString("comeFrom", "studentProtocol", getActivity());
                        intent = new Intent(getActivity(), ProtocolActivity.class);
                        intent.putExtra("title", "芝麻信用");
                        startActivity(intent);
                    } else {
                        Intent intentAuth = new Intent(getActivity(), AuthentActivity.class);
                        startActivity(intentAuth);
                    }
                }
                break;
            case R.id.tv_myscore:
                // The score comes from preferences written by getUserInfo. This entry opens
                // without a login check.
                String point = SharePreferenceUtils.readUser("score", getActivity());
                Intent creditIntent = new Intent(getActivity(), CreditScoreActivity.class);
                Bundle creditBundle = new Bundle();
                creditBundle.putString("point", point);
                creditIntent.putExtras(creditBundle);
                startActivity(creditIntent);
                break;
            case R.id.iv_userheader:
                if (!StringUtils.goLoginIfNoToken(getActivity())) {
                    Intent intentPersonal = new Intent(getActivity(), PersonalInfoActivity.class);
                    startActivity(intentPersonal);
                }
                break;
            case R.id.re_waitpay:
                if (!StringUtils.goLoginIfNoToken(getActivity())) {
                    Intent intent1 = new Intent(getActivity(), MyShareActivity.class);
                    // MyShareActivity gets an integer type: 1 for unpaid here, 3 for in use and 0
                    // for all orders in the cases below.
                    intent1.putExtra("type", 1);
                    startActivity(intent1);
                }
                break;
            case R.id.re_useing:
                if (!StringUtils.goLoginIfNoToken(getActivity())) {
                    Intent intent1 = new Intent(getActivity(), MyShareActivity.class);
                    intent1.putExtra("type", 3);
                    startActivity(intent1);
                }
                break;
            case R.id.re_reserve:
                if (!StringUtils.goLoginIfNoToken(getActivity())) {
                    Intent intent1 = new Intent(getActivity(), YuDingActivity.class);
                    startActivity(intent1);
                }
                break;
            case R.id.re_customer_service:
                if (!StringUtils.goLoginIfNoToken(getActivity())) {
                    Intent intent1 = new Intent(getActivity(), AfterSaleServiceActivity.class);
                    intent1.putExtra("type", "list");
                    startActivity(intent1);
                }
                break;
            case R.id.ll_allOrder:
                if (!StringUtils.goLoginIfNoToken(getActivity())) {
                    Intent intent1 = new Intent(getActivity(), MyShareActivity.class);
                    intent1.putExtra("type", 0);
                    startActivity(intent1);
                }
                break;
            case R.id.re_balance:
                if (!StringUtils.goLoginIfNoToken(getActivity())) {
                    startActivity(new Intent(getActivity(), MyPurseActivity.class));
                }
                break;
            case R.id.ll_coupon:
                if (!StringUtils.goLoginIfNoToken(getActivity())) {
                    startActivity(new Intent(getActivity(), CouPonActivity.class));
                }
                break;
            case R.id.re_redpacket:
                if (!StringUtils.goLoginIfNoToken(getActivity())) {
                    startActivity(new Intent(getActivity(), RedPacketActivity.class));
                }
                break;
            case R.id.LL_you_yu_dou:
                if (!StringUtils.goLoginIfNoToken(getActivity())) {
                    startActivity(new Intent(getActivity(), YouYuDouActivity.class));
                }
                break;
            case R.id.LL_mypurse:
                if (!StringUtils.goLoginIfNoToken(getActivity())) {
                    startActivity(new Intent(getActivity(), MyNewPurseActivity.class));
                }
                break;
            case R.id.LL_service:
                if (!StringUtils.goLoginIfNoToken(getActivity())) {
                    // A centred dialog offers online chat or a phone call.
                    final Dialog dialg = new AlertDialog.Builder(getActivity()).create();
                    final View layout = LayoutInflater.from(getActivity()).inflate(R.layout.chat_or_call_dialog, null);
                    // The transparent background lets the inflated layout draw its own shape.
                    dialg.getWindow().setBackgroundDrawable(new
                            ColorDrawable(0));
                    dialg.show();
                    dialg.setCanceledOnTouchOutside(true);
                    // The content is set after show() because AlertDialog installs its own layout
                    // when first shown, which would replace content set earlier.
                    dialg.getWindow().setContentView(layout);
                    dialg.getWindow().setGravity(Gravity.CENTER);
                    WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                    int width = wm.getDefaultDisplay().getWidth();
                    int height = wm.getDefaultDisplay().getHeight();
                    WindowManager.LayoutParams lp = dialg.getWindow().getAttributes();
                    // The dialog takes 70% of the screen width, for example 756 px on a 1080 px
                    // display, and wraps its height.
                    lp.width = (int) (width * 0.7);
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    dialg.getWindow().setAttributes(lp);

                    LinearLayout llChat = (LinearLayout) layout.findViewById(R.id.ll_chat);
                    ImageView iv_chat = (ImageView) layout.findViewById(R.id.iv_chat);
                    TextView tv_chat = (TextView) layout.findViewById(R.id.tv_chat);
                    iv_chat.setImageResource(R.mipmap.zaixiankefu);
                    tv_chat.setText("在线客服");
                    LinearLayout llCall = (LinearLayout) layout.findViewById(R.id.ll_call);
                    // The chat option applies the same goLoginIfNoToken check again and leaves the
                    // dialog open. The call option always dismisses it.
                    llChat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!StringUtils.goLoginIfNoToken(getActivity())) {
                                Intent intent = new Intent(getActivity(), LoginKeFuActivity.class);
                                intent.putExtra("send_msg_type", 0);
                                startActivity(intent);
                            }
                        }
                    });
                    llCall.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CallPhone.showDialog(getActivity().getWindowManager(), getActivity());
                            dialg.dismiss();
                        }
                    });
                }
                break;
            case R.id.LL_opera:
                intent = new Intent(getActivity(), OperationActivity.class);
                intent.putExtra("title", getString(R.string.use_operation));
                startActivity(intent);
                break;
            case R.id.LL_request_friend:
                if (!StringUtils.goLoginIfNoToken(getActivity())) {
                    startActivity(new Intent(getActivity(), RequestFriendActivity.class));
                }
                break;
            case R.id.LL_bill:
                if (!StringUtils.goLoginIfNoToken(getActivity())) {
                    startActivity(new Intent(getActivity(), MyBillActivity.class));
                }
                break;
            case R.id.LL_wangmeng:
                if (!StringUtils.goLoginIfNoToken(getActivity())) {
                    intent = new Intent(getActivity(), ProtocolActivity.class);
                    intent.putExtra("title", getString(R.string.net_league));
                    startActivity(intent);
                }
                break;
            case R.id.relative_msg:
            // The message row and the message icon both open the message centre behind the same
            // login check.
            case R.id.iv_msg:
                if (!StringUtils.goLoginIfNoToken(getActivity())) {
                    startActivity(new Intent(getActivity(), MessageCenterActivity.class));
                }
                break;
            case R.id.iv_setting:
                startActivity(new Intent(getActivity(), SetActivity.class));
                break;
        }
    }

    /**
     * Fetches the credit levels and stores their thresholds as userscore0 to userscore6.
     * userscore0 is the minimum of level 0, and userscore1 to userscore6 are the maximums of
     * levels 0 to 5.
     */
    private void getLevel() {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(500);
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.rental.example/v3/user/credit/" + StringUtils.getToken(getActivity()), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (getActivity() == null) { // the user has left the screen
                    return;
                }
                if (!StringUtils.goLogin(getActivity(), responseInfo.result)) {
                    String str = responseInfo.result;
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(str);
                        // status, msg, credit and credit_desc must exist, since getString throws
                        // without them, even though only credit_level is used afterwards.
                        String status = jsonObject.getString("status");
                        String msg = jsonObject.getString("msg");
                        String credit = jsonObject.getString("credit");
                        String credit_desc = jsonObject.getString("credit_desc");
                        String score_level = jsonObject.getString("credit_level");
                        Gson gson = new Gson();
                        // getString returns the credit_level array as JSON text, which Gson parses
                        // into ScoreLevel objects. Indexes 0 to 5 are read, so the array must hold
                        // at least six levels.
                        List<ScoreLevel> list = gson.fromJson(score_level, new TypeToken<List<ScoreLevel>>() {}.getType());
                        // Example: levels 0-100, 101-200 and so on give userscore0 "0", userscore1
                        // "100" and userscore2 "200".
                        SharePreferenceUtils.saveUserScore("userscore0", list.get(0).getCredit_min().toString(), getActivity());
                        SharePreferenceUtils.saveUserScore("userscore1", list.get(0).getCredit_max().toString(), getActivity());
                        SharePreferenceUtils.saveUserScore("userscore2", list.get(1).getCredit_max().toString(), getActivity());
                        SharePreferenceUtils.saveUserScore("userscore3", list.get(2).getCredit_max().toString(), getActivity());
                        SharePreferenceUtils.saveUserScore("userscore4", list.get(3).getCredit_max().toString(), getActivity());
                        SharePreferenceUtils.saveUserScore("userscore5", list.get(4).getCredit_max().toString(), getActivity());
                        SharePreferenceUtils.saveUserScore("userscore6", list.get(5).getCredit_max().toString(), getActivity());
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

    @Override
    public void observerUpData(String content) {
        getOrderNumMsg();
        getUserInfo();
    }
}
