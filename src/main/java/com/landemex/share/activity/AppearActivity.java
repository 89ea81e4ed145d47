package com.landemex.share.activity;

/**
 * 首页弹窗广告的网页（DialogAppear 打开），与 HuoDongActivity 相同
 */
public class AppearActivity extends HuoDongActivity {
}
