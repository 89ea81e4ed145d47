/*
 * Shows a web page whose address and heading come from the "url" and "title" extras, with
 * JavaScript enabled. Tapping the back bar finishes the activity.
 */
package com.landemex.share.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landemex.share.R;

/**
 * 打开推送消息中的网页：extras 里的 url 和 title
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        RelativeLayout back = (RelativeLayout) findViewById(R.id.relative_return);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getIntent().getStringExtra("title"));
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // 页面内的链接仍在本页打开
        webView.setWebViewClient(new WebViewClient());
        // The client is set before the first load, so link navigation from the very first page
        // already stays inside this WebView.
        webView.loadUrl(getIntent().getStringExtra("url"));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
