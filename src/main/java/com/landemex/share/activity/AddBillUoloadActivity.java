/*
 * Lets the user attach a photo of a qualification document, taken with the camera or picked from
 * the gallery. It shows a downscaled preview and stores an image path in shared preferences under
 * "zizhiImage". Whether a path is stored decides what a tap on the preview does: it opens
 * ShowBigPhotoActivity if a path exists, or the PhotoPopupwindow chooser if not. The chooser
 * starts the camera or gallery with startActivityForResult, and onActivityResult branches on the
 * request code to load the bitmap, update the preview and save the path. The stored path is
 * cleared on create and on delete, and the next button forwards the incoming intent's extras to
 * AddBillWaitUpdateActivity.
 */
package com.landemex.share.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landemex.share.R;
import com.landemex.share.helper.BillActivityManager;
import com.landemex.share.utils.FileStorage;
import com.landemex.share.utils.PicUtil;
import com.landemex.share.utils.PictureUtil;
import com.landemex.share.utils.SharePreferenceUtils;
import com.landemex.share.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class AddBillUoloadActivity extends BaseActivity implements View.OnClickListener {
    private TextView title;
    private TextView tv_delete;
    private ImageView iv_copy;
    private Button btn_next;
    // 照相获取图片
    private static final int REQUEST_CODE_CAPTURE_CAMEIA = 0;
    // 本地相册选择图片
    private static final int REQUEST_CODE_PICK_IMAGE = 1;
    public PicUtil picutil = new PicUtil();
    /**
     * Target file for the camera, set just before the camera is launched and read back in
     * onActivityResult. A gallery pick overwrites it with the resolved path. It starts as "" and
     * becomes null when getPicName finds no mounted external storage.
     */
    private String picPath = "";
    // 压缩后照片的保存路径
    private String picPaths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bill_uoload);
        // 初始化 清空 存储图像路径
        SharePreferenceUtils.cleanImage(this, "zizhiImage");
        initView();
        // Registration lets a BillActivityManager bulk finish close this screen too.
        BillActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BillActivityManager.getInstance().removeActivity(this);
    }

    private void initView() {
        RelativeLayout back = (RelativeLayout) findViewById(R.id.relative_return);
        back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.tv_title);
        title.setText("添加增票资质");
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        iv_copy = (ImageView) findViewById(R.id.iv_copy);
        btn_next = (Button) findViewById(R.id.btn_next);
        iv_copy.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_return:
                finish();
                break;
            case R.id.iv_copy:
                String path = SharePreferenceUtils.readUserImage("zizhiImage", this);
                // A non-empty stored path means a picture was already chosen, so the full-size
                // viewer opens. An empty path means nothing is attached yet, so the chooser
                // appears instead.
                if (path.length() > 0) {
                    Intent intent = new Intent(this, ShowBigPhotoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("path", path);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    // The constructor itself shows the popup, so the returned reference is not
                    // needed.
                    PhotoPopupwindow menuWindow = new PhotoPopupwindow(AddBillUoloadActivity.this, iv_copy);
                }
                break;
            case R.id.tv_delete:
                // This resets the preview to the placeholder image and clears the stored path, so
                // the next tap on the preview opens the chooser again.
                tv_delete.setVisibility(View.GONE);
                iv_copy.setImageResource(R.mipmap.shangchuanzheng);
                SharePreferenceUtils.cleanImage(this, "zizhiImage");
                break;
            case R.id.btn_next:
                // The next screen opens only when goLoginIfNoToken returns false.
                if (!StringUtils.goLoginIfNoToken(this)) {
                    Intent intent = new Intent(this, AddBillWaitUpdateActivity.class);
                    // putExtras(Intent) copies every extra of the incoming intent, so whatever the
                    // previous screen passed here flows on unchanged.
                    intent.putExtras(getIntent());
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Extends PopupWindow but builds and shows a separate PopupWindow held in popupWindow; only
     * that inner window is displayed and dismissed by this code.
     */
    public class PhotoPopupwindow extends PopupWindow {

        public PopupWindow popupWindow;

        public PhotoPopupwindow(Context context, View v) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.item_popupwindows, null);
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 使其聚集
            popupWindow.setFocusable(true);
            // 设置允许在外点击消失
            popupWindow.setOutsideTouchable(true);
            // 刷新状态
            popupWindow.update();
            // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
            ColorDrawable dw = new ColorDrawable(0x30000000);
            popupWindow.setBackgroundDrawable(dw);
            // 设置位置
            popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            // 设置动画
            view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2));

            popupWindow.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss() {
                    // On dismiss, the activity window's alpha is set back to fully opaque.
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);
                }
            });
            Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
            Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
            Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
            bt1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // 调用系统照相机
                    Creamephoto();
                    // The popup is closed right after the camera intent is fired; the result comes
                    // back through onActivityResult.
                    popupWindow.dismiss();
                }
            });
            bt2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // 调用系统相册
                    SelectPhoto();
                    popupWindow.dismiss();
                }
            });
            bt3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
        }
    }

    // 选择系统相册
    private void SelectPhoto() {
        Intent openAlbumIntent = new Intent(Intent.ACTION_PICK);
        openAlbumIntent.setType("image/*");
        // The chosen image comes back in onActivityResult under REQUEST_CODE_PICK_IMAGE, with its
        // Uri in the result intent's data.
        startActivityForResult(openAlbumIntent, REQUEST_CODE_PICK_IMAGE);
    }

    // 选择拍照
    protected void Creamephoto() {
        // 调用照相
        Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
        // picPath is set before launch because the camera writes to this file and returns no path;
        // onActivityResult relies on this field to find the photo.
        picPath = getPicName();
        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(picPath)));
        // For this extra, 1 requests high quality and 0 requests low quality.
        getImageByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        startActivityForResult(getImageByCamera, REQUEST_CODE_CAPTURE_CAMEIA);
    }

    /**
     * 拍照的文件路径，外部存储未挂载时返回 null
     */
    public String getPicName() {
        String name = null;
        // When storage is mounted, the name is the external storage root plus the current time in
        // milliseconds, such as "<root>/<millis>.jpg"; otherwise null is returned.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Date dt = new Date();
            name = Environment.getExternalStorageDirectory().toString() + "/" + dt.getTime() + ".jpg";
        }
        return name;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any result other than RESULT_OK, such as a cancelled camera or picker, shows the failure
        // toast and changes nothing.
        if (resultCode != Activity.RESULT_OK) {
            Toast.makeText(this, "选取头像失败", Toast.LENGTH_SHORT).show();
        } else {
            switch (requestCode) {
                case REQUEST_CODE_CAPTURE_CAMEIA:
                    // This guards against getPicName having returned null or the field still being
                    // its initial empty string.
                    if (picPath == null || picPath.length() == 0) {
                        Toast.makeText(this, "选取头像失败", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // 保存照相上传的图片
                    Bitmap bitmap = PictureUtil.getSmallBitmap(picPath);// 压缩照片处理
                    try {
                        // 根据系统版本决定压缩后图片的保存路径
                        if (Build.VERSION.SDK_INT >= 24) {
                            FileStorage fileStorage = new FileStorage();
                            File photoFile = fileStorage.createCropFile();
                            picPaths = photoFile.toString();
                        } else {
                            String path = Environment.getExternalStorageDirectory().toString() + "/Youyu/headPortrait/";
                            File myPath = new File(path);
                            if (!myPath.exists()) {
                                myPath.mkdirs();
                            }
                            // The extension is taken from the last dot of the camera path, so
                            // "<root>/<millis>.jpg" yields ".jpg" and the new name is
                            // "<dir><now>.jpg".
                            String format = picPath.substring(picPath.lastIndexOf('.'));
                            picPaths = path + (new Date()).getTime() + format;
                        }
                        // The downscaled bitmap is written to picPaths and also shown as the
                        // preview. The preference, however, records picPath, the camera's own
                        // file.
                        saveBitmap(picPaths, bitmap);// 为压缩后的图片重命名
                        iv_copy.setImageBitmap(bitmap);
                        tv_delete.setVisibility(View.VISIBLE);
                        SharePreferenceUtils.saveUserImage("zizhiImage", picPath, this);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case REQUEST_CODE_PICK_IMAGE:
                    // 从媒体库查询所选图片的文件路径，查询不到时使用 Uri 的路径
                    Uri uri = intent.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = this.getContentResolver().query(uri, proj, null, null, null);
                    String picpath = null;
                    // The path comes from the DATA column of the first row the media store
                    // returns. If the query gives no cursor, the Uri's own path is used instead.
                    if (cursor != null) {
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        picpath = cursor.getString(column_index);// 获取图像路径
                        picPath = picpath;
                    } else {
                        picPath = uri.getPath();
                    }
                    // The picked file is decoded downscaled for the preview. Only its path is
                    // saved; no copy is written.
                    Bitmap bitmap2 = PictureUtil.getSmallBitmap(picPath);
                    iv_copy.setImageBitmap(bitmap2);
                    tv_delete.setVisibility(View.VISIBLE);
                    SharePreferenceUtils.saveUserImage("zizhiImage",picPath, this);
                    break;
                default:
                    break;
            }
        }
    }

    /*
     * 将图片以 PNG 格式写入指定路径，已存在的文件会被覆盖
     */
    public void saveBitmap(String bitName, Bitmap bm) throws IOException {
        // An existing file is deleted and recreated empty, so each save fully replaces the
        // previous contents.
        File f = new File(bitName);
        if (f.exists()) {
            f.delete();
        }
        f.createNewFile();

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
        try {
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
