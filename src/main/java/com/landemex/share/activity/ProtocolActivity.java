/*
 * Shows an agreement or notice page in a JavaScript-enabled WebView that exposes this activity to
 * the page, titled from realtitle or else title. The first non-empty of four address extras
 * decides both the page loaded and the site its link client is built for.
 */
package com.landemex.share.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landemex.share.R;

/**
 * 协议/说明网页：标题取 realtitle，没有则取 title；地址取 url、link、webUrl 或 AuthTypeUrl 中给出的那个。
 * 同一站点的网页经 JavaScriptActivity 的接口（名为 android）跳转确认订单、认证等页面，那些方法会关掉本页；其他站点交给浏览器。
 */
public class ProtocolActivity extends JavaScriptActivity {
    /**
     * Public and static, it points at the latest created instance while that instance lives;
     * onCreate sets it and onDestroy clears it.
     */
    public static ProtocolActivity protocolActivity;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        protocolActivity = this;
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        String title = getIntent().getStringExtra("realtitle");
        // An empty realtitle counts as missing, just like an absent one.
        tv_title.setText(TextUtils.isEmpty(title) ? getIntent().getStringExtra("title") : title);
        RelativeLayout relative_return = (RelativeLayout) findViewById(R.id.relative_return);
        relative_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView web_view = (WebView) findViewById(R.id.web_view);
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.addJavascriptInterface(this, "android");
        // Keys are tried in this order and the first non-empty one wins; with none, no client is
        // set and nothing loads.
        for (String key : new String[]{"url", "link", "webUrl", "AuthTypeUrl"}) {
            String url = getIntent().getStringExtra(key);
            if (!TextUtils.isEmpty(url)) {
                web_view.setWebViewClient(sameSiteClient(url));
                web_view.loadUrl(url);
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only its own reference is cleared, so an older instance destroyed after a newer one was
        // created leaves the newer one's reference in place.
        if (protocolActivity == this) {
            protocolActivity = null;
        }
    }
}
