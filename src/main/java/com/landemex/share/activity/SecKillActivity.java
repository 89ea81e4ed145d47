/*
 * Shows a two-section flash-sale screen: a countdown and product list for the block under
 * "seckill", a second countdown and list for the block under "ready", and a row of one to three
 * time tabs built from "datagroup". initDatas loads without a date and builds the tabs, while
 * getOneData loads the date of a chosen tab and refreshes both sections but leaves the tabs alone.
 * Two Runnables on one Handler tick once a second, decrementing time1 and time2, and when either
 * reaches zero both are cancelled and the data is reloaded for the tab selected in onClickType.
 * onRestart does the same reload and also refreshes the stored user's auth flag. Fields shared by
 * these paths (time1, time2, timeLength, onClickType and the tab views) must stay consistent with
 * the last response.
 */
package com.landemex.share.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.landemex.share.R;
import com.landemex.share.adapter.SecKillAdapter;
import com.landemex.share.adapter.SeckillEndAdapter;
import com.landemex.share.bean.SecKillDetailBean;
import com.landemex.share.bean.SecKillTimeBean;
import com.landemex.share.bean.User;
import com.landemex.share.utils.SharePreferenceUtils;
import com.landemex.share.utils.StringToDate;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;
import com.landemex.share.view.ListViewForScrollView;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SecKillActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The single wait dialog; showWaitDialog creates it only while this is null, and
     * dismissWaitDialog sets it back to null.
     */
    public Dialog dialog;

    private RelativeLayout rela_start;
    private TextView tv_hour;
    private TextView tv_minute;
    private TextView tv_second;
    private TextView tv_hour2;
    private TextView tv_minute2;
    private TextView tv_second2;
    private TextView tv_one, tv_two;
    private TextView tv_one_start, tv_two_end;
    /**
     * Seconds left on the first section's countdown; set from each response and decremented once
     * per tick by runnableStart.
     */
    private long time1 = 0;
    /**
     * Seconds left on the second section's countdown; set from each response and decremented by
     * runnableEnd.
     */
    private long time2 = 0;
    private TextView tvTitle;
    private LinearLayout ll_time;
    private TextView tv_time_one;
    private TextView tv_time_two;
    private TextView tv_time_three;
    /**
     * Main-thread handler that both countdown runnables are posted to, so removeCallbacks on it
     * cancels either one.
     */
    private Handler handler = new Handler();
    /**
     * Number of time tabs in the last initDatas response; stays 0 until the first response
     * arrives, and the reload code does nothing when it is not 1, 2 or 3.
     */
    private int timeLength = 0;
    /**
     * One-based index of the selected tab; it starts at 1 because initDatas highlights the first
     * tab.
     */
    private int onClickType = 1;
    /**
     * Screen width in pixels, split evenly among the tabs (for example 1080 gives three tabs of
     * 360 each).
     */
    private int width;
    private ListViewForScrollView listView_start, listView_end;
    private ScrollView scrollView;
    private RelativeLayout rela_end;
    private DisplayImageOptions options;
    /**
     * One HTTP client shared by initDatas and getOneData; GetUserInfo builds its own.
     */
    private HttpUtils httpUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initDatas, because the response callbacks write into the view
        // fields it looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sec_kill);
        // The same options object goes to both list adapters, so the placeholder image and caching
        // apply to every product image on this screen.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.remenmoren) // resource or drawable
                .showImageForEmptyUri(R.mipmap.remenmoren) // resource or drawable
                .showImageOnFail(R.mipmap.remenmoren) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(0))//是否图片加圆角
                .build();
        httpUtils = new HttpUtils();
        // 设置当前请求的缓存时间
        httpUtils.configCurrentHttpCacheExpiry(500);

        initView();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Width is read before initDatas is called, so the tab-building callback divides a real
        // width instead of 0.
        width = wm.getDefaultDisplay().getWidth();
        initDatas();
    }

    /**
     * 显示加载dialog
     */
    public void showWaitDialog(Context context, String msg) {
        // Only builds and shows a dialog when none exists, so a second call while one is up
        // changes neither the dialog nor its message text.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.progress_dialog);
            dialog.setContentView(R.layout.layout_wait_dialog);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
            TextView id_tv_loadingmsg = (TextView) dialog
                    .findViewById(R.id.id_tv_loadingmsg);
            id_tv_loadingmsg.setText(msg);
            dialog.show();
        }
    }

    /**
     * Nulls the field after dismissing so that the next showWaitDialog builds a new dialog with
     * its own message.
     */
    public void dismissWaitDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Does the first load: shows the wait dialog, fetches the sale data with the user token in the
     * path, rebuilds the tab row and fills both sections. It is also the reload path used when
     * there is only one tab.
     */
    private void initDatas() {
        showWaitDialog(this, "加载中.....");
        // This first load has no date parameter, and the response decides how many time tabs
        // exist. The tabs are added to ll_time only here, and any earlier set is cleared first.
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.shop.example/v4/home/secondkill/" + StringUtils.getToken(this), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The dialog is dismissed before parsing, so it closes even when parsing then
                // throws.
                dismissWaitDialog();
                String str = responseInfo.result;
                Log.e("--ggg", str);

                Gson gson = new Gson();
                try {
                    // The response is read with org.json field by field; nested values are taken
                    // as strings and handed either to Gson or to another JSONObject.
                    JSONObject jb = new JSONObject(str);
                    String time = jb.getString("datagroup");
                    List<SecKillTimeBean> listTime = gson.fromJson(time, new TypeToken<List<SecKillTimeBean>>() {
                    }.getType());
                    // timeLength is stored before the tabs are built, and the countdown and
                    // restart reloads rely on it to decide whether to call initDatas or
                    // getOneData.
                    timeLength = listTime.size();
                    ll_time.removeAllViews();
                    // Only sizes 1, 2 and 3 get tabs; for 0 or more than 3 the row stays empty
                    // after removeAllViews. The first tab is styled as selected (red, size 16,
                    // fake bold) and the rest as unselected (black, size 14, plain), which matches
                    // onClickType starting at 1.
                    if (listTime.size() == 1) {
                        tv_time_one = new TextView(SecKillActivity.this);
                        tv_time_one.setWidth(width);
                        tv_time_one.setTextSize(16);
                        tv_time_one.setGravity(Gravity.CENTER);
                        tv_time_one.setTextColor(getResources().getColor(R.color.red_02));
                        TextPaint tp = tv_time_one.getPaint();
                        tp.setFakeBoldText(true);

                        // Fixed ids let onClick tell the tabs apart, because every tab shares this
                        // activity as its listener.
                        tv_time_one.setId(R.id.tv_time_one);
                        tv_time_one.setOnClickListener(SecKillActivity.this);
                        tv_time_one.setText(listTime.get(0).getDatagroup());
                        ll_time.addView(tv_time_one);
                    } else if (listTime.size() == 2) {
                        tv_time_one = new TextView(SecKillActivity.this);
                        tv_time_one.setWidth(width / 2);
                        tv_time_one.setTextSize(16);
                        tv_time_one.setGravity(Gravity.CENTER);
                        tv_time_one.setTextColor(getResources().getColor(R.color.red_02));
                        TextPaint tp = tv_time_one.getPaint();
                        tp.setFakeBoldText(true);

                        tv_time_two = new TextView(SecKillActivity.this);
                        tv_time_two.setWidth(width / 2);
                        tv_time_two.setTextSize(14);
                        tv_time_two.setGravity(Gravity.CENTER);
                        tv_time_two.setTextColor(getResources().getColor(R.color.black_3));
                        TextPaint tp2 = tv_time_two.getPaint();
                        tp2.setFakeBoldText(false);

                        tv_time_one.setId(R.id.tv_time_one);
                        tv_time_two.setId(R.id.tv_time_two);
                        tv_time_one.setOnClickListener(SecKillActivity.this);
                        tv_time_two.setOnClickListener(SecKillActivity.this);
                        tv_time_one.setText(listTime.get(0).getDatagroup());
                        tv_time_two.setText(listTime.get(1).getDatagroup());
                        ll_time.addView(tv_time_one);
                        ll_time.addView(tv_time_two);

                    } else if (listTime.size() == 3) {
                        tv_time_one = new TextView(SecKillActivity.this);
                        tv_time_one.setWidth(width / 3);
                        tv_time_one.setTextSize(16);
                        tv_time_one.setGravity(Gravity.CENTER);
                        tv_time_one.setTextColor(getResources().getColor(R.color.red_02));
                        TextPaint tp = tv_time_one.getPaint();
                        tp.setFakeBoldText(true);

                        tv_time_two = new TextView(SecKillActivity.this);
                        tv_time_two.setWidth(width / 3);
                        tv_time_two.setTextSize(14);
                        tv_time_two.setGravity(Gravity.CENTER);
                        tv_time_two.setTextColor(getResources().getColor(R.color.black_3));
                        TextPaint tp2 = tv_time_two.getPaint();
                        tp2.setFakeBoldText(false);

                        tv_time_three = new TextView(SecKillActivity.this);
                        tv_time_three.setWidth(width / 3);
                        tv_time_three.setTextSize(14);
                        tv_time_three.setGravity(Gravity.CENTER);
                        tv_time_three.setTextColor(getResources().getColor(R.color.black_3));
                        TextPaint tp3 = tv_time_three.getPaint();
                        tp3.setFakeBoldText(false);

                        tv_time_one.setId(R.id.tv_time_one);
                        tv_time_two.setId(R.id.tv_time_two);
                        tv_time_three.setId(R.id.tv_time_three);
                        tv_time_one.setOnClickListener(SecKillActivity.this);
                        tv_time_two.setOnClickListener(SecKillActivity.this);
                        tv_time_three.setOnClickListener(SecKillActivity.this);
                        tv_time_one.setText(listTime.get(0).getDatagroup());
                        tv_time_two.setText(listTime.get(1).getDatagroup());
                        tv_time_three.setText(listTime.get(2).getDatagroup());
                        ll_time.addView(tv_time_one);
                        ll_time.addView(tv_time_two);
                        ll_time.addView(tv_time_three);
                    }

                    // "seckill" holds the first section; its start, end and now values are parsed
                    // as longs, so a value that is not numeric throws NumberFormatException, which
                    // the catch below does not handle.
                    String startMsg = jb.getString("seckill");
                    JSONObject jb2 = new JSONObject(startMsg);
                    String startTimeStr = jb2.getString("startTimeStr");
                    String endTimeStr = jb2.getString("endTimeStr");
                    String now = jb2.getString("now");
                    long startTime1 = Long.valueOf(startTimeStr);
                    long endTime1 = Long.valueOf(endTimeStr);
                    long nowTime1 = Long.valueOf(now);
                    // Picks what the countdown measures: once now has reached start it counts to
                    // the end, otherwise to the start. Example: start 1000, end 4600, now 1300
                    // gives time1 = 4600 - 1300 = 3300 with the "ends in" label; now 900 instead
                    // gives 1000 - 900 = 100 with the "starts in" label.
                    if (nowTime1 >= startTime1) {
                        time1 = endTime1 - nowTime1;
                        tv_one.setText("秒杀中，赶快行动");
                        tv_one_start.setText("距结束");
                    } else {
                        time1 = startTime1 - nowTime1;
                        tv_one.setText("即将开始，做好准备了吗");
                        tv_one_start.setText("距开始");
                    }
                    // The first tick runs one second later, so the hour, minute and second labels
                    // keep their old text until then.
                    handler.postDelayed(runnableStart, 1000);

                    String startData = jb2.getString("data");
                    // A data value of "[]", "{}" or an empty string counts as no products and
                    // hides the section. Anything else is parsed by Gson as a list of
                    // SecKillDetailBean.
                    if (startData.equals("[]") || startData.equals("") || startData.equals("{}")) {
                        rela_start.setVisibility(View.GONE);
                        listView_start.setVisibility(View.GONE);
                    } else {
                        rela_start.setVisibility(View.VISIBLE);
                        listView_start.setVisibility(View.VISIBLE);
                        final List<SecKillDetailBean> listStart = gson.fromJson(startData, new TypeToken<List<SecKillDetailBean>>() {
                        }.getType());
                        SecKillAdapter secKillAdapter = new SecKillAdapter(listStart, SecKillActivity.this, options);
                        listView_start.setAdapter(secKillAdapter);
                        // The click handler captures this response's list, so a tap opens
                        // PhoneDetailActivity with the goods_item_id, color and days of the row at
                        // that position.
                        listView_start.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent(SecKillActivity.this, PhoneDetailActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("goods_item_id", listStart.get(position).getGoods_item_id());
                                bundle.putString("color", listStart.get(position).getColor());
                                bundle.putString("days", listStart.get(position).getDays());
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        });
                    }


                    // "ready" holds the second section and is parsed the same way as "seckill",
                    // but it feeds time2, runnableEnd and the second set of labels.
                    String endMsg = jb.getString("ready");
                    JSONObject jb3 = new JSONObject(endMsg);
                    String startTimeStr2 = jb3.getString("startTimeStr");
                    String endTimeStr2 = jb3.getString("endTimeStr");
                    String now2 = jb3.getString("now");
                    long startTime2 = Long.valueOf(startTimeStr2);
                    long endTime2 = Long.valueOf(endTimeStr2);
                    long nowTime2 = Long.valueOf(now2);
                    if (nowTime2 >= startTime2) {
                        time2 = endTime2 - nowTime2;
                        tv_two.setText("秒杀中，赶快行动");
                        tv_two_end.setText("距结束");
                    } else {
                        time2 = startTime2 - nowTime2;
                        tv_two.setText("即将开始，做好准备了吗");
                        tv_two_end.setText("距开始");
                    }
                    handler.postDelayed(runnableEnd, 1000);

                    String endData = jb3.getString("data");
                    // Here an empty value hides only rela_end and does not change the visibility
                    // of listView_end.
                    if (endData.equals("[]") || endData.equals("{}") || endData.equals("")) {
                        rela_end.setVisibility(View.GONE);
                    } else {
                        rela_end.setVisibility(View.VISIBLE);
                        final List<SecKillDetailBean> listEnd = gson.fromJson(endData, new TypeToken<List<SecKillDetailBean>>() {
                        }.getType());
                        SeckillEndAdapter seckillEndAdapter = new SeckillEndAdapter(listEnd, SecKillActivity.this, options);
                        listView_end.setAdapter(seckillEndAdapter);
                        listView_end.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent(SecKillActivity.this, PhoneDetailActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("goods_item_id", listEnd.get(position).getGoods_item_id());
                                bundle.putString("color", listEnd.get(position).getColor());
                                bundle.putString("days", listEnd.get(position).getDays());
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        });
                    }

                } catch (JSONException e1) {
                    // A JSONException stops parsing where it occurs, so any steps already applied
                    // (tabs, first countdown) stay on screen while the rest keeps its previous
                    // state.
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On a network failure the dialog is closed and a short toast is shown; the
                // countdowns and lists stay as they were.
                dismissWaitDialog();
                ToastUtils.toastShort(SecKillActivity.this, "网络请求异常");
            }
        });
    }

    /**
     * One tick of the first countdown. It decrements time1, shows it as HH:MM:SS, reposts itself
     * while time remains, and reloads the data when it hits zero.
     */
    Runnable runnableStart = new Runnable() {
        @Override
        public void run() {

            time1--;
            // formatLongToTimeStr always returns three colon-separated fields, so split gives
            // hours, minutes and seconds at indexes 0, 1 and 2.
            String[] split = formatLongToTimeStr(time1).split(":");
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

            // Reposting only while time1 is above zero ends the loop: at 1 the tick drops it to 0,
            // shows 00:00:00 and does not repost.
            if (time1 > 0) {
                handler.sendEmptyMessage(1);
                handler.postDelayed(this, 1000);
            }

            // Only an exact zero triggers the reload. A countdown that starts at 0 or below is
            // decremented past zero on its first tick and then neither reposts nor reloads.
            if (time1 == 0) {
                // Both runnables are cancelled because the reload posts both again; if the other
                // one stayed queued, it would have two pending posts and tick twice per second.
                handler.removeCallbacks(runnableStart);
                handler.removeCallbacks(runnableEnd);
                // With one tab the full first load is repeated. With two or three, the selected
                // tab's label is passed through StringToDate.data to get the date for getOneData.
                if (timeLength == 1) {
                    initDatas();
                } else if (timeLength == 2) {
                    if (onClickType == 1) {
                        String date = StringToDate.data(tv_time_one.getText().toString());
                        getOneData(date);
                    } else if (onClickType == 2) {
                        String date = StringToDate.data(tv_time_two.getText().toString());
                        getOneData(date);
                    }
                } else if (timeLength == 3) {
                    if (onClickType == 1) {
                        String date = StringToDate.data(tv_time_one.getText().toString());
                        getOneData(date);
                    } else if (onClickType == 2) {
                        String date = StringToDate.data(tv_time_two.getText().toString());
                        getOneData(date);
                    } else if (onClickType == 3) {
                        String date = StringToDate.data(tv_time_three.getText().toString());
                        getOneData(date);
                    }
                }
            }
        }
    };

    /**
     * Turns a count of seconds into zero-padded HH:MM:SS. Example: 3725 gives minute 62 and second
     * 5, then hour 1 and minute 2, so the result is "01:02:05".
     */
    public String formatLongToTimeStr(Long l) {
        int hour = 0;
        int minute = 0;
        // The Long is narrowed to int, so the formatter works on the low 32 bits of the value.
        int second = l.intValue();
        // Values under 60 skip both carries; for example 45 becomes "00:00:45".
        if (second >= 60) {
            minute = second / 60;
            second = second % 60;
        }
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }
        // Hours are not capped at 24, so 90000 seconds gives "25:00:00", still with three fields.
        return (String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minute, second));
    }

    /**
     * Looks up every view the callbacks and runnables write to and wires the back button.
     */
    private void initView() {
        RelativeLayout back = (RelativeLayout) findViewById(R.id.relative_return);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("鱿鱼秒杀");
        back.setOnClickListener(this);

        ll_time = (LinearLayout) findViewById(R.id.ll_time);

        tv_hour = (TextView) findViewById(R.id.tv_hour);
        tv_minute = (TextView) findViewById(R.id.tv_minute);
        tv_second = (TextView) findViewById(R.id.tv_second);

        tv_hour2 = (TextView) findViewById(R.id.tv_hour2);
        tv_minute2 = (TextView) findViewById(R.id.tv_minute2);
        tv_second2 = (TextView) findViewById(R.id.tv_second2);

        listView_start = (ListViewForScrollView) findViewById(R.id.listView_start);
        listView_end = (ListViewForScrollView) findViewById(R.id.listView_end);

        scrollView = (ScrollView) findViewById(R.id.scrollView);

        rela_start = (RelativeLayout) findViewById(R.id.rela_start);
        // Both section containers start hidden and are shown only once a response carries product
        // data for them.
        rela_start.setVisibility(View.GONE);
        tv_one = (TextView) findViewById(R.id.tv_one);
        tv_one_start = (TextView) findViewById(R.id.tv_one_start);

        rela_end = (RelativeLayout) findViewById(R.id.rela_end);
        rela_end.setVisibility(View.GONE);
        tv_two = (TextView) findViewById(R.id.tv_two);
        tv_two_end = (TextView) findViewById(R.id.tv_two_end);
    }

    @Override
    public void onClick(View v) {
        // Each tab case acts only when the tab is not already selected. It cancels both
        // countdowns, loads that tab's date and restyles at once, before the response arrives,
        // with the chosen tab red, size 16 and bold and the others black, size 14 and plain.
        switch (v.getId()) {
            case R.id.tv_time_one:
                if (onClickType != 1) {
                    onClickType = 1;
                    // Both countdowns are cancelled before getOneData, because its response posts
                    // both runnables again.
                    handler.removeCallbacks(runnableEnd);
                    handler.removeCallbacks(runnableStart);
                    // The date comes from the tab's displayed label, so the label text set from
                    // datagroup is also the source of the request parameter.
                    String date = StringToDate.data(tv_time_one.getText().toString());
                    getOneData(date);
                    // The style branches follow timeLength so that only tabs that were created get
                    // touched. The timeLength check guards this, since the tab fields for a larger
                    // count stay null until such a response has built them.
                    if (timeLength == 1) {
                        tv_time_one.setTextColor(getResources().getColor(R.color.red_02));
                        tv_time_one.setTextSize(16);
                        TextPaint tp = tv_time_one.getPaint();
                        tp.setFakeBoldText(true);
                    } else if (timeLength == 2) {
                        tv_time_one.setTextColor(getResources().getColor(R.color.red_02));
                        tv_time_two.setTextColor(getResources().getColor(R.color.black_3));

                        tv_time_one.setTextSize(16);
                        tv_time_two.setTextSize(14);

                        TextPaint tp = tv_time_one.getPaint();
                        tp.setFakeBoldText(true);
                        TextPaint tp2 = tv_time_two.getPaint();
                        tp2.setFakeBoldText(false);
                    } else if (timeLength == 3) {
                        tv_time_one.setTextColor(getResources().getColor(R.color.red_02));
                        tv_time_two.setTextColor(getResources().getColor(R.color.black_3));
                        tv_time_three.setTextColor(getResources().getColor(R.color.black_3));
                        tv_time_one.setTextSize(16);
                        tv_time_two.setTextSize(14);
                        tv_time_three.setTextSize(14);
                        TextPaint tp = tv_time_one.getPaint();
                        tp.setFakeBoldText(true);
                        TextPaint tp2 = tv_time_two.getPaint();
                        tp2.setFakeBoldText(false);
                        TextPaint tp3 = tv_time_three.getPaint();
                        tp3.setFakeBoldText(false);
                    }
                }
                break;
            // Same steps as the first tab, for index 2, which only exists when timeLength is 2 or
            // 3.
            case R.id.tv_time_two:
                if (onClickType != 2) {
                    onClickType = 2;
                    handler.removeCallbacks(runnableEnd);
                    handler.removeCallbacks(runnableStart);
                    String date = StringToDate.data(tv_time_two.getText().toString());
                    getOneData(date);
                    if (timeLength == 2) {
                        tv_time_one.setTextColor(getResources().getColor(R.color.black_3));
                        tv_time_two.setTextColor(getResources().getColor(R.color.red_02));

                        tv_time_one.setTextSize(14);
                        tv_time_two.setTextSize(16);
                        TextPaint tp = tv_time_two.getPaint();
                        tp.setFakeBoldText(true);
                        TextPaint tp2 = tv_time_one.getPaint();
                        tp2.setFakeBoldText(false);
                    } else if (timeLength == 3) {
                        tv_time_one.setTextColor(getResources().getColor(R.color.black_3));
                        tv_time_two.setTextColor(getResources().getColor(R.color.red_02));
                        tv_time_three.setTextColor(getResources().getColor(R.color.black_3));
                        tv_time_one.setTextSize(14);
                        tv_time_two.setTextSize(16);
                        tv_time_three.setTextSize(14);

                        TextPaint tp = tv_time_two.getPaint();
                        tp.setFakeBoldText(true);
                        TextPaint tp2 = tv_time_one.getPaint();
                        tp2.setFakeBoldText(false);
                        TextPaint tp3 = tv_time_three.getPaint();
                        tp3.setFakeBoldText(false);
                    }
                }
                break;
            // Same steps for index 3, which only exists when timeLength is 3.
            case R.id.tv_time_three:
                if (onClickType != 3) {
                    onClickType = 3;
                    handler.removeCallbacks(runnableEnd);
                    handler.removeCallbacks(runnableStart);
                    String date = StringToDate.data(tv_time_three.getText().toString());
                    getOneData(date);
                    if (timeLength == 3) {
                        tv_time_one.setTextColor(getResources().getColor(R.color.black_3));
                        tv_time_two.setTextColor(getResources().getColor(R.color.black_3));
                        tv_time_three.setTextColor(getResources().getColor(R.color.red_02));

                        tv_time_one.setTextSize(14);
                        tv_time_two.setTextSize(14);
                        tv_time_three.setTextSize(16);
                        TextPaint tp = tv_time_three.getPaint();
                        tp.setFakeBoldText(true);
                        TextPaint tp1 = tv_time_one.getPaint();
                        tp1.setFakeBoldText(false);
                        TextPaint tp2 = tv_time_two.getPaint();
                        tp2.setFakeBoldText(false);
                    }
                }
                break;
            // The back area closes the screen; onDestroy then cancels the countdowns.
            case R.id.relative_return:
                finish();
                break;
        }

    }

    /**
     * Loads the sale data for one date and refreshes both countdowns and lists. It leaves the tab
     * row, timeLength and onClickType unchanged, so callers must set the selection first.
     */
    private void getOneData(String date) {
        showWaitDialog(this, "加载中.....");
        // The date goes in as a query parameter followed by the string from
        // StringUtils.getSignToken, unlike initDatas, which puts getToken in the path.
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.shop.example/v4/home/secondkill/?date=" + date + StringUtils.getSignToken(this), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissWaitDialog();
                String str = responseInfo.result;
                Log.e("--ssggg", str);
                try {
                    Gson gson = new Gson();
                    JSONObject jb = new JSONObject(str);
                    String time = jb.getString("datagroup");
                    List<SecKillTimeBean> listTime = gson.fromJson(time, new TypeToken<List<SecKillTimeBean>>() {
                    }.getType());

                    // From here on, parsing matches initDatas: the same start/end/now choice, a
                    // one-second first tick and the same empty-data test.
                    String startMsg = jb.getString("seckill");
                    JSONObject jb2 = new JSONObject(startMsg);
                    String startTimeStr = jb2.getString("startTimeStr");
                    String endTimeStr = jb2.getString("endTimeStr");
                    String now = jb2.getString("now");
                    long startTime1 = Long.valueOf(startTimeStr);
                    long endTime1 = Long.valueOf(endTimeStr);
                    long nowTime1 = Long.valueOf(now);
                    if (nowTime1 >= startTime1) {
                        time1 = endTime1 - nowTime1;
                        tv_one.setText("秒杀中，赶快行动");
                        tv_one_start.setText("距结束");
                    } else {
                        time1 = startTime1 - nowTime1;
                        tv_one.setText("即将开始，做好准备了吗");
                        tv_one_start.setText("距开始");
                    }
                    // Callers remove both runnables before calling this method, so this post
                    // leaves exactly one pending tick per countdown.
                    handler.postDelayed(runnableStart, 1000);

                    String startData = jb2.getString("data");
                    if (startData.equals("[]") || startData.equals("") || startData.equals("{}")) {
                        rela_start.setVisibility(View.GONE);
                        listView_start.setVisibility(View.GONE);
                    } else {
                        rela_start.setVisibility(View.VISIBLE);
                        listView_start.setVisibility(View.VISIBLE);
                        final List<SecKillDetailBean> listStart = gson.fromJson(startData, new TypeToken<List<SecKillDetailBean>>() {
                        }.getType());
                        SecKillAdapter secKillAdapter = new SecKillAdapter(listStart, SecKillActivity.this, options);
                        listView_start.setAdapter(secKillAdapter);
                        listView_start.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent(SecKillActivity.this, PhoneDetailActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("goods_item_id", listStart.get(position).getGoods_item_id());
                                bundle.putString("color", listStart.get(position).getColor());
                                bundle.putString("days", listStart.get(position).getDays());
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        });
                    }


                    String endMsg = jb.getString("ready");
                    JSONObject jb3 = new JSONObject(endMsg);
                    String startTimeStr2 = jb3.getString("startTimeStr");
                    String endTimeStr2 = jb3.getString("endTimeStr");
                    String now2 = jb3.getString("now");
                    long startTime2 = Long.valueOf(startTimeStr2);
                    long endTime2 = Long.valueOf(endTimeStr2);
                    long nowTime2 = Long.valueOf(now2);
                    if (nowTime2 >= startTime2) {
                        time2 = endTime2 - nowTime2;
                        tv_two.setText("秒杀中，赶快行动");
                        tv_two_end.setText("距结束");
                    } else {
                        time2 = startTime2 - nowTime2;
                        tv_two.setText("即将开始，做好准备了吗");
                        tv_two_end.setText("距开始");
                    }
                    handler.postDelayed(runnableEnd, 1000);

                    String endData = jb3.getString("data");
                    // Unlike initDatas, an empty value here hides both rela_end and listView_end.
                    if (endData.equals("[]") || endData.equals("{}") || endData.equals("")) {
                        rela_end.setVisibility(View.GONE);
                        listView_end.setVisibility(View.GONE);
                    } else {
                        rela_end.setVisibility(View.VISIBLE);
                        listView_end.setVisibility(View.VISIBLE);
                        final List<SecKillDetailBean> listEnd = gson.fromJson(endData, new TypeToken<List<SecKillDetailBean>>() {
                        }.getType());
                        SeckillEndAdapter seckillEndAdapter = new SeckillEndAdapter(listEnd, SecKillActivity.this, options);
                        listView_end.setAdapter(seckillEndAdapter);
                        listView_end.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent(SecKillActivity.this, PhoneDetailActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("goods_item_id", listEnd.get(position).getGoods_item_id());
                                bundle.putString("color", listEnd.get(position).getColor());
                                bundle.putString("days", listEnd.get(position).getDays());
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        });
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissWaitDialog();
                ToastUtils.toastShort(SecKillActivity.this, "网络请求异常");

            }
        });
    }

    /**
     * One tick of the second countdown; it works like runnableStart but uses time2 and the second
     * set of hour, minute and second labels.
     */
    Runnable runnableEnd = new Runnable() {
        @Override
        public void run() {

            time2--;
            String[] split = formatLongToTimeStr(time2).split(":");
            for (int i = 0; i < split.length; i++) {
                if (i == 0) {
                    tv_hour2.setText(split[0]);
                }
                if (i == 1) {
                    tv_minute2.setText(split[1]);
                }
                if (i == 2) {
                    tv_second2.setText(split[2]);
                }
            }

            // Reposts while time remains, so the loop stops after the tick that brings time2 to 0.
            if (time2 > 0) {
                handler.sendEmptyMessage(2);
                handler.postDelayed(this, 1000);
            }
            // The second countdown reaching zero reloads in the same way as the first, cancelling
            // both runnables first to avoid duplicate ticks.
            if (time2 == 0) {
                handler.removeCallbacks(runnableStart);
                handler.removeCallbacks(runnableEnd);
                if (timeLength == 1) {
                    initDatas();
                } else if (timeLength == 2) {
                    if (onClickType == 1) {
                        String date = StringToDate.data(tv_time_one.getText().toString());
                        getOneData(date);
                    } else if (onClickType == 2) {
                        String date = StringToDate.data(tv_time_two.getText().toString());
                        getOneData(date);
                    }
                } else if (timeLength == 3) {
                    if (onClickType == 1) {
                        String date = StringToDate.data(tv_time_one.getText().toString());
                        getOneData(date);
                    } else if (onClickType == 2) {
                        String date = StringToDate.data(tv_time_two.getText().toString());
                        getOneData(date);
                    } else if (onClickType == 3) {
                        String date = StringToDate.data(tv_time_three.getText().toString());
                        getOneData(date);
                    }
                }
            }
        }
    };

    /**
     * Runs when the activity comes back from being stopped. It refreshes the user's auth flag and
     * reloads the selected tab so both countdowns restart from the server's now value.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        GetUserInfo();
        // The runnables keep posting while the activity is stopped, so they are cancelled here
        // before the reload posts them again.
        handler.removeCallbacks(runnableStart);
        handler.removeCallbacks(runnableEnd);
        // While timeLength is still 0 (no successful first response yet) none of these branches
        // match and nothing is reloaded.
        if (timeLength == 1) {
            initDatas();
        } else if (timeLength == 2) {
            if (onClickType == 1) {
                String date = StringToDate.data(tv_time_one.getText().toString());
                getOneData(date);
            } else if (onClickType == 2) {
                String date = StringToDate.data(tv_time_two.getText().toString());
                getOneData(date);
            }
        } else if (timeLength == 3) {
            if (onClickType == 1) {
                String date = StringToDate.data(tv_time_one.getText().toString());
                getOneData(date);
            } else if (onClickType == 2) {
                String date = StringToDate.data(tv_time_two.getText().toString());
                getOneData(date);
            } else if (onClickType == 3) {
                String date = StringToDate.data(tv_time_three.getText().toString());
                getOneData(date);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pending ticks are removed so that no runnable touches the views of a destroyed activity
        // after this point.
        handler.removeCallbacks(runnableStart);
        handler.removeCallbacks(runnableEnd);
        super.onDestroy();
    }

    /**
     * Refreshes the stored user. With no token it clears the saved user; otherwise it fetches the
     * profile and saves only its isAuthed value.
     */
    private void GetUserInfo() {
        String token = StringUtils.getToken(this);
        if (TextUtils.isEmpty(token)) {
            SharePreferenceUtils.cleanUser(getApplicationContext());
        } else {
            // A separate client is built here, so this request does not share the cache setting on
            // the screen's own httpUtils.
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.configCurrentHttpCacheExpiry(500);
            httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.shop.example/v3/user/profile/" + token, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // When StringUtils.goLogin returns true nothing else happens here; the profile
                    // is only parsed when it returns false.
                    if (StringUtils.goLogin(SecKillActivity.this, responseInfo.result)) {
                    } else {
                        String str = responseInfo.result;
                        Gson gson = new Gson();
                        User user = gson.fromJson(str, User.class);
                        Map<String, String> userMap = new HashMap<>();
                        // Only the isAuthed entry is put in the map handed to saveUser.
                        userMap.put("isAuthed", user.getIs_authed());
                        SharePreferenceUtils.saveUser(userMap, SecKillActivity.this);
                    }
                }

                // A failed profile request is ignored, leaving the stored user as it was.
                @Override
                public void onFailure(HttpException e, String s) {

                }
            });
        }
    }
}
