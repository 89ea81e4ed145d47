/*
 * Decodes an image file at a power-of-two reduced size that stays at least 480x800, first reading
 * only its dimensions and then decoding the pixels once.
 */
package com.landemex.share.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 照片压缩：按 480x800 以内的采样率读出图片，上传前用。
 */
public class PictureUtil {

    public static Bitmap getSmallBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills outWidth and outHeight without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // Doubles while the next halving still keeps at least 480 wide and 800 high: 3000x4000
        // goes to 2 and 4, then stops because 3000/8 = 375 is under 480.
        while (options.outHeight / (inSampleSize * 2) >= reqHeight
                && options.outWidth / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
