/*
 * Gives fragments one lazily created loading dialog that subclasses open with dialogReq and close
 * with closeLoading.
 */
package com.landemex.share.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.landemex.share.view.CustomProgress;

/**
 * 带加载提示框的 Fragment 基类，与 BaseActivity 的提示框相同
 */
public abstract class BaseFragment extends Fragment {

    /** 加载提示框*/
    protected CustomProgress proDialog;

    /** 关闭加载提示框*/
    protected void closeLoading() {
        if (proDialog != null && proDialog.isShowing()) {
            proDialog.cancel();
        }
    }

    /** 加载提示框*/
    protected void dialogReq(Context context, String msg, boolean canClose) {
        // The dialog is built only on the first call, so later calls reuse the first context,
        // message and cancel setting and only show it again.
        if (proDialog == null) {
            proDialog = CustomProgress.builder(context, msg, canClose, null);
        }
        proDialog.show();
    }
}
