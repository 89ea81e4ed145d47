/*
 * Shows a month calendar of the user's past sign-ins and lets the user sign in for today. onCreate
 * parses a SignBean from the "list" Intent extra, fills the count and reward labels, and hands the
 * converted sign-in dates to the shared DPCManager cache, which the DatePicker uses to draw a
 * circle on each date. Tapping the sign button calls signIn, which posts the sign-in, shows the
 * server message, then runs getSignData to reload the labels and redraw the marks. The button
 * decision always reads the bean from the launching Intent; getSignData parses into a local bean
 * and leaves that field untouched.
 */
package com.landemex.share.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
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
import com.landemex.share.bean.SignBean;
import com.landemex.share.bean.SignListBean;
import com.landemex.share.sign.DPCManager;
import com.landemex.share.sign.DPDecor;
import com.landemex.share.sign.DPMode;
import com.landemex.share.sign.DatePicker;
import com.landemex.share.utils.StringToDate;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also implements DatePicker.OnClickSignIn, whose signIn callback this class provides.
 */
public class SignActivity extends BaseActivity implements DatePicker.OnClickSignIn, View.OnClickListener {

    DatePicker myDatepicker;
    private Button btn_sign;
    private Context mContext;
    private TextView tv_todayTime;
    /**
     * Process-wide singleton whose date cache decides which calendar cells get the circle
     * decoration; both init and signIn clear it before refilling.
     */
    private DPCManager dpcManager;
    private TextView tv_getyouyu;
    private TextView tv_num;
    private TextView tv_days;
    /**
     * Past sign-in records from the launching Intent, used only by init to build the first set of
     * marked dates.
     */
    private List<SignListBean> list;
    /**
     * Summary parsed in onCreate from the Intent extra; onClick reads its is_signin_today value.
     */
    private SignBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        mContext = this;
        initView();
        String str = getIntent().getStringExtra("list");
        Gson gson = new Gson();
        bean = gson.fromJson(str, SignBean.class);

        tv_days.setText("已签到天数:  " + bean.getMy_sign_count());
        tv_getyouyu.setText("鱿鱼豆奖励:  " + bean.getMy_sign_score());
        SpannableStringBuilder builder = new SpannableStringBuilder(tv_days.getText().toString());
        SpannableStringBuilder builder1 = new SpannableStringBuilder(tv_getyouyu.getText().toString());
        ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.yellow_fe8b));
        // The span runs from index 6 to the end of the text; with a count of 12, "已签到天数:  12" has
        // 10 characters, so indexes 6 to 10 colour the two spaces and "12".
        // SPAN_EXCLUSIVE_INCLUSIVE also colours any text later inserted at the end.
        builder.setSpan(redSpan, 6, tv_days.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder1.setSpan(redSpan, 6, tv_getyouyu.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        tv_num.setText("今签到人数:  " + bean.getToday_allcount());
        tv_days.setText(builder);
        tv_getyouyu.setText(builder1);
        // "0" and "1" are the only values handled; any other value keeps the button text from the
        // layout.
        if (bean.getIs_signin_today().equals("0")) {
            btn_sign.setText("签到");
        } else if (bean.getIs_signin_today().equals("1")) {
            btn_sign.setText("今日已签到");
        }
        // The list field is turned back into text with toString and parsed again as a List of
        // SignListBean, so that text must be valid JSON for the parse to work.
        String newStr = bean.getList().toString();
        list = gson.fromJson(newStr, new TypeToken<List<SignListBean>>() {
        }.getType());
        // init must run after list is filled, since it reads list to build the marked dates.
        init();

    }

    /**
     * Re-posts for the current summary and sign-in list, then refreshes the labels and the
     * calendar marks from the reply; it does not update the bean field.
     */
    private void getSignData() {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://shop.example/v4/user/signinlist/" + StringUtils.getToken(this),
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String str = responseInfo.result;
                        Gson gson = new Gson();
                        SignBean bean = gson.fromJson(str, SignBean.class);

                        tv_days.setText("已签到天数:  " + bean.getMy_sign_count());
                        tv_getyouyu.setText("鱿鱼豆奖励:  " + bean.getMy_sign_score());
                        SpannableStringBuilder builder = new SpannableStringBuilder(tv_days.getText().toString());
                        SpannableStringBuilder builder1 = new SpannableStringBuilder(tv_getyouyu.getText().toString());
                        ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.yellow_fe8b));
                        // Here the span starts at index 7, so with a count of 12 it colours one
                        // space and "12" rather than two spaces.
                        builder.setSpan(redSpan, 7, tv_days.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        builder1.setSpan(redSpan, 7, tv_getyouyu.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                        tv_num.setText("今签到人数:  " + bean.getToday_allcount());
                        tv_days.setText(builder);
                        tv_getyouyu.setText(builder1);


                        String newStr = bean.getList().toString();
                        List<SignListBean> listAll = gson.fromJson(newStr, new TypeToken<List<SignListBean>>() {
                        }.getType());

                        List<String> listTime = new ArrayList<>();
                        // With an empty list no new dates are stored and the picker is neither
                        // given a new decorator nor invalidated.
                        if (listAll.size() > 0) {
                            for (int i = 0; i < listAll.size(); i++) {
                                String str0 = listAll.get(i).getSign_date();
                                // Each sign_date goes through StringToDate.data and then
                                // timedateCleanZero before being stored, the same conversion init
                                // uses.
                                String str1 = StringToDate.data(str0);
                                String str2 = StringToDate.timedateCleanZero(str1);
                                listTime.add(str2);
                            }

                            // The cache is cleared and then refilled with the fresh dates.
                            dpcManager.clearnDATE_CACHE();
                            dpcManager.setDecorBG(listTime);
                            myDatepicker.setDPDecor(new DPDecor() {
                                @Override
                                public void drawDecorBG(Canvas canvas, Rect rect, Paint paint) {
                                    paint.setColor(getResources().getColor(R.color.red_02));
                                    // 圆形
                                    canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 4.0F, paint);
                                }
                            });
                            // Forces the picker to redraw, so the new marks appear without waiting
                            // for another layout pass.
                            myDatepicker.invalidate();
                        }


                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtils.toastShort(SignActivity.this, "网络请求异常");
                    }
                });
    }

    private void initView() {
        btn_sign = (Button) findViewById(R.id.btn_sign);
        btn_sign.setOnClickListener(this);
        RelativeLayout back = (RelativeLayout) findViewById(R.id.relative_return);
        back.setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("签到");
        myDatepicker = (DatePicker) findViewById(R.id.my_datepicker);
        tv_todayTime = (TextView) findViewById(R.id.tv_todayTime);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_days = (TextView) findViewById(R.id.tv_days);
        tv_getyouyu = (TextView) findViewById(R.id.tv_getyouyu);
        // Today's date from the device clock, shown as year-month-day digits with zero padding.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        tv_todayTime.setText(sdf.format(date));
    }

    /**
     * Fills the date cache from list and configures the DatePicker for a fixed, non-scrolling view
     * of the current month with circles on signed days.
     */
    private void init() {
        dpcManager = DPCManager.getInstance();
        dpcManager.clearnDATE_CACHE();
        List<String> tmp = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            String str = list.get(i).getSign_date();
            String str1 = StringToDate.data(str);
            String str2 = StringToDate.timedateCleanZero(str1);
            tmp.add(str2);
        }

        dpcManager.setDecorBG(tmp);
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from zero, so the +1 gives the 1-based month setDate receives;
        // March is 2 in Calendar and is passed as 3.
        myDatepicker.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
        myDatepicker.setMode(DPMode.NONE);
        // 下面这些属性，根据需要自己添加
        myDatepicker.setFestivalDisplay(false);// 设置是否显示节日
        myDatepicker.setTodayDisplay(false);// 设置是否显示当天
        myDatepicker.setHolidayDisplay(false);// 设置是否显示假期
        myDatepicker.setDeferredDisplay(false);// 是否显示补休
        myDatepicker.setIsScroll(false);// 是否可滑动
        myDatepicker.setIsSelChangeColor(true, getResources().getColor(R.color.font_white_one));
        myDatepicker.setDPDecor(new DPDecor() {
            @Override
            public void drawDecorBG(Canvas canvas, Rect rect, Paint paint) {
                paint.setColor(getResources().getColor(R.color.red_02));
                // 圆形
                canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 4.0F, paint);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void signIn() {
        // The date cache is cleared before the request is sent, so the old marks are dropped even
        // if the request then fails.
        dpcManager.clearnDATE_CACHE();
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://shop.example/v4/user/signin/" + StringUtils.getToken(this),
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String str = responseInfo.result;
                        try {
                            JSONObject jb = new JSONObject(str);
                            // The server's "msg" text is shown as is; a body that is not JSON or
                            // lacks "msg" throws JSONException, so no refresh happens and the
                            // button text does not change.
                            ToastUtils.toastLong(SignActivity.this, jb.getString("msg"));
                            // The refresh runs only after a parsed reply, so the calendar and
                            // labels reflect the sign-in just posted.
                            getSignData();
                            btn_sign.setText("今日已签到");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtils.toastShort(SignActivity.this, "网络请求异常");
                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_return:
                finish();
                break;
            case R.id.btn_sign:
                // The decision reads the bean parsed in onCreate, not data from getSignData.
                if (bean.getIs_signin_today().equals("0")) {
                    signIn();

                } else if (bean.getIs_signin_today().equals("1")) {
                    ToastUtils.toastLong(this, "已签到，明日再来");
                }
                break;
        }
    }


}
