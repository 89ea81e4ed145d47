/*
 * Builds the personal-center tab: it inflates the profile screen, fills it from three token-based
 * GET requests and sends taps on its rows to other screens. onCreateView binds the views, then
 * starts the credit-level, profile and home-count requests. Their callbacks write straight into
 * the bound views and into stored user preferences, which onClick and onScrollChanged later read
 * back (nickname, validate_step, score, idcard_no, realname). Counts reload on resume, on hide or
 * show and on observer updates; the profile reloads on observer updates and on resumes once the
 * isFirst flag reads "first". A one-shot layout listener measures the title bar before the scroll
 * listener is attached, and face verification started from the authentication badge finishes in
 * onActivityResult.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.landemex.share.R;
import com.landemex.share.activity.AfterSaleServiceActivity;
import com.landemex.share.activity.AuthentActivity;
import com.landemex.share.activity.AuthentFaceActivity;
import com.landemex.share.activity.CouPonActivity;
import com.landemex.share.activity.CreditScoreActivity;
import com.landemex.share.activity.MessageCenterActivity;
import com.landemex.share.activity.MyBillActivity;
import com.landemex.share.activity.MyFavourableActivity;
import com.landemex.share.activity.MyPurseActivity;
import com.landemex.share.activity.MyShareActivity;
import com.landemex.share.activity.OperationActivity;
import com.landemex.share.activity.PersonalInfoActivity;
import com.landemex.share.activity.ProtocolActivity;
import com.landemex.share.activity.RedPacketActivity;
import com.landemex.share.activity.RequestFriendActivity;
import com.landemex.share.activity.SetActivity;
import com.landemex.share.activity.TradeDetailActivity;
import com.landemex.share.activity.YouYuDouActivity;
import com.landemex.share.activity.YuDingActivity;
import com.landemex.share.activity.YuYueActivity;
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
public class MyselfFragment extends Fragment implements View.OnClickListener, GradationScrollView.ScrollViewListener, ObserverListener {
    private BitmapUtils bitmapUtils;

    /**
     * LL_wangmeng starts hidden when there is no token (see initView), and is later shown or
     * hidden by the is_employee value from the home-count response.
     */
    private LinearLayout LL_wangmeng, LL_bill, re_bill;//网盟

    private LinearLayout LL_service, LL_you_yu_dou;
    private RelativeLayout re_title, relative_msg,relative_total_share;
    private View myselfLayout;
    private LinearLayout LL_request_friend, LL_opera;//邀请好友,使用务与常见问题
    /**
     * Its scroll listener is set only inside the one-shot layout listener from initListeners, so
     * onScrollChanged does not run before the title height has been stored.
     */
    private GradationScrollView scrollview;
    private RoundImageView iv_userheader;
    private ImageView iv_msg, iv_setting;
    private TextView tv_login, tv_name, tv_unreadNum;//用户昵称,消息数量
    /**
     * re_myscore is hidden by initView and made visible only in the success callback of
     * getUserInfo.
     */
    private RelativeLayout re_myscore, re_myshare; //我的信用,我的订单
    private LinearLayout re_waitpay, re_useing, re_reserve,
            re_appoint, re_customer_service, re_myfavourable, re_redpacket, re_balance, ll_coupon;//我的订单,优惠券,红包,余额
    private LinearLayout re_takeover_goods, re_return;//收货,还车
    private TextView tv_watipaynum, tv_takeover, tv_usering, tv_return, tv_reserve, tv_appoint, tv_customer_service, tv_coupon_num;
    private TextView tv_score;//我的信用分数
    private TextView tv_bill;//我的账单
    private TextView tv_favourable_num, tv_redpacket_num, tv_balance, tv_you_yu_dou_num; //我的优惠劵,我的红包,我的余额,我的鱿鱼豆
    /**
     * Shown with the verified styling when the profile's validate_step is "3" and with the
     * incomplete styling otherwise; hidden by getUserInfo when there is no token.
     */
    private TextView tv_is_or_authentication;//是否认证
    /**
     * Written by the layout listener in initListeners from re_title's measured height;
     * onScrollChanged fades the title over the first 60% of this many pixels of scroll.
     */
    private int height;//标题栏高度

    /**
     * Order matters here: initView must bind every view field before the three requests start,
     * because their callbacks write into those fields, and initListeners reads re_title, so it
     * also has to come after initView. The fragment registers itself with ObserverManager so
     * observerUpData can refresh it, and adds the host activity to ActivityManager; onDestroy
     * removes both.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //清除isFirst标志
        SharePreferenceUtils.cleanGoFragment(getActivity(), "isFirst");
        myselfLayout = inflater.inflate(R.layout.layout_myself, container, false);
        bitmapUtils = new BitmapUtils(getActivity());
        initView(myselfLayout);
        // getLevel is sent without checking the token; getUserInfo and getOrderNumMsg each check
        // it themselves before sending anything.
        getLevel();
        getUserInfo();
        getOrderNumMsg();//订单与消息数量
        initListeners();
        ActivityManager.getInstance().addActivity(getActivity());
        ObserverManager.getInstance().add(this);
        return myselfLayout;
    }

    /**
     * The observer added in onCreateView is removed here, in onStop and in onDestroy, and onResume
     * does not add it back, so observerUpData can only fire between view creation and the first
     * onStop that follows.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ObserverManager.getInstance().remove(this);
    }

    //订单与消息数量
    private void getOrderNumMsg() {
        if (!TextUtils.isEmpty(StringUtils.getToken(getActivity()))) {
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.configCurrentHttpCacheExpiry(500L);
            httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.rental.example/v4/user/home/" + StringUtils.getToken(getActivity()), new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // The body is handed to StringUtils.goLogin first; the fields below are parsed
                    // only when it returns false.
                    String url = responseInfo.result;
                    boolean judge = StringUtils.goLogin(getActivity(), responseInfo.result);
                    if (!judge) {
                        try {
                            // All ten keys are read with getString before any view changes, so a
                            // missing key throws JSONException here and the catch leaves every
                            // count unchanged. freecard_by_score and is_employee are read later,
                            // so if either is missing the update stops partway: after the share
                            // text is saved, or after the four count labels are set.
                            JSONObject js = new JSONObject(url);
                            String unpay = js.getString("unpay"); //待付款
                            String unreceive = js.getString("unreceive");//待收货
                            String using = js.getString("using");//使用中
                            String returning = js.getString("returning");//还车中
                            String unread = js.getString("unread");//未读消息
                            String order_appoint = js.getString("order_appoint");//已有预约数
                            String order_reserve = js.getString("order_reserve");//已有预定数
                            String freecard = js.getString("freecard");//免费时长卡
                            String redpapper = js.getString("redpapper");//红包
                            String desc = js.getString("redpapper_share_before");//红包分享语

                            String score = js.getString("score");//鱿鱼豆的个数
                            String coupon = js.getString("coupon");//优惠券的个数
                            //保存红包分享语
                            SharePreferenceUtils.saveRedPacketMsg("desc", desc, getActivity());
                            //保存免费时长卡是不是通过信用分兑换的
                            SharePreferenceUtils.saveUserString("freecard_by_score", js.getString("freecard_by_score"), getActivity());
                            // The four count labels take the raw server text plus a suffix, e.g.
                            // freecard "3" gives "3张可使用"; unlike the badges below, a count of "0"
                            // is still shown, as "0张可使用".
                            tv_favourable_num.setText(freecard + "张可使用");
                            tv_redpacket_num.setText(redpapper + "个可使用");
                            tv_coupon_num.setText(coupon + "张优惠券");
                            tv_you_yu_dou_num.setText(score + "个鱿鱼豆");
                            // getInt needs a value convertible to int; 0 hides LL_wangmeng and any
                            // other number shows it.
                            int is_employee = js.getInt("is_employee");
                            if (is_employee == 0) {
                                LL_wangmeng.setVisibility(View.GONE);
                            } else {
                                LL_wangmeng.setVisibility(View.VISIBLE);
                            }
                            // Each badge below follows one rule: exactly the string "0" hides it,
                            // anything else shows it with the server text, so unpay "2" puts a "2"
                            // badge on the pending-payment row.
                            if (unpay.equals("0")) {
                                tv_watipaynum.setVisibility(View.GONE);
                            } else {
                                tv_watipaynum.setVisibility(View.VISIBLE);
                                tv_watipaynum.setText(unpay);
                            }
                            if (unreceive.equals("0")) {
                                tv_takeover.setVisibility(View.GONE);
                            } else {
                                tv_takeover.setVisibility(View.VISIBLE);
                                tv_takeover.setText(unreceive);
                            }
                            if (using.equals("0")) {
                                tv_usering.setVisibility(View.GONE);
                            } else {
                                tv_usering.setVisibility(View.VISIBLE);
                                tv_usering.setText(using);
                            }
                            if (returning.equals("0")) {
                                tv_return.setVisibility(View.GONE);
                            } else {
                                tv_return.setVisibility(View.VISIBLE);
                                tv_return.setText(returning);
                            }
                            if (unread.equals("0")) {
                                tv_unreadNum.setVisibility(View.GONE);
                            } else {
                                tv_unreadNum.setVisibility(View.VISIBLE);
                                tv_unreadNum.setText(unread);
                            }
                            if (order_appoint.equals("0")) {
                                tv_appoint.setVisibility(View.GONE);
                            } else {
                                tv_appoint.setVisibility(View.VISIBLE);
                                tv_appoint.setText(order_appoint);
                            }

                            if (order_reserve.equals("0")) {
                                tv_reserve.setVisibility(View.GONE);
                            } else {
                                tv_reserve.setVisibility(View.VISIBLE);
                                tv_reserve.setText(order_reserve);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Failures are ignored, so the badges and counts keep their previous values.
                @Override
                public void onFailure(HttpException e, String s) {
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(getActivity());
        ObserverManager.getInstance().remove(this);
    }

    /**
     * Runs on both hiding and showing, so each switch re-sends the count request and adds another
     * one-shot layout listener, which re-reads the title height and re-attaches the scroll
     * listener on the next layout pass.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        initListeners();
        getOrderNumMsg();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts reload on every resume; the profile reloads only on the branch below.
        getOrderNumMsg();
        MobclickAgent.onPageStart("MySelfFragment"); // 统计页面
        MobclickAgent.onResume(getActivity());          // 统计时长
        // onCreateView calls cleanGoFragment on this key, so the first resume after it normally
        // reads something other than "first", stores "first" and skips getUserInfo, which
        // onCreateView has just called. Later resumes read "first" and reload the profile.
        String isFirst = SharePreferenceUtils.readGoFragment("isFirst", getActivity());
        if (!isFirst.equals("first")) {
            SharePreferenceUtils.saveGoFragment("isFirst", "first", getActivity());
        } else {
            getUserInfo();
        }
    }

    @Override
    public void onPause() {
        // Ends the page and duration tracking started in onResume, so each visible span is counted
        // once.
        super.onPause();
        MobclickAgent.onPageEnd("MySelfFragment");
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        ObserverManager.getInstance().remove(this);
    }

    private void initListeners() {
        // The bar's height is not known until the first layout pass, so the listener waits for it,
        // removes itself so it runs once, stores the height and only then attaches the scroll
        // listener.
        ViewTreeObserver vto = re_title.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                re_title.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                height = re_title.getHeight();
                scrollview.setScrollViewListener(MyselfFragment.this);
            }
        });
    }

    //个人中心TitleBar滑动渐变
    @Override
    public void onScrollChanged(GradationScrollView scrollView, int x, int y,
                                int oldx, int oldy) {
        // Three bands of scroll offset y: at or above the top the bar is fully transparent and the
        // name hidden; up to 0.6 × height the bar's alpha ramps linearly; beyond that it is
        // opaque. With height 100 the ramp covers y from 1 to 60.
        if (y <= 0) {
            re_title.setBackgroundColor(Color.argb(0, 245, 22, 50));
            tv_name.setVisibility(View.GONE);
        } else if (y > 0 && y <= height * 0.6) {//滑动距离不超过标题高度的0.6倍
            // y is divided by a double, so there is no integer truncation: height 100 and y 30
            // give scale 30 / 60 = 0.5 and alpha 127.5, which the int cast makes 127; the name
            // text fades in with that same alpha.
            float scale = (float) (y / (height * 0.6));
            float alpha = 255.0F * scale;
            re_title.setBackgroundColor(Color.argb((int) alpha, 245, 22, 50));
            String token = StringUtils.getToken(getActivity());
            // Only a null token hides the name in this band; otherwise the stored nickname is
            // shown.
            if (token == null) {
                tv_name.setVisibility(View.GONE);
            } else {
                String nickName = SharePreferenceUtils.readUser("nickname", getActivity());
                tv_name.setVisibility(View.VISIBLE);
                tv_name.setText(nickName);
                tv_name.setTextColor(Color.argb((int) alpha, 255, 255, 255));
            }
        } else {
            // Past the ramp the bar is fully opaque and the name uses the white color resource
            // instead of an alpha-scaled white.
            re_title.setBackgroundColor(Color.argb(255, 245, 22, 50));
            String token = StringUtils.getToken(getActivity());
            if (token == null) {
                tv_name.setVisibility(View.GONE);
            } else {
                String nickName = SharePreferenceUtils.readUser("nickname", getActivity());
                tv_name.setVisibility(View.VISIBLE);
                tv_name.setText(nickName);
                tv_name.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    //获取用户资料
    private void getUserInfo() {
        // With an empty token this resets the wallet and bill texts, hides the badge and calls
        // cleanUser, so later reads of stored user values in onClick and onScrollChanged see the
        // cleared state.
        String token = StringUtils.getToken(getActivity());
        if (TextUtils.isEmpty(token)) {
            tv_favourable_num.setText("");
            tv_redpacket_num.setText("");
            tv_balance.setText("");
            tv_bill.setText("");
            tv_is_or_authentication.setVisibility(View.GONE);
            SharePreferenceUtils.cleanUser(getActivity());
        } else {
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.configCurrentHttpCacheExpiry(500L);
            httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.rental.example/v3/user/profile/" + token, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // As in getOrderNumMsg, the body is used only when goLogin returns false.
                    boolean judge = StringUtils.goLogin(getActivity(), responseInfo.result);
                    if (!judge) {
                        String result = responseInfo.result;
                        // Logs only the body length, not its content.
                        Log.e("---ffff", "profile loaded, length " + result.length());
                        Gson gson = new Gson();
                        // Gson maps the JSON onto User; its fields are then copied into one map
                        // and saved together by saveUser.
                        User user = gson.fromJson(result, User.class);
                        Map<String, String> usermap = new HashMap<>();
                        usermap.put("nickname", user.getNickname());
                        usermap.put("realname", user.getRealname());
                        usermap.put("idcard_no", user.getIdcard_no());
                        usermap.put("sex", user.getSex());
                        usermap.put("phone", user.getPhone());
                        usermap.put("is_checkphone", user.getIs_checkphone());
                        // Two stored keys differ from their getter names, "isAuthed" and
                        // "Portrait", and readUser callers must use these exact spellings. onClick
                        // reads "validate_step", "idcard_no", "realname" and "score";
                        // onScrollChanged reads "nickname".
                        usermap.put("isAuthed", user.getIs_authed());
                        usermap.put("birthday", user.getBirthday());
                        usermap.put("balance", user.getBalance());
                        usermap.put("score", user.getScore());
                        usermap.put("Portrait", user.getPortrait());
                        usermap.put("email", user.getEmail());
                        usermap.put("deposit_cash", user.getDeposit_cash());
                        usermap.put("reminder", user.getReminder());
                        usermap.put("return_info", user.getReturn_info());
                        usermap.put("credit", user.getCredit());
                        usermap.put("invoice_tpl_status", user.getInvoice_tpl_status());
                        usermap.put("invoice_tpl_next", user.getInvoice_tpl_next());
                        usermap.put("invoice_tpl_id", user.getInvoice_tpl_id());
                        usermap.put("validate_step", user.getValidate_step());
                        SharePreferenceUtils.saveUser(usermap, getActivity());
                        tv_bill.setText("点击查看");
                        tv_login.setText(user.getNickname());
                        tv_is_or_authentication.setVisibility(View.VISIBLE);
                        re_myscore.setVisibility(View.VISIBLE);
                        // tv_score shows the profile's credit field, while a tap on re_myscore
                        // passes the stored score field instead.
                        tv_score.setText("我的信用  " + user.getCredit());
                        // Only validate_step "3" gets the verified look here; onClick sends both
                        // "0" and "3" to AuthentActivity.
                        if ("3".equals(user.getValidate_step())) {
                            tv_is_or_authentication.setText("已认证");
                            tv_is_or_authentication.setBackground(getResources().getDrawable(R.drawable.authentication_background));
                            tv_is_or_authentication.setTextColor(getResources().getColor(R.color.white));
                        } else {
                            tv_is_or_authentication.setText("认证未完成");
                            tv_is_or_authentication.setBackground(getResources().getDrawable(R.drawable.unauthentication_background));
                            tv_is_or_authentication.setTextColor(getResources().getColor(R.color.zong));
                        }
                        // A non-empty balance must parse as a double; the formatted value is shown
                        // while the raw string is saved. A null or empty balance shows "￥ 0.00"
                        // and saves "0.00".
                        if (user.getBalance() != null && !TextUtils.isEmpty(user.getBalance())) {
                            tv_balance.setText("￥ " + StringUtils.double2Point(Double.parseDouble(user.getBalance())));
                            SharePreferenceUtils.saveUserString("balance", user.getBalance(), getActivity());
                        } else {
                            tv_balance.setText("￥ 0.00");
                            SharePreferenceUtils.saveUserString("balance", "0.00", getActivity());
                        }
                        // The image loader fetches the portrait URL into the round header view.
                        ImageLoader.getInstance().displayImage(user.getPortrait(), iv_userheader);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                }
            });
        }
    }

    /**
     * Binds every view field the other methods use and sends all of their clicks to this
     * fragment's onClick.
     */
    private void initView(View myselfLayout) {
        //主界面
        scrollview = (GradationScrollView) myselfLayout.findViewById(R.id.scrollview);
        iv_userheader = (RoundImageView) myselfLayout.findViewById(R.id.iv_userheader);
        tv_login = (TextView) myselfLayout.findViewById(R.id.tv_login);
        iv_msg = (ImageView) myselfLayout.findViewById(R.id.iv_msg);
        tv_unreadNum = (TextView) myselfLayout.findViewById(R.id.tv_unreadNum);
        iv_setting = (ImageView) myselfLayout.findViewById(R.id.iv_setting);
//        我的订单
        re_myshare = (RelativeLayout) myselfLayout.findViewById(R.id.re_myshare);
        re_waitpay = (LinearLayout) myselfLayout.findViewById(R.id.re_waitpay);
        re_takeover_goods = (LinearLayout) myselfLayout.findViewById(R.id.re_takeover_goods);
        re_useing = (LinearLayout) myselfLayout.findViewById(R.id.re_useing);
        re_return = (LinearLayout) myselfLayout.findViewById(R.id.re_return);
        re_reserve = (LinearLayout) myselfLayout.findViewById(R.id.re_reserve);
        re_appoint = (LinearLayout) myselfLayout.findViewById(R.id.re_appoint);
        re_customer_service = (LinearLayout) myselfLayout.findViewById(R.id.re_customer_service);
        re_bill = (LinearLayout) myselfLayout.findViewById(R.id.re_bill);
        tv_bill = (TextView) myselfLayout.findViewById(R.id.tv_bill);
        re_myfavourable = (LinearLayout) myselfLayout.findViewById(R.id.re_myfavourable);
        tv_favourable_num = (TextView) myselfLayout.findViewById(R.id.tv_favourable_num);
        ll_coupon = (LinearLayout) myselfLayout.findViewById(R.id.ll_coupon);
        tv_coupon_num = (TextView) myselfLayout.findViewById(R.id.tv_coupon_num);
        re_redpacket = (LinearLayout) myselfLayout.findViewById(R.id.re_redpacket);
        tv_redpacket_num = (TextView) myselfLayout.findViewById(R.id.tv_redpacket_num);
        re_balance = (LinearLayout) myselfLayout.findViewById(R.id.re_balance);
        tv_balance = (TextView) myselfLayout.findViewById(R.id.tv_balance);
        LL_you_yu_dou = (LinearLayout) myselfLayout.findViewById(R.id.LL_you_yu_dou);//鱿鱼豆
        tv_you_yu_dou_num = (TextView) myselfLayout.findViewById(R.id.tv_you_yu_dou_num); //鱿鱼豆数量
        //邀请好友,在线客服
        LL_request_friend = (LinearLayout) myselfLayout.findViewById(R.id.LL_request_friend);
        LL_service = (LinearLayout) myselfLayout.findViewById(R.id.LL_service);
        //操作务与常见问题
        LL_opera = (LinearLayout) myselfLayout.findViewById(R.id.LL_opera);
        LL_wangmeng = (LinearLayout) myselfLayout.findViewById(R.id.LL_wangmeng);

        tv_is_or_authentication = (TextView) myselfLayout.findViewById(R.id.tv_is_or_authentication);
        tv_watipaynum = (TextView) myselfLayout.findViewById(R.id.tv_watipaynum);
        tv_takeover = (TextView) myselfLayout.findViewById(R.id.tv_takeover);
        tv_usering = (TextView) myselfLayout.findViewById(R.id.tv_usering);
        tv_return = (TextView) myselfLayout.findViewById(R.id.tv_return);
        tv_reserve = (TextView) myselfLayout.findViewById(R.id.tv_reserve);
        tv_appoint = (TextView) myselfLayout.findViewById(R.id.tv_appoint);
        tv_customer_service = (TextView) myselfLayout.findViewById(R.id.tv_customer_service);
        re_myscore = (RelativeLayout) myselfLayout.findViewById(R.id.re_myscore);
        tv_score = (TextView) myselfLayout.findViewById(R.id.tv_score);
        re_title = (RelativeLayout) myselfLayout.findViewById(R.id.re_title);
        tv_name = (TextView) myselfLayout.findViewById(R.id.tv_name);
        relative_total_share = (RelativeLayout) myselfLayout.findViewById(R.id.relative_total_share);
        relative_msg = (RelativeLayout) myselfLayout.findViewById(R.id.relative_msg);
        LL_bill = (LinearLayout) myselfLayout.findViewById(R.id.LL_bill);

        // re_myscore stays hidden until a successful getUserInfo, the only place that shows it.
        re_myscore.setVisibility(View.GONE);
        //设置点击事件
        iv_userheader.setOnClickListener(this);
        iv_msg.setOnClickListener(this);
        iv_setting.setOnClickListener(this);
        re_myshare.setOnClickListener(this);

        re_waitpay.setOnClickListener(this);
        re_takeover_goods.setOnClickListener(this);
        re_useing.setOnClickListener(this);
        re_return.setOnClickListener(this);
        re_reserve.setOnClickListener(this);
        re_appoint.setOnClickListener(this);
        re_customer_service.setOnClickListener(this);

        re_bill.setOnClickListener(this);

        re_myfavourable.setOnClickListener(this);
        re_redpacket.setOnClickListener(this);
        re_balance.setOnClickListener(this);
        LL_you_yu_dou.setOnClickListener(this);

        LL_request_friend.setOnClickListener(this);
        LL_service.setOnClickListener(this);

        LL_opera.setOnClickListener(this);
        re_myscore.setOnClickListener(this);
        relative_total_share.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        tv_is_or_authentication.setOnClickListener(this);
        relative_msg.setOnClickListener(this);
        ll_coupon.setOnClickListener(this);

        LL_wangmeng.setOnClickListener(this);
        LL_bill.setOnClickListener(this);
        // Without a token LL_wangmeng starts hidden; with one, its visibility waits for the
        // is_employee value from getOrderNumMsg.
        if (TextUtils.isEmpty(StringUtils.getToken(getActivity()))) {
            LL_wangmeng.setVisibility(View.GONE);
        }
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
    @Override
    public void onClick(View v) {
        // Almost every entry opens its screen only when goLoginIfNoToken returns false. LL_opera,
        // iv_setting and re_myscore open without that check.
        switch (v.getId()) {
            case R.id.re_bill:
                if (!StringUtils.goLoginIfNoToken(getActivity())) {
                    startActivity(new Intent(getActivity(), TradeDetailActivity.class));
                }
                break;
            case R.id.tv_login: //登录
                if (!StringUtils.goLoginIfNoToken(getActivity())) {
                    Intent intentPersonal = new Intent(getActivity(), PersonalInfoActivity.class);
                    startActivity(intentPersonal);
                }
                break;
            // Chooses a screen from the stored validate_step: "0" or "3" opens AuthentActivity,
            // "1" AuthentFaceActivity, "2" the liveness check; any other value does nothing. This
            // branch makes no goLoginIfNoToken call.
            case R.id.tv_is_or_authentication: //认证
                String validate_step = SharePreferenceUtils.readUser("validate_step", getActivity());
                if (validate_step.equals("0") || validate_step.equals("3")) {
                    Intent intentAuth = new Intent(getActivity(), AuthentActivity.class);
                    startActivity(intentAuth);
                } else if (validate_step.equals("1")) {
                    Intent intentAuth = new Intent(getActivity(), AuthentFaceActivity.class);
                    startActivity(intentAuth);
                } else if (validate_step.equals("2")) {
                    // The verification Config gets the stored ID number and real name first; the
                    // liveness page opens only when both are non-empty, and its result returns
                    // through onActivityResult under PAGE_LIVENESS.
                    Config.USER_CID = SharePreferenceUtils.readUser("idcard_no", getActivity());
                    Config.USER_NAME = SharePreferenceUtils.readUser("realname", getActivity());
                    if (!TextUtils.isEmpty(SharePreferenceUtils.readUser("realname", getActivity())) && !TextUtils.isEmpty(SharePreferenceUtils.readUser("idcard_no", getActivity()))) {
                        Intent intent = new Intent(getActivity(), LivenessActivity.class);
                        startActivityForResult(intent, Constants.PAGE_LIVENESS);
                    }
                }
                break;
            case R.id.iv_userheader: //头像
                if (!StringUtils.goLoginIfNoToken(getActivity())) {
                    Intent intentPersonal = new Intent(getActivity(), PersonalInfoActivity.class);
                    startActivity(intentPersonal);
                }
                break;
            // MyShareActivity's "type" extra picks the list: 0 from re_myshare and
            // relative_total_share, 1 pending payment, 2 receiving, 3 in use, 4 returning.
            case R.id.re_waitpay: //待付款
                if (!StringUtils.goLoginIfNoToken(getActivity())) {
                    Intent intent = new Intent(getActivity(), MyShareActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
                break;
            case R.id.re_useing: //使用中
                if (!StringUtils.goLoginIfNoToken(getActivity())) {
                    Intent intent = new Intent(getActivity(), MyShareActivity.class);
                    intent.putExtra("type", 3);
                    startActivity(intent);
                }
                break;
            case R.id.re_reserve:
                if (!StringUtils.goLoginIfNoToken(getActivity())) {
                    Intent intent = new Intent(getActivity(), YuDingActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.re_customer_service:
                if (!StringUtils.goLoginIfNoToken(getActivity())) {
                    Intent intent = new Intent(getActivity(), AfterSaleServiceActivity.class);
                    intent.putExtra("type", "list");
                    startActivity(intent);
                }
                break;
            case R.id.re_balance: //余额
                if (!StringUtils.goLoginIfNoToken(getActivity())) {
                    startActivity(new Intent(getActivity(), MyPurseActivity.class));
                }
                break;
            case R.id.ll_coupon:
                if (!StringUtils.goLoginIfNoToken(getActivity())) {
                    startActivity(new Intent(getActivity(), CouPonActivity.class));
                }
                break;
            case R.id.re_redpacket: //红包
                if (!StringUtils.goLoginIfNoToken(getActivity())) {
                    startActivity(new Intent(getActivity(), RedPacketActivity.class));
                }
                break;
            case R.id.LL_you_yu_dou: //鱿鱼豆
                if (!StringUtils.goLoginIfNoToken(getActivity())) {
                    startActivity(new Intent(getActivity(), YouYuDouActivity.class));
                }
                break;
            case R.id.LL_service: //在线客服
                if (!StringUtils.goLoginIfNoToken(getActivity())) {
                    // The dialog gets a transparent background and is shown before its window
                    // content and size are set. Its width is 70% of the display width, e.g. 1080
                    // px gives 756; height wraps the content, and touching outside cancels it.
                    Dialog dialg = new AlertDialog.Builder(getActivity()).create();
                    View layout = LayoutInflater.from(getActivity()).inflate(R.layout.chat_or_call_dialog, null);
                    dialg.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    dialg.show();
                    dialg.setCanceledOnTouchOutside(true);
                    dialg.getWindow().setContentView(layout);
                    dialg.getWindow().setGravity(Gravity.CENTER);
                    WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                    int width = wm.getDefaultDisplay().getWidth();
                    int height = wm.getDefaultDisplay().getHeight();
                    WindowManager.LayoutParams lp = dialg.getWindow().getAttributes();
                    lp.width = (int) (width * 0.7);
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    dialg.getWindow().setAttributes(lp);
                    LinearLayout llChat = (LinearLayout) layout.findViewById(R.id.ll_chat);
                    ImageView iv_chat = (ImageView) layout.findViewById(R.id.iv_chat);
                    TextView tv_chat = (TextView) layout.findViewById(R.id.tv_chat);
                    iv_chat.setImageResource(R.mipmap.zaixiankefu);
                    tv_chat.setText("在线客服");
                    LinearLayout llCall = (LinearLayout) layout.findViewById(R.id.ll_call);
                    // The chat option checks login again and leaves the dialog open; the call
                    // option opens the phone dialog and dismisses this one.
                    llChat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!StringUtils.goLoginIfNoToken(getActivity())) {
                                Intent intent = new Intent(getActivity(), LoginKeFuActivity.class);
                                intent.putExtra("send_msg_type", 0);
                                startActivity(intent);
                            }
                        }
                    });
                    llCall.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CallPhone.showDialog(getActivity().getWindowManager(), getActivity());
                            dialg.dismiss();
                        }
                    });
                }
                break;
            case R.id.LL_opera: //使用与操作
                // Opens with no login check, passing the screen title as the "title" extra.
                Intent intent = new Intent(getActivity(), OperationActivity.class);
                intent.putExtra("title", getString(R.string.use_operation));
                startActivity(intent);
                break;
            case R.id.LL_request_friend: //邀请好友
                if (!StringUtils.goLoginIfNoToken(getActivity())) {
                    startActivity(new Intent(getActivity(), RequestFriendActivity.class));
                }
                break;
            case R.id.LL_bill: //交易明细
                if (!StringUtils.goLoginIfNoToken(getActivity())) {
                    startActivity(new Intent(getActivity(), MyBillActivity.class));
                }
                break;
            case R.id.LL_wangmeng: //网盟
                if (!StringUtils.goLoginIfNoToken(getActivity())) {
                    Intent intent1 = new Intent(getActivity(), ProtocolActivity.class);
                    intent1.putExtra("title", getString(R.string.net_league));
                    startActivity(intent1);
                }
                break;
            // relative_msg and iv_msg share one case and open the same message center.
            case R.id.relative_msg: //消息圈
            case R.id.iv_msg:
                if (!StringUtils.goLoginIfNoToken(getActivity())) {
                    startActivity(new Intent(getActivity(), MessageCenterActivity.class));
                }
                break;
            case R.id.iv_setting: //设置
                startActivity(new Intent(getActivity(), SetActivity.class));
                break;
            case R.id.re_myscore:
                // Passes the stored "score" value saved by getUserInfo, under the key "point" in a
                // Bundle.
                String point = SharePreferenceUtils.readUser("score", getActivity());
                Intent creditIntent = new Intent(getActivity(), CreditScoreActivity.class);
                Bundle creditBundle = new Bundle();
                creditBundle.putString("point", point);
                creditIntent.putExtras(creditBundle);
                startActivity(creditIntent);
                break;
            case R.id.re_myshare:  //添加我的订单
            case R.id.relative_total_share:  //添加我的订单
                if (!StringUtils.goLoginIfNoToken(getActivity())) {
                    Intent intent2 = new Intent(getActivity(),
                            MyShareActivity.class);
                    intent2.putExtra("type", 0);
                    startActivity(intent2);
                }
                break;
            case R.id.re_takeover_goods: //收货
                if (!StringUtils.goLoginIfNoToken(getActivity())) {
                    Intent intent2 = new Intent(getActivity(),
                            MyShareActivity.class);
                    intent2.putExtra("type", 2);
                    startActivity(intent2);
                }
                break;
            case R.id.re_return: //还车
                if (!StringUtils.goLoginIfNoToken(getActivity())) {
                    Intent intent2 = new Intent(getActivity(), MyShareActivity.class);
                    intent2.putExtra("type", 4);
                    startActivity(intent2);
                }
                break;
            case R.id.re_appoint: //预约
                if (!StringUtils.goLoginIfNoToken(getActivity())) {
                    Intent intent2 = new Intent(getActivity(), YuYueActivity.class);
                    startActivity(intent2);
                }
                break;
            case R.id.re_myfavourable:
                if (!StringUtils.goLoginIfNoToken(getActivity())) {
                    startActivity(new Intent(getActivity(), MyFavourableActivity.class));
                }
                break;
        }
    }

    // 我的信用
    private void getLevel() {
        // Unlike the other two requests, no token check is made before sending; the response still
        // goes through goLogin before it is parsed.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(500L);
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.rental.example/v3/user/credit/" + StringUtils.getToken(getActivity()), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                boolean judge = StringUtils.goLogin(getActivity(),responseInfo.result );
                if (!judge){
                    String result = responseInfo.result;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // These four reads keep no value; they only require the keys to be
                        // present, since getString throws JSONException for a missing key and
                        // every save below is then skipped.
                        jsonObject.getString("status");
                        jsonObject.getString("msg");
                        jsonObject.getString("credit");
                        jsonObject.getString("credit_desc");
                        // getString returns the credit_level array as its JSON text, which Gson
                        // then parses into a list of ScoreLevel.
                        String score_level = jsonObject.getString("credit_level");
                        Gson gson = new Gson();
                        List<ScoreLevel> list = gson.fromJson(score_level, new TypeToken<List<ScoreLevel>>() {
                        }.getType());
                        // Saves seven boundaries: userscore0 is the first level's minimum and
                        // userscore1 to userscore6 are the maxima of levels 0 to 5 in list order.
                        // The list must hold at least six entries, since list.get throws
                        // IndexOutOfBoundsException otherwise, and the catch below handles only
                        // JSONException.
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
    public void observerUpData(String time) {
        getOrderNumMsg();
        getUserInfo();
    }
}
