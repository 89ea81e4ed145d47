/*
 * Shows a confirmation dialog naming the service number from resources. Confirming opens the
 * dialer with that number filled in, and either button closes the dialog.
 */
package com.landemex.share.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.landemex.share.R;

/**
 * 拨打客服电话：先确认，再打开拨号界面并填入客服号码。
 */
public class CallPhone {

    public static void showDialog(WindowManager wm, final Activity activity) {
        final String phone = activity.getString(R.string.service_phone);
        final Dialog dialog = new AlertDialog.Builder(activity).create();
        View layout = LayoutInflater.from(activity).inflate(R.layout.service_layout, null);
        // The content is set after show, once the AlertDialog has built its own window layout, so
        // this layout replaces it.
        dialog.show();
        dialog.getWindow().setContentView(layout);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Dialog width is 80% of the display width, e.g. 864 px on a 1080 px display.
        lp.width = (int) (wm.getDefaultDisplay().getWidth() * 0.8);
        dialog.getWindow().setAttributes(lp);
        TextView tvExplain = (TextView) layout.findViewById(R.id.tv_explain);
        tvExplain.setText("拨打客服电话 " + phone + "？");
        layout.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to press call.
                activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                dialog.dismiss();
            }
        });
        layout.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
