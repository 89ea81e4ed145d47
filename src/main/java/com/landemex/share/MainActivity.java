/*
 * Hosts the app's four bottom tabs in one container and switches between them by hiding and
 * showing fragments instead of replacing them, so each tab keeps its state. Tab clicks, the launch
 * intent and later intents all go through showTab, which finds each fragment by its tag and
 * creates it only the first time. The tabs array and TAGS share one order, so index i in one
 * matches index i in the other. On a cold start from a push, the launch bundle is also handed
 * straight to the broadcast receiver's handler to open the target page.
 */
package com.landemex.share;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.landemex.share.activity.BaseActivity;
import com.landemex.share.broadcast.OpenActivityBroadacast;
import com.landemex.share.fragment.ClassifyFragment;
import com.landemex.share.fragment.NewHomePageFragment;
import com.landemex.share.fragment.NewMySelfFragment;
import com.landemex.share.fragment.ShortRentFragment;

/**
 * 主界面：底部标签（首页、分类、短租、我的），extra "home" 选标签（1 首页，2 分类，3 我的，4 短租）
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Index order is the tab number minus one: "home" is 1, "classify" 2, "mine" 3 and "shortrent"
     * 4. showTab also uses it to choose which fragment class to create.
     */
    private static final String[] TAGS = {"home", "classify", "mine", "shortrent"};
    private TextView[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabs = new TextView[]{(TextView) findViewById(R.id.tv_home), (TextView) findViewById(R.id.tv_classify),
                (TextView) findViewById(R.id.tv_mine), (TextView) findViewById(R.id.tv_short_rent)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        // A missing "home" extra defaults to 1, so a plain launch opens the home tab.
        showTab(getIntent().getIntExtra("home", 1));
        // 从推送启动时（WelcomeActivity 转来 launchBundle），打开推送所指的页面
        Bundle launchBundle = getIntent().getBundleExtra("launchBundle");
        // savedInstanceState is null only on first creation, so a recreated activity does not
        // reopen the push page even though the intent still carries the bundle.
        if (savedInstanceState == null && launchBundle != null) {
            // No broadcast is sent; the receiver is created here and onReceive is called directly
            // with a fresh Intent that holds the bundle's extras.
            new OpenActivityBroadacast().onReceive(this, new Intent().putExtras(launchBundle));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent() calls see the new extras rather than
        // the ones from the first launch.
        setIntent(intent);
        showTab(intent.getIntExtra("home", 1));
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            if (v == tabs[i]) {
                // Tab buttons map to tab numbers by array position plus one, so tv_mine (index 2)
                // opens tab 3.
                showTab(i + 1);
            }
        }
    }

    /** 显示第 tab 个标签（从 1 起），已建的 fragment 只隐藏不销毁 */
    private Fragment showTab(int tab) {
        // Out-of-range values fall back to home: 0 and 5 both give index 0, and 4 gives index 3
        // (shortrent).
        int index = tab >= 1 && tab <= TAGS.length ? tab - 1 : 0;
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment shown = null;
        for (int i = 0; i < TAGS.length; i++) {
            // Finding by tag means fragments the FragmentManager restored after recreation are
            // reused instead of being added a second time.
            Fragment fragment = manager.findFragmentByTag(TAGS[i]);
            if (i == index) {
                if (fragment == null) {
                    fragment = i == 0 ? new NewHomePageFragment() : i == 1 ? new ClassifyFragment()
                            : i == 2 ? new NewMySelfFragment() : new ShortRentFragment();
                    transaction.add(R.id.main_content, fragment, TAGS[i]);
                } else {
                    transaction.show(fragment);
                }
                shown = fragment;
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
            tabs[i].setSelected(i == index);
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.red : R.color.black_6));
        }
        // commitNow runs the transaction right away, so the returned fragment is already added
        // when toCategoryFragment calls into it. Allowing state loss lets the switch run even
        // after state has been saved, for example from onNewIntent.
        transaction.commitNowAllowingStateLoss();
        return shown;
    }

    /** 切到分类标签 */
    public void jumpTwoFragment() {
        showTab(2);
    }

    /** 切到分类标签并选中该 id 的分类 */
    public void toCategoryFragment(int categoryId) {
        ((ClassifyFragment) showTab(2)).selectCategory(categoryId);
    }
}
