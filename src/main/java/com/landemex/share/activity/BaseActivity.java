/*
 * Base for the app's screens. It initialises the shared ImageLoader once with default settings and
 * manages one loading dialog per activity, which dialogReq builds on first use and closeLoading
 * cancels only while it is showing.
 */
package com.landemex.share.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.landemex.share.view.CustomProgress;

/**
 *所有activity的基类
 */
public abstract class BaseActivity extends FragmentActivity {

    /** 加载提示框*/
    protected CustomProgress proDialog;

    /** 图片加载（ImageLoader）在第一个界面打开时配置 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ImageLoader is a process-wide singleton, so only the first of these activities to be
        // created runs init.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
    }

    /** 显示加载提示框*/
    protected void showLoading(Context context) {
        dialogReq(context, "加载中...", true);
    }

    /** 显示加载提示框*/
    protected void showLoading(Context context, boolean canClose) {
        dialogReq(context, "加载中...", canClose);
    }

    /** 关闭加载提示框*/
    protected void closeLoading() {
        if (proDialog != null) {
            if (proDialog.isShowing())
                proDialog.cancel();
        }
    }

    /** 加载提示框*/
    protected void dialogReq(Context context, String msg, boolean canClose) {
        // The dialog is built once from the first call's msg and canClose. Later calls show that
        // same dialog, so a different msg or canClose has no effect.
        if (proDialog == null) {
            proDialog = CustomProgress.builder(context, msg, canClose, null);
        }
        proDialog.show();
    }
}
