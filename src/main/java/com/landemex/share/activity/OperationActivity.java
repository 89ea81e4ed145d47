package com.landemex.share.activity;

/**
 * 使用说明：个人中心以 "title" 打开的说明页，与 ProtocolActivity（按标题显示的说明/协议页）是同一个页面。
 */
public class OperationActivity extends ProtocolActivity {
}
