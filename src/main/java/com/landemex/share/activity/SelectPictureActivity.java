/*
 * Lets the user pick one or more images through the system content picker and returns them to the
 * caller as local file paths. onCreate opens the chooser, and onActivityResult collects the
 * returned URIs, applies the limit of five pictures, and copies each URI through copyToCache. It
 * then finishes with the list under "intent_selected_picture". If the user cancels, the request
 * code is wrong or no data arrives, it finishes with RESULT_CANCELED and no extras.
 */
package com.landemex.share.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 选择照片：交给系统相册（ACTION_GET_CONTENT，可多选），把选中的图片复制到本应用的缓存目录，
 * 以文件路径列表 "intent_selected_picture" 返回。已选的 "allSelectedPicture" 与本次合计最多 5 张。
 */
public class SelectPictureActivity extends Activity {

    private static final int MAX_PICTURE = 5;
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The chooser opens only on a fresh start, so a recreated activity does not open a second
        // picker over the first.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(Intent.createChooser(intent, "选择照片"), PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK || resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ArrayList<Uri> uris = new ArrayList<Uri>();
        // A multi-selection arrives as ClipData, while a single pick may only fill getData. Both
        // are checked, and ClipData wins when it is present.
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        ArrayList<String> selected = getIntent().getStringArrayListExtra("allSelectedPicture");
        // The caller's existing pictures count against the limit. If the caller holds 3 and the
        // user picks 4, room is 2, so only the first two successful copies are kept. If the caller
        // already holds 5 or more, room is zero or negative, the loop never runs, and the result
        // is an empty list that is still sent with RESULT_OK.
        int room = MAX_PICTURE - (selected == null ? 0 : selected.size());
        ArrayList<String> paths = new ArrayList<String>();
        for (int i = 0; i < uris.size() && paths.size() < room; i++) {
            String path = copyToCache(uris.get(i));
            // A failed copy is skipped and does not use up room, so a later URI can take its slot.
            if (path != null) {
                paths.add(path);
            }
        }
        Intent result = new Intent();
        result.putExtra("intent_selected_picture", paths);
        setResult(RESULT_OK, result);
        finish();
    }

    /** 把选中的图片复制成本地文件，返回其路径；同一图片得到同一路径 */
    private String copyToCache(Uri uri) {
        // A file: URI already names a local path, so it is returned without copying.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The cache file name comes from the hex hashCode of the URI string. Picking the same URI
        // again overwrites the same file instead of adding a new one.
        File file = new File(getCacheDir(), "pick_" + Integer.toHexString(uri.toString().hashCode()) + ".jpg");
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // Returning null tells the loop in onActivityResult to skip this URI.
            return null;
        }
    }
}
