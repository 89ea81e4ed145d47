package com.landemex.share;

/**
 * 主界面（调用方使用的名字），与 MainActivity 为同一界面
 */
public class NewMainActivity extends MainActivity {
}
