/*
 * Collects a waybill code and hands it back to the calling screen. The code is either typed into
 * the field or read from a gallery picture; a decoded picture only fills the field, and only the
 * confirm button sends the field's text back and closes the screen. The back area finishes without
 * setting a result, so the caller receives the default canceled result.
 */
package com.landemex.share.zxing.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.landemex.share.R;
import com.landemex.share.utils.ToastUtils;

import java.io.InputStream;

/**
 * 扫描运单号。没有相机可用：这里是一个简单的替身界面，运单号可手工输入，或从相册选一张条码图片
 * 交给 zxing 识别。结果以 resultCode 11、extra "codedContent" 交回调用方（ReturnCommitActivity）。
 */
public class CaptureActivity extends Activity implements View.OnClickListener {

    /**
     * Extra key under which the caller reads the code; both sides must use the same key.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";
    /**
     * A custom result code rather than RESULT_OK (-1), so the caller has to check for 11.
     */
    private static final int RESULT_CODE_SCAN = 11;
    /**
     * Request code for the gallery pick, matched in onActivityResult.
     */
    private static final int PICK_IMAGE = 1;
    private EditText et_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        RelativeLayout relative_return = (RelativeLayout) findViewById(R.id.relative_return);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("扫描运单号");
        et_code = (EditText) findViewById(R.id.et_code);
        Button btn_album = (Button) findViewById(R.id.btn_album);
        Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
        relative_return.setOnClickListener(this);
        btn_album.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.relative_return) {
            finish();
        } else if (v.getId() == R.id.btn_album) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, PICK_IMAGE);
        } else if (v.getId() == R.id.btn_confirm) {
            // Trimmed, so a field of only spaces counts as empty and is refused with a toast.
            String code = et_code.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastUtils.toastShort(this, "请输入或识别运单号");
            } else {
                handleDecode(code);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled pick, a pick without a content URI, or any other request code does nothing.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String code = decode(data.getData());
            if (code == null) {
                ToastUtils.toastShort(this, "未识别到条码");
            } else {
                // The decoded code only fills the field; the user can still edit it and must
                // confirm it.
                et_code.setText(code);
            }
        }
    }

    /** 用 zxing 识别图片中的条码/二维码，识别不出返回 null */
    private String decode(Uri uri) {
        try {
            // Any failure opening or reading the picked picture ends in the generic catch below
            // and yields null.
            InputStream in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            if (bitmap == null) {
                return null;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // One int per pixel in ARGB form, rows packed with stride width; a 4000x3000 picture
            // needs 12,000,000 ints, about 48 MB.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            // zxing works on brightness; this source turns the ARGB pixels into grey values.
            RGBLuminanceSource luminance = new RGBLuminanceSource(width, height, pixels);
            // HybridBinarizer thresholds the grey values locally into black and white, and
            // MultiFormatReader tries every format it supports, so both barcodes and QR codes are
            // read.
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(luminance))).getText();
        } catch (NotFoundException e) {
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reached only from the confirm button, always with a non-empty trimmed code.
     */
    private void handleDecode(String code) {
        Intent intent = new Intent();
        intent.putExtra(DECODED_CONTENT_KEY, code);
        setResult(RESULT_CODE_SCAN, intent);
        finish();
    }
}
