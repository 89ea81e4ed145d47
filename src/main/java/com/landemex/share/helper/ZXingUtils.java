/*
 * Turns a non-empty string into a black-on-white QR code Bitmap, using UTF-8 for the content.
 */
package com.landemex.share.helper;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 用 zxing 生成二维码图片（邀请好友的链接）。
 */
public class ZXingUtils {

    /**
     * 宽高为 0（视图尚未测量）时按二维码本身的大小生成；内容为空或编码失败时返回 null。
     */
    public static Bitmap createQRImage(String url, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Negative sizes are raised to 0, which the library accepts and then renders at the
            // code's own size.
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE,
                    Math.max(width, 0), Math.max(height, 0), hints);
            // The matrix size is read back because it can differ from the requested width and
            // height.
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Row-major fill: with w = 25, module (3, 2) goes to index 2 * 25 + 3 = 53.
                    // Set modules become opaque black and all others opaque white.
                    pixels[y * w + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
