/*
 * Shows the user's bean balance and lets them trade a fixed number of beans for a free card.
 * onCreate reads the exchange cost from saved user preferences and parses it into
 * score_to_freecard before initView uses it in the cost label. getScore fetches the balance, saves
 * it under "youyuScore" and shows it; the exchange button checks that saved value against the
 * cost. Confirming the dialog posts the exchange through ChangeFreedCard, which calls getScore
 * again. Pull-to-refresh and load-more on the list load nothing: after two seconds they only stop
 * the list's indicators through mHandler.
 */
package com.landemex.share.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.landemex.share.R;
import com.landemex.share.bean.YouYuDouBean;
import com.landemex.share.listview.XListView;
import com.landemex.share.observer.ObserverListener;
import com.landemex.share.utils.SharePreferenceUtils;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;
import com.landemex.share.utils.getDate;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class YouYuDouActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener, ObserverListener {

    private TextView tv_dou;
    private TextView tv_dou_explain;
    private TextView tv_dou_record;
    private TextView tv_exchange_record;
    private XListView list_view_dou;
    private Button btn_exchange;
    private TextView tv_dou_num;
    private Handler mHandler;
    private List<YouYuDouBean> listBean;
    private YouYuDouBean youYuBean;
    private TextView tv_title;
    private RelativeLayout relative_return;
    private HttpUtils httpUtils;
    /**
     * Raw cost string from preferences; the parsed score_to_freecard is used for the label, the
     * balance check and the dialog text.
     */
    private String freecard_by_score;
    private Integer score_to_freecard;
    private int id=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_you_yu_dou);
        // Posts the delayed onLoad calls from onRefresh and onLoadMore; onDestroy clears it.
        mHandler = new Handler();
        httpUtils = new HttpUtils();
        // The cost must be parsed before initView, because initView writes score_to_freecard into
        // tv_dou_num.
        freecard_by_score = SharePreferenceUtils.readUser("freecard_by_score", this);
        score_to_freecard = Integer.valueOf(freecard_by_score);
        initView();
        getScore();
    }

    /**
     * Uses its own HttpUtils rather than the field, with a 500 ms cache expiry set only for this
     * request.
     */
    private void getScore() {
        HttpUtils httpUtils=new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(500);
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.app.example/v4/user/home/" + StringUtils.getToken(this),
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String str = responseInfo.result;
                        // The body is parsed only when StringUtils.goLogin returns false for it.
                        if (!StringUtils.goLogin(YouYuDouActivity.this,responseInfo.result)) {
                            try {
                                JSONObject object = new JSONObject(str);
                                String score = object.getString("score");
                                // The balance goes to preferences before it is shown, because the
                                // exchange button reads it from there and not from tv_dou.
                                SharePreferenceUtils.saveUserString("youyuScore", score, YouYuDouActivity.this);
                                tv_dou.setText(SharePreferenceUtils.readUser("youyuScore", YouYuDouActivity.this));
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

    private void initView() {
        relative_return = (RelativeLayout) findViewById(R.id.relative_return);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("鱿鱼豆");
        tv_dou = (TextView) findViewById(R.id.tv_dou);
        tv_dou_explain = (TextView) findViewById(R.id.tv_dou_explain);
        tv_dou_record = (TextView) findViewById(R.id.tv_dou_record);
        tv_exchange_record = (TextView) findViewById(R.id.tv_exchange_record);
        list_view_dou = (XListView) findViewById(R.id.list_view_dou);
        btn_exchange = (Button) findViewById(R.id.btn_exchange);
        tv_dou_num = (TextView) findViewById(R.id.tv_dou_num);

        // With a cost of 100 the label reads "100 鱿鱼豆".
        tv_dou_num.setText(score_to_freecard + " 鱿鱼豆");
        relative_return.setOnClickListener(this);
        tv_dou_explain.setOnClickListener(this);
        tv_dou_record.setOnClickListener(this);
        tv_exchange_record.setOnClickListener(this);

        list_view_dou.setPullLoadEnable(true);
        list_view_dou.setXListViewListener(this);

        btn_exchange.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any onLoad runnables still waiting so they do not touch the list after the
        // activity is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_return:
                finish();
                break;
            case R.id.tv_dou_explain:
                // The title goes in through a Bundle, while the two cases below use putExtra; both
                // put the same "title" extra into the Intent.
                Intent intentYou=new Intent(this,ProtocolActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("title","鱿鱼豆说明");
                intentYou.putExtras(bundle);
                startActivity(intentYou);
                break;
            case R.id.tv_dou_record:
                Intent intent = new Intent(this, YouYuBeanActivity.class);
                intent.putExtra("title", "我的鱿鱼豆");
                startActivity(intent);
                break;
            case R.id.tv_exchange_record:
                Intent intent2 = new Intent(this, YouYuDouChangeRecordActivity.class);
                intent2.putExtra("title", "兑换记录");
                startActivity(intent2);
                break;
            case R.id.btn_exchange:
                // The balance is the last value getScore saved; if no fetch has succeeded in this
                // session, it is whatever an earlier session stored.
                int youyuDou = Integer.valueOf(SharePreferenceUtils.readUser("youyuScore", this)).intValue();
                // With a cost of 100, a balance of 120 opens the confirm dialog and a balance of
                // 80 shows the shortage toast.
                if (youyuDou >= score_to_freecard) {
                    final Dialog douDialog = new AlertDialog.Builder(this).create();
                    View douLayout = LayoutInflater.from(this).inflate(R.layout.you_yu_dou_dialog, null);
                    final TextView tv_content = (TextView) douLayout.findViewById(R.id.tv_content);
                    TextView tv_sure = (TextView) douLayout.findViewById(R.id.tv_sure);
                    TextView tv_cancel = (TextView) douLayout.findViewById(R.id.tv_cancel);
                    String str = "确定要使用" + score_to_freecard + "个鱿鱼豆兑换免费卡";
                    SpannableStringBuilder psb = new SpannableStringBuilder(str);
                    // highlight the score, which follows the 5-character prefix
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                    // With a cost of 100, "100" has length 3, so the span covers indices 5 to 8:
                    // exactly the three digits.
                    psb.setSpan(redSpan, 5, score_to_freecard.toString().length() + 5,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_content.setText(psb);
                    douDialog.setCanceledOnTouchOutside(true);
                    douDialog.show();
                    // The layout is set after show(), once the dialog has installed its own
                    // content, so the inflated view replaces the default alert layout.
                    douDialog.getWindow().setContentView(douLayout);
                    tv_sure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The request runs asynchronously, so the dialog closes at once and
                            // the result arrives later as a toast.
                            ChangeFreedCard();
                            douDialog.dismiss();
                        }
                    });
                    tv_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            douDialog.dismiss();
                        }
                    });
                } else {
                    ToastUtils.toastShort(this, "鱿鱼豆不足");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts the exchange request. On any successful HTTP response the balance is fetched again and
     * the server's message is toasted. A failed request shows nothing.
     */
    private void ChangeFreedCard() {
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.app.example/v3/user/scoretofreecard/" + StringUtils.getToken(this),
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String str = responseInfo.result;
                        // The balance refresh starts before the body is parsed, so it happens even
                        // if the JSON below cannot be read.
                        getScore();
                        try {
                            JSONObject jb = new JSONObject(str);
                            // Both branches toast the "msg" field, so the status value does not
                            // change what the user sees.
                            if (jb.getString("status").equals("1")) {
                                ToastUtils.toastLong(YouYuDouActivity.this, jb.getString("msg"));
                            } else {
                                ToastUtils.toastLong(YouYuDouActivity.this, jb.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
    }

    /**
     * Sends no request; after 2000 ms it only ends the pull indicator through onLoad.
     */
    @Override
    public void onRefresh() {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onLoad();
                }
            }, 2000);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoad();
            }
        }, 2000);
    }

    /**
     * Stops both the header and the footer indicators and stamps the header with the current time
     * from getDate.
     */
    public void onLoad() {
        list_view_dou.stopRefresh();
        list_view_dou.stopLoadMore();
        list_view_dou.setRefreshTime(getDate.getDate());
    }

    @Override
    public void observerUpData(String content) {
    }
}
