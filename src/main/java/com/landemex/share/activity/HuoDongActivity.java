/*
 * Shows a web page from the "url" extra in a JavaScript-enabled WebView, titled with the first
 * non-empty of three title extras. The activity itself is exposed to the page, links pass through
 * a client built from the starting address, and system back walks the page history before it
 * closes the screen.
 */
package com.landemex.share.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.landemex.share.R;
import com.landemex.share.utils.SharePreferenceUtils;

/**
 * 活动网页：extra "url" 为网址，标题取 "realtitle"，没有时取 "name"、"title"。
 * 同一站点的网页可调用 JavaScriptActivity 中的方法（对象名 android），其他站点交给浏览器。
 */
public class HuoDongActivity extends JavaScriptActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huo_dong);
        // A launch with no extras gets an empty Bundle, so every lookup below returns null or its
        // default instead of failing.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        String title = extras.getString("realtitle");
        if (TextUtils.isEmpty(title)) {
            title = extras.getString("name");
        }
        if (TextUtils.isEmpty(title)) {
            title = extras.getString("title");
        }
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        findViewById(R.id.relative_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // The client is built from the starting address, so links are judged against that page's
        // site; a missing url gives an empty string here.
        webView.setWebViewClient(sameSiteClient(extras.getString("url", "")));
        webView.addJavascriptInterface(this, "android");
        webView.loadUrl(extras.getString("url", ""));
        // 网页调用 loginToAction 时，登录后回到本页
        SharePreferenceUtils.saveUserString("action", extras.getString("url", ""), this);
    }

    @Override
    public void onBackPressed() {
        // Back first steps through pages the user followed inside the WebView; only at the first
        // page does the activity finish.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
