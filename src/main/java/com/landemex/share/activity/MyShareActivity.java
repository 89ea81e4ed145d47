/*
 * Hosts a tabbed order list: five fragments in a ViewPager, titled by content, with two indicator
 * views attached to the pager, opening on the tab index passed as the "type" extra. Separately, it
 * fetches one advert once per creation. When the reply's status is "1", it shows a banner whose
 * tap opens ProtocolActivity with the advert's title and URL. A close icon hides the banner. The
 * instance is stored in a static field and kept in ActivityManager until destroyed.
 */
package com.landemex.share.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.landemex.share.R;
import com.landemex.share.adapter.MyFragmentManager;
import com.landemex.share.fragment.MyShareFragment;
import com.landemex.share.fragment.MyShareReturningFragment;
import com.landemex.share.fragment.MyShareUnPayFragment;
import com.landemex.share.fragment.MyShareUnReceiveFragment;
import com.landemex.share.fragment.MyShareUseringFragment;
import com.landemex.share.helper.ActivityManager;
import com.landemex.share.view.MyIndicator;
import com.landemex.share.view.MyIndicatorLine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyShareActivity extends FragmentActivity implements View.OnClickListener, MyIndicator.MyOnPageChangeListener {

    private ViewPager pager;
    private List<Fragment> fragmentList = new ArrayList<>();
    private TextView tv_title;
    private RelativeLayout relative_return, rl_hide;
    private ImageView iv_recommend, iv_hide;
    private MyIndicator indicator;
    private MyIndicatorLine indicator_line;
    /**
     * Titles are matched to fragments by index, so this order must follow the add order in
     * initView.
     */
    String[] content = {"全部", "待付款", "待收货", "使用中", "退还中"};
    /**
     * Defaults to 0, the first tab, and is not range-checked. Values 0 to 4 map to the five tabs.
     */
    private int type;
    public static MyShareActivity myShareActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_share);
        myShareActivity = this;
        type = getIntent().getIntExtra("type", 0);
        initView();
        // Runs after initView because the callback uses rl_hide and iv_recommend.
        getRecommend();
        ActivityManager.getInstance().addActivity(this);
    }

    private void getRecommend() {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.shop.example/v1/advertise/commonadv/?advid=166", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String str = responseInfo.result;
                try {
                    JSONObject jb = new JSONObject(str);
                    // A missing "status", "data" or field key throws JSONException, which is
                    // caught here, so the banner keeps its layout visibility.
                    if (jb.getString("status").equals("1")) {
                        rl_hide.setVisibility(View.VISIBLE);
                        String data = jb.getString("data");
                        // data is read as a string and parsed again as its own object.
                        JSONObject jbData = new JSONObject(data);
                        final String webUrl = jbData.getString("url");
                        String imgUrl = jbData.getString("ad_img_url");
                        final String title = jbData.getString("title");
                        BitmapUtils bitmapUtils = new BitmapUtils(MyShareActivity.this);
                        bitmapUtils.display(iv_recommend, imgUrl);
                        // The listener captures this response's url and title. The fixed string
                        // goes out as "title" and the advert's own title goes out as "realtitle".
                        iv_recommend.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(MyShareActivity.this, ProtocolActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("title", "苏宁易购广告");
                                bundle.putString("realtitle", title);
                                bundle.putString("webUrl", webUrl);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        });
                    } else {
                        // INVISIBLE keeps the banner's space, unlike the GONE used by the close
                        // icon.
                        rl_hide.setVisibility(View.INVISIBLE);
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


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyShareActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyShareActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(this);
    }


    private void initView() {
        relative_return = (RelativeLayout) findViewById(R.id.relative_return);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("我的订单");
        fragmentList.add(new MyShareFragment());
        fragmentList.add(new MyShareUnPayFragment());
        fragmentList.add(new MyShareUnReceiveFragment());
        fragmentList.add(new MyShareUseringFragment());
        fragmentList.add(new MyShareReturningFragment());
        // The same list and title array are passed to the adapter, so both must hold five entries
        // in matching order.
        FragmentPagerAdapter adapter = new MyFragmentManager(getSupportFragmentManager(), fragmentList, content);
        pager = (ViewPager) findViewById(R.id.pager);
        indicator = (MyIndicator) findViewById(R.id.indicator);
        indicator_line = (MyIndicatorLine) findViewById(R.id.indicator_line);
        rl_hide = (RelativeLayout) findViewById(R.id.rl_hide);
        iv_recommend = (ImageView) findViewById(R.id.iv_recommend);
        iv_hide = (ImageView) findViewById(R.id.iv_hide);
        iv_hide.setOnClickListener(this);
        // The adapter is set before the indicators are attached, since they are tied to the pager.
        pager.setAdapter(adapter);
        indicator.setViewPager(pager);
        indicator_line.setViewPager(pager);
        // Both indicators start on the requested tab so they agree before any paging.
        indicator.setCurrentItem(type);
        indicator_line.setCurrentItem(type);
        // Only indicator reports page changes. onPageSelected forwards them to indicator_line.
        indicator.setMyOnPageChangeListener(this);
        relative_return.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_return:
                finish();
                break;
            case R.id.iv_hide:
                // GONE removes the banner's space. If the advert response arrives after this with
                // status "1", it makes the banner visible again.
                rl_hide.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the line indicator on the same tab as the title indicator.
        indicator_line.setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
