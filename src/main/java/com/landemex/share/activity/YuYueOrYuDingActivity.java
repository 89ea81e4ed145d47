/*
 * Reuses the parent booking page unchanged and only keeps a static reference to the most recently
 * created instance.
 */
package com.landemex.share.activity;

import android.os.Bundle;

/**
 * 立即预订：与 ConfirmYuDingOrderActivity 是同一个页面（选属性后进入、选地址后带地址回来），
 * 这里加上其他页面用来关掉旧页面的静态实例。
 */
public class YuYueOrYuDingActivity extends ConfirmYuDingOrderActivity {
    public static YuYueOrYuDingActivity yuYueOrYuDingActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        yuYueOrYuDingActivity = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reference is cleared only if it still points to this instance. A newer page created
        // before this one is destroyed keeps its own reference.
        if (yuYueOrYuDingActivity == this) {
            yuYueOrYuDingActivity = null;
        }
    }
}
