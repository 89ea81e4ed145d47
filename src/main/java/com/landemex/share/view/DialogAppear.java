/*
 * Fetches a promotional image description and shows it in a popup with a transparent background.
 * showDialog sends a GET with no parameters. The success handler reads start_img_info, creates and
 * shows an AlertDialog, then loads ad_img into it. Tapping the image opens AppearActivity with the
 * url and name when the url is long enough, and closes the popup either way. The popup lives in
 * one static field shared by every call, and dissDialog dismisses and clears it while it is
 * showing.
 */
package com.landemex.share.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.landemex.share.R;
import com.landemex.share.activity.AppearActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogAppear {

    /**
     * Holds only the most recent popup. Every handler reads this field, so after a second
     * showDialog, taps in an earlier popup act on the newer one.
     */
    static AlertDialog dialogAppear;

    public static void showDialog(final Context context) {
        // 新建判断是否需要显示活动界面Dialog
        final HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET,
                "https://api.rental.example/v2/system/indexactiveimg/",
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Reading with getString and parsing again handles the nested value
                            // whether it arrives as text or as an object, because getString
                            // returns an object's JSON text. Any missing key throws before the
                            // popup is created.
                            String newStr = jsonObject.getString("start_img_info");
                            JSONObject objectImg = new JSONObject(newStr);
                            final String imgPath = objectImg.getString("ad_img");
                            final String url = objectImg.getString("url");
                            final String name = objectImg.getString("name");
                            // The context must still be able to host a window when the response
                            // arrives, possibly long after the call.
                            dialogAppear = new AlertDialog.Builder(context).create();

                            View layout = LayoutInflater.from(context).inflate(R.layout.huodong_dialog, null);
                            // 显示dialog
                            dialogAppear.show();

                            // The custom view is set on the window after show, because show runs
                            // the AlertDialog's own content setup, which would otherwise replace
                            // the layout.
                            dialogAppear.setCanceledOnTouchOutside(true);
                            // 设置对话框的自定义View
                            dialogAppear.getWindow().setContentView(layout);
                            // 设置透明背景
                            dialogAppear.getWindow().setBackgroundDrawable(
                                    new ColorDrawable(0x00000000));

                            ImageView imgCancle = (ImageView) layout
                                    .findViewById(R.id.iv_delete);
                            imgCancle
                                    .setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            dialogAppear.dismiss();
                                        }
                                    });
                            ImageView img = (ImageView) layout
                                    .findViewById(R.id.img);
                            ImageLoader.getInstance().displayImage(
                                    imgPath, img, null, null, new ImageLoadingProgressListener() {
                                        @Override
                                        public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                            // 图片加载完成后显示
                                            if (current == total && dialogAppear != null
                                                    && dialogAppear.isShowing()) {
                                                // When current equals total, show() is called again
                                                // on the dialog, which was already shown above. A
                                                // dialog dismissed in the meantime stays closed.
                                                dialogAppear.show();
                                            }
                                        }
                                    });

                            img.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    // A url of three characters or fewer is treated as absent, so
                                    // the tap only closes the popup.
                                    if (url.length() > 3) {
                                        Intent intent = new Intent(context,
                                                AppearActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("title", "首页广告");
                                        bundle.putString("url", url);
                                        bundle.putString("name", name);
                                        intent.putExtras(bundle);
                                        context.startActivity(intent);
                                    }
                                    dialogAppear.dismiss();

                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // A network failure is silent and no popup appears.
                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
    }

    // 卸载启动图片的dialog
    public static void dissDialog(Context context) {
        // Only a showing popup is dismissed and cleared. A popup the user has already closed keeps
        // its reference until the next showDialog replaces it.
        if (dialogAppear != null && dialogAppear.isShowing()) {
            dialogAppear.dismiss();
            dialogAppear = null;
        }
    }


}
