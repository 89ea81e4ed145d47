/*
 * Turns a bitmap into PNG bytes for a share thumbnail.
 */
package com.landemex.share.wxpayhelper;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 分享用的小工具。
 */
public class Util {

    /**
     * 把图片压成 PNG 字节（分享缩略图用）；needRecycle 为 true 时压完回收该图片。
     * 分享图还没下载到（或下载失败）时 bmp 为 null，这时没有缩略图，返回 null。
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        if (bmp == null) {
            return null;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // Recycling comes after compress, so the bytes are already written; the caller must
            // not draw this bitmap afterwards.
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
