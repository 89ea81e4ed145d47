/*
 * Collects an applicant's identity details and photos, and enables the next step only when every
 * required item is present. Text watchers, photo results and the delete icons each set a 0/1 flag
 * field and post a notification through ObserverManager. observerUpData then rechecks all the
 * flags and either greys btn_next with a reminder toast or turns it green and routes to
 * CreditAuthFamilyActivity (student) or CreditJobDetailActivity (non-student). Photos come from
 * the camera or the gallery through a bottom popup, and photoType carries the tapped slot across
 * the round trip to onActivityResult. A second popup shows carrier-specific instructions for the
 * phone service password.
 */
package com.landemex.share.activity;

import android.app.AlertDialog;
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.landemex.share.R;
import com.landemex.share.helper.ActivityManager;
import com.landemex.share.helper.IDCard;
import com.landemex.share.observer.ObserverListener;
import com.landemex.share.observer.ObserverManager;
import com.landemex.share.utils.FileStorage;
import com.landemex.share.utils.PicUtil;
import com.landemex.share.utils.PictureUtil;
import com.landemex.share.utils.SharePreferenceUtils;
import com.landemex.share.utils.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * Description: 信用授权页面
 */
public class CreditAuthorizeActivity extends BaseActivity implements View.OnClickListener, ObserverListener {
    private TextView tvTitle;
    private RelativeLayout re_select_income;
    private AlertDialog dialog;
    /**
     * iv1 and iv2 are assigned only when the identity dialog is inflated in the re_select_income
     * case. They are used by the ll_1 and ll_2 cases, whose views exist only inside that dialog.
     */
    private ImageView iv1, iv2, iv_phone_tishi, iv_face_photo,
            iv_back_photo, iv_half_photo, iv_student_card,
            iv_delete_face, iv_delete_back, iv_delete_half, iv_delete_student;
    private LinearLayout ll_living_body, ll_student;
    private EditText et_shenfen_type, //身份类型
            et_name,
            et_CardID,
            et_phonePsw,
            et_address;

    private Button btn_next;
    /**
     * These three codes must stay distinct, because onActivityResult branches on them.
     * REQUEST_CODE_CROP is never passed to startActivityForResult here, so it falls into the
     * default branch.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 1;//相册
    private static final int REQUEST_CODE_CAPTURE_CAMEIA = 0;//照相机
    private static final int REQUEST_CODE_CROP = 2;//剪切图片

    /**
     * Shared between Creamephoto, which sets it to the camera's output file before launching, and
     * onActivityResult, which reads it back. The gallery branch overwrites it with the queried
     * file path.
     */
    private String picPath = "";//图片路径
    /**
     * Holds exactly one of the two literals "学生" or "非学生". observerUpData, the dialog and the
     * ll_student visibility all compare against these exact strings, so any other value makes
     * observerUpData do nothing.
     */
    private String shenfen = "学生";

    public PicUtil picutil = new PicUtil();
    /**
     * It starts at 2 rather than 0. Because observerUpData only tests for == 0, the identity type
     * counts as filled until the ll_1 case or the et_shenfen_type watcher overwrites it.
     */
    private int getdatashenfen = 2;
    /**
     * Each getdata flag is 0 when its item is missing and 1 when it is present, and observerUpData
     * treats only 0 as missing.
     */
    private int getdataname = 0;
    private int getdataIDCard = 0;
    private int getdataPhone = 0;
    private int getdataAddress = 0;
    /**
     * getdataIV1 to getdataIV4 match photoType 1 to 4 and the preference keys Image1 to Image4.
     * Only the student path requires getdataIV4.
     */
    private int getdataIV1 = 0;
    private int getdataIV2 = 0;
    private int getdataIV3 = 0;
    private int getdataIV4 = 0;
    /**
     * The values are 1 for the face photo, 2 for the back photo, 3 for the half photo and 4 for
     * the student card. It is set by the slot tap in onClick before the popup opens, and read
     * later in onActivityResult to pick the ImageView, flag and key.
     */
    private int photoType;//拍照事件标记

    /**
     * This path holds the compressed copy written by saveBitmap in the camera branch. The slot
     * preference still stores the original picPath.
     */
    private String picPaths;//图片收到路径

    private TextView tv_idcard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_authorize);
        initView();
        //设置Activity 异常统计
        MobclickAgent.setCatchUncaughtExceptions(true);//错误采集开关
        // The activity registers as an observer here and unregisters in onDestroy. Every
        // notifyObserver call in this class therefore comes back to observerUpData while the
        // activity is alive.
        ObserverManager.getInstance().add(this);//添加通知
        //删除图片的缓存路径
        SharePreferenceUtils.cleanImage(this, "Image1");
        // All four keys are cleared on creation because onClick treats a non-empty saved path as
        // an existing photo. Without this, a path left from an earlier session would open the
        // viewer instead of the picker.
        SharePreferenceUtils.cleanImage(this, "Image2");
        SharePreferenceUtils.cleanImage(this, "Image3");
        SharePreferenceUtils.cleanImage(this, "Image4");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CreditAuthorizeActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CreditAuthorizeActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here keeps later notifications from reaching the views of a destroyed
        // activity.
        ActivityManager.getInstance().removeActivity(this);
        ObserverManager.getInstance().remove(this);
    }

    /**
     * Binds the views, wires the click targets to onClick, and attaches one TextWatcher per field.
     * Each watcher maps the field's content to its flag and then notifies.
     */
    private void initView() {
        RelativeLayout back = (RelativeLayout) findViewById(R.id.relative_return);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("信用授权");
        re_select_income = (RelativeLayout) findViewById(R.id.re_select_income);//身份选择
        et_shenfen_type = (EditText) findViewById(R.id.et_shenfen_type);
        et_name = (EditText) findViewById(R.id.et_name);

        tv_idcard = (TextView) findViewById(R.id.tv_idcard);
        et_CardID = (EditText) findViewById(R.id.et_CardID);
        et_phonePsw = (EditText) findViewById(R.id.et_phonePsw);
        iv_phone_tishi = (ImageView) findViewById(R.id.iv_phone_tishi);
        et_address = (EditText) findViewById(R.id.et_address);

        iv_face_photo = (ImageView) findViewById(R.id.iv_face_photo);
        iv_back_photo = (ImageView) findViewById(R.id.iv_back_photo);

        iv_half_photo = (ImageView) findViewById(R.id.iv_half_photo);
        ll_living_body = (LinearLayout) findViewById(R.id.ll_living_body);
        ll_student = (LinearLayout) findViewById(R.id.ll_student);

        iv_student_card = (ImageView) findViewById(R.id.iv_student_card);


        btn_next = (Button) findViewById(R.id.btn_next);
        iv_delete_face = (ImageView) findViewById(R.id.iv_delete_face);
        iv_delete_back = (ImageView) findViewById(R.id.iv_delete_back);
        iv_delete_half = (ImageView) findViewById(R.id.iv_delete_half);
        iv_delete_student = (ImageView) findViewById(R.id.iv_delete_student);

        // btn_next and ll_student get no listener here. btn_next receives its click behaviour only
        // from observerUpData, so its listener is replaced on every notification.
        back.setOnClickListener(this);
        re_select_income.setOnClickListener(this);
        iv_phone_tishi.setOnClickListener(this);
        iv_face_photo.setOnClickListener(this);
        iv_back_photo.setOnClickListener(this);
        iv_half_photo.setOnClickListener(this);
        ll_living_body.setOnClickListener(this);
        iv_student_card.setOnClickListener(this);
        iv_delete_face.setOnClickListener(this);
        iv_delete_back.setOnClickListener(this);
        iv_delete_half.setOnClickListener(this);
        iv_delete_student.setOnClickListener(this);

        //手输身份证
        et_CardID.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An ID is checked only at exactly 18 characters, and the flag is set to 1 only
                // when IDValidate returns "正确". Lengths other than 18 reset the label, set
                // getdataIDCard to 0 and notify. For example, deleting one digit from a valid ID
                // clears the flag.
                if (s.length() == 18) {
                    //判断身份证是否正确
                    if (IDCard.IDValidate(s.toString()).equals("正确")) {
                        getdataIDCard = 1;
                        ObserverManager.getInstance().notifyObserver("信息改变");
                        tv_idcard.setText("身份证号");
                        tv_idcard.setTextColor(getResources().getColor(R.color.black_6));
                    } else {
                        tv_idcard.setText("身份证号码错误");
                        getdataIDCard = 0;
                        ObserverManager.getInstance().notifyObserver("信息改变");
                        tv_idcard.setTextColor(getResources().getColor(R.color.red_02));
                    }
                } else {
                    tv_idcard.setText("身份证号");
                    tv_idcard.setTextColor(getResources().getColor(R.color.black_6));
                    getdataIDCard = 0;
                    ObserverManager.getInstance().notifyObserver("信息改变");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //判断是否填写信息
        et_shenfen_type.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged also fires on programmatic setText. When tv_sure writes the chosen
                // type into this field, getdatashenfen is therefore set back to 1 after the ll_1
                // or ll_2 case changed it.
                if (s.length() > 0) {
                    getdatashenfen = 1;
                    ObserverManager.getInstance().notifyObserver("信息改变");
                } else {
                    getdatashenfen = 0;
                    ObserverManager.getInstance().notifyObserver("信息改变");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text counts as filled. A single space, for example, sets
                // getdataname to 1.
                if (s.length() > 0) {
                    getdataname = 1;
                    ObserverManager.getInstance().notifyObserver("信息改变");
                } else {
                    getdataname = 0;
                    ObserverManager.getInstance().notifyObserver("信息改变");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_phonePsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The field counts as filled only at exactly 6 characters. Typing a 5th character
                // leaves the flag at 0, the 6th sets it to 1, and a 7th resets it to 0.
                if (s.length() == 6) {
                    getdataPhone = 1;
                    ObserverManager.getInstance().notifyObserver("信息改变");
                } else {
                    getdataPhone = 0;
                    ObserverManager.getInstance().notifyObserver("信息改变");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // As with the name field, any non-empty text sets getdataAddress to 1, and
                // clearing the field sets it back to 0.
                if (s.length() > 0) {
                    getdataAddress = 1;
                    ObserverManager.getInstance().notifyObserver("信息改变");
                } else {
                    getdataAddress = 0;
                    ObserverManager.getInstance().notifyObserver("信息改变");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Handles the activity's own views and also the identity dialog's views (tv_sure, tv_cancle,
     * ll_1, ll_2), since the dialog registers this same listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_return:
                finish();
                break;
            case R.id.iv_phone_tishi:
                // The constructor shows the popup immediately, so the new instance does not need
                // to be kept.
                new phonePswPopupWindow(this, iv_phone_tishi);
                break;
            case R.id.iv_face_photo:
                // photoType must be set before the popup or viewer opens, because the picker
                // result arrives later in onActivityResult and is routed by this value alone.
                photoType = 1;
                final String path1 = SharePreferenceUtils.readUserImage("Image1", this);
                // When a path is already saved, the tap opens the full-size viewer instead of the
                // picker. To replace a photo, the user must first tap its delete icon, which
                // clears the key.
                if (path1.length() > 0) {
                    Intent intent = new Intent(this, ShowBigPhotoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("path", path1);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    new PhotoPopupwindow(this, iv_face_photo);
                }

                break;
            case R.id.iv_delete_face:
                // Deleting a photo undoes what onActivityResult set. It restores the placeholder
                // image, clears the saved key so the next tap opens the picker, drops the flag to
                // 0, notifies so btn_next is rechecked, and hides the delete icon.
                iv_face_photo.setImageResource(R.mipmap.shenfenzhengmian);
                SharePreferenceUtils.cleanImage(this, "Image1");
                getdataIV1 = 0;
                ObserverManager.getInstance().notifyObserver("改变信息");
                iv_delete_face.setVisibility(View.INVISIBLE);
                break;
            case R.id.iv_back_photo:
                photoType = 2;
                final String path2 = SharePreferenceUtils.readUserImage("Image2", this);
                if (path2.length() > 0) {
                    Intent intent = new Intent(this, ShowBigPhotoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("path", path2);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    new PhotoPopupwindow(this, iv_back_photo);
                }
                break;
            case R.id.iv_delete_back:
                iv_back_photo.setImageResource(R.mipmap.shenfenfanmian);
                SharePreferenceUtils.cleanImage(this, "Image2");
                getdataIV2 = 0;
                ObserverManager.getInstance().notifyObserver("改变信息");
                iv_delete_back.setVisibility(View.INVISIBLE);
                break;
            case R.id.iv_delete_student:
                iv_student_card.setImageResource(R.mipmap.xueshengzheng);
                SharePreferenceUtils.cleanImage(this, "Image4");
                getdataIV4 = 0;
                ObserverManager.getInstance().notifyObserver("改变信息");
                iv_delete_student.setVisibility(View.INVISIBLE);
                break;
            // This only shows a toast. No flag is tied to it, so it does not affect
            // observerUpData.
            case R.id.ll_living_body:
                //此处为活体检测接入口
                ToastUtils.toastShort(this, "等待SDK签约中....");
                break;
            case R.id.iv_half_photo:
                photoType = 3;
                final String path3 = SharePreferenceUtils.readUserImage("Image3", this);
                if (path3.length() > 0) {
                    Intent intent = new Intent(this, ShowBigPhotoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("path", path3);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    new PhotoPopupwindow(this, iv_half_photo);
                }
                break;
            case R.id.iv_delete_half:
                iv_half_photo.setImageResource(R.mipmap.shenfenshouchi);

                SharePreferenceUtils.cleanImage(this, "Image3");
                getdataIV3 = 0;
                ObserverManager.getInstance().notifyObserver("改变信息");
                iv_delete_half.setVisibility(View.INVISIBLE);
                break;
            case R.id.iv_student_card:
                photoType = 4;
                final String path4 = SharePreferenceUtils.readUserImage("Image4", this);
                if (path4.length() > 0) {
                    Intent intent = new Intent(this, ShowBigPhotoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("path", path4);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    new PhotoPopupwindow(this, iv_student_card);
                }
                break;
            case R.id.re_select_income:

                // A new dialog is created on every tap, and the dialog field always points to the
                // latest one, which tv_sure and tv_cancle dismiss.
                dialog = new AlertDialog.Builder(this).create();
                View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_shenfen,
                        null);
                // show() comes before setContentView, so the inflated layout replaces the dialog
                // window's own content.
                dialog.show();
                dialog.getWindow().setContentView(view);

                LinearLayout linearLayout1 = (LinearLayout) view.findViewById(R.id.ll_1);
                LinearLayout linearLayout2 = (LinearLayout) view.findViewById(R.id.ll_2);
                iv1 = (ImageView) view.findViewById(R.id.iv_green1);
                iv2 = (ImageView) view.findViewById(R.id.iv_green2);

                // The check mark reflects the current shenfen value, so reopening the dialog shows
                // the last choice.
                if (shenfen.equals("学生")) {
                    iv1.setImageResource(R.mipmap.lvsexuanze);
                } else if (shenfen.equals("非学生")) {
                    iv2.setImageResource(R.mipmap.lvsexuanze);
                }
                TextView tvCancle = (TextView) view.findViewById(R.id.tv_cancle);
                TextView tvSure = (TextView) view.findViewById(R.id.tv_sure);

                tvCancle.setOnClickListener(this);
                tvSure.setOnClickListener(this);
                linearLayout1.setOnClickListener(this);
                linearLayout2.setOnClickListener(this);
                break;
            // The chosen value is written into et_shenfen_type, and its watcher then sets
            // getdatashenfen to 1 and notifies. The student-card block is shown only for the
            // student value.
            case R.id.tv_sure:
                dialog.dismiss();
                et_shenfen_type.setText(shenfen);
                if (shenfen.equals("学生")) {
                    ll_student.setVisibility(View.VISIBLE);

                } else if (shenfen.equals("非学生")) {
                    ll_student.setVisibility(View.GONE);
                }
                break;
            // Cancel does not undo an ll_1 or ll_2 choice made in this dialog, because shenfen was
            // already changed there. Only the field text stays unchanged, while ll_student still
            // follows the new shenfen.
            case R.id.tv_cancle:
                dialog.dismiss();
                if (shenfen.equals("学生")) {
                    ll_student.setVisibility(View.VISIBLE);

                } else if (shenfen.equals("非学生")) {
                    ll_student.setVisibility(View.GONE);
                }
                break;
            // Selecting a row swaps the two check images and sets shenfen right away. The
            // getdatashenfen value set here holds until tv_sure's setText triggers the field
            // watcher.
            case R.id.ll_1:
                iv1.setImageResource(R.mipmap.lvsexuanze);
                iv2.setImageResource(R.mipmap.pay_check_no);
                shenfen = "学生";
                getdatashenfen = 0;
                ObserverManager.getInstance().notifyObserver("改变信息");
                break;
            case R.id.ll_2:
                iv1.setImageResource(R.mipmap.pay_check_no);
                iv2.setImageResource(R.mipmap.lvsexuanze);
                shenfen = "非学生";
                getdatashenfen = 1;
                ObserverManager.getInstance().notifyObserver("改变信息");
                break;
        }
    }

    /*
        * 照片处理pi操作
        * */
    public class PhotoPopupwindow extends PopupWindow {
        /**
         * The visible popup is this inner PopupWindow. The enclosing PopupWindow object itself is
         * never shown.
         */
        public PopupWindow popupWindow;

        @SuppressWarnings("deprecation")
        public PhotoPopupwindow(Context context, View parent) {
            View view = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.item_popupwindows, null);
            /**
             * 拍照 从相册取
             * */
            popupWindow = new PopupWindow(view,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.update();
            // A background drawable is set so that outside touches can dismiss the popup. The
            // translucent colour tints the popup area.
            ColorDrawable dw = new ColorDrawable(0x30000000);
            popupWindow.setBackgroundDrawable(dw);

            // The popup is anchored to the bottom of the parent view's window. The x and y offsets
            // of 0 place it flush with that edge.
            popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            // 加载动画
            view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2));
            // This popup does not dim the window itself, so the alpha reset to 1 here only
            // restores full opacity.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    //窗口结束变为原来的透明度
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);
                }
            });
            Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
            Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
            Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
            // The popup is dismissed after the intent is launched. The result still arrives in
            // onActivityResult using the photoType set earlier.
            bt1.setOnClickListener(new View.OnClickListener() {//拍照
                @Override
                public void onClick(View v) {
                    Creamephoto();
                    popupWindow.dismiss();
                }
            });
            bt2.setOnClickListener(new View.OnClickListener() {//选择相册
                @Override
                public void onClick(View v) {
                    SelectPhoto();
                    popupWindow.dismiss();
                }
            });

            bt3.setOnClickListener(new View.OnClickListener() {//取消
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
        }
    }

    /**
     * 手机内容密码弹框
     */
    public class phonePswPopupWindow extends PopupWindow implements View.OnClickListener {
        /**
         * popupWindow is shown by the constructor. btn_OK dismisses it, and that triggers the
         * alpha restore below.
         */
        public PopupWindow popupWindow;
        private final TextView tv_move, tv_union, tv_telecom;
        private LinearLayout ll_move, ll_union, ll_telecom;
        private View view1, view2, view3;
        private TextView tv_method_one, tv_method_two;

        @SuppressWarnings("deprecation")
        public phonePswPopupWindow(Context context, View parent) {
            View view = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.auth_layout_popupwindow, null);
            popupWindow = new PopupWindow(view,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.update();
            ColorDrawable dw = new ColorDrawable(0x30000000);
            popupWindow.setBackgroundDrawable(dw);
            popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            // 加载动画
            view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2));
            //弹框显示时窗口变暗

            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.3f;
            getWindow().setAttributes(lp);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    //窗口结束变为原来的透明度
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1f;
                    getWindow().setAttributes(lp);
                }
            });
            tv_move = (TextView) view.findViewById(R.id.tv_move);//移动
            tv_union = (TextView) view.findViewById(R.id.tv_union);//联通
            tv_telecom = (TextView) view.findViewById(R.id.tv_telecom);//电信

            ll_move = (LinearLayout) view.findViewById(R.id.ll_move);//移动
            ll_union = (LinearLayout) view.findViewById(R.id.ll_union);//联通
            ll_telecom = (LinearLayout) view.findViewById(R.id.ll_telecom);//电信

            view1 = view.findViewById(R.id.view1);
            view2 = view.findViewById(R.id.view2);
            view3 = view.findViewById(R.id.view3);
            // The first carrier tab starts selected: green text and underline, with its two
            // instruction lines filled in.
            tv_move.setTextColor(getResources().getColor(R.color.green));
            view1.setBackgroundColor(getResources().getColor(R.color.green));

            tv_method_one = (TextView) view.findViewById(R.id.tv_method_one);//第一步
            tv_method_two = (TextView) view.findViewById(R.id.tv_method_two);//第二步
            tv_method_one.setText("发短信MMCZ到10086,或拔打10086转人工查询");
            tv_method_two.setText("手机登录10086.cn，初始密码为您手机后6位，点“忘记密码”重新设置");
            Button btn_Ok = (Button) view.findViewById(R.id.btn_OK);
            ll_move.setOnClickListener(this);
            ll_union.setOnClickListener(this);
            ll_telecom.setOnClickListener(this);
            btn_Ok.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_move:
                    tv_move.setTextColor(getResources().getColor(R.color.green));
                    view1.setBackgroundColor(getResources().getColor(R.color.green));

                    tv_union.setTextColor(getResources().getColor(R.color.black_3));
                    view2.setBackgroundColor(getResources().getColor(R.color.gray_f5));
                    tv_telecom.setTextColor(getResources().getColor(R.color.black_3));
                    view3.setBackgroundColor(getResources().getColor(R.color.gray_f5));
                    tv_method_one.setText("请发短信MMCZ到10086,或者拔打10086转人工查询");
                    tv_method_two.setText("手机登录10086.cn，初始密码为您手机后6位，点“忘记密码”重新设置");

                    break;
                case R.id.ll_union:
                    tv_move.setTextColor(getResources().getColor(R.color.black_3));
                    view1.setBackgroundColor(getResources().getColor(R.color.gray_f5));

                    tv_union.setTextColor(getResources().getColor(R.color.green));
                    view2.setBackgroundColor(getResources().getColor(R.color.green));

                    tv_telecom.setTextColor(getResources().getColor(R.color.black_3));
                    view3.setBackgroundColor(getResources().getColor(R.color.gray_f5));
                    tv_method_one.setText("发短信“MMCZ#6位新密码”至10010,或拔打10010转人工查询");
                    tv_method_two.setText("手机登录wap.10010.cn，初始密码为您手机后6位，点“忘记密码”重新设置");

                    break;
                case R.id.ll_telecom:
                    tv_move.setTextColor(getResources().getColor(R.color.black_3));
                    view1.setBackgroundColor(getResources().getColor(R.color.gray_f5));

                    tv_union.setTextColor(getResources().getColor(R.color.black_3));
                    view2.setBackgroundColor(getResources().getColor(R.color.gray_f5));

                    tv_telecom.setTextColor(getResources().getColor(R.color.green));
                    view3.setBackgroundColor(getResources().getColor(R.color.green));
                    tv_method_one.setText("编辑“503#机主名称#身份证号码”发送至10001,或拔打10000转人工查询");
                    tv_method_two.setText("手机登录wapzt.189.cn，初始密码为您手机后6位，点“忘记密码”重新设置");

                    break;
                case R.id.btn_OK:
                    popupWindow.dismiss();
                    break;
            }
        }
    }

    @Override
    public void observerUpData(String content) {
        // The non-student path requires eight flags and skips getdataIV4. For example, with all
        // text filled and photos 1 to 3 present, a non-student goes green even with no student
        // card.
        if (shenfen.equals("非学生")) {
            if (getdatashenfen == 0 || getdataname == 0||getdataPhone == 0||getdataIDCard == 0||getdataAddress==0
                    ||getdataIV1 == 0|| getdataIV2 == 0|| getdataIV3 == 0) {
                btn_next.setBackgroundColor(getResources().getColor(R.color.gray_0c));
                btn_next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils.toastLong(CreditAuthorizeActivity.this, "请完善信息再进行操作");
                    }
                });
            } else {
                btn_next.setBackgroundColor(getResources().getColor(R.color.green));
                btn_next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(CreditAuthorizeActivity.this,
                                CreditJobDetailActivity.class));
                    }
                });
            }
        } else if (shenfen.equals("学生")) {
            // The student path requires all nine flags, including getdataIV4 for the student card.
            // Deleting that photo sets it to 0 and greys the button again.
            if (getdatashenfen == 0 || getdataname == 0||getdataPhone == 0||getdataIDCard == 0||getdataAddress==0
                    ||getdataIV1 == 0|| getdataIV2 == 0|| getdataIV3 == 0|| getdataIV4 == 0) {
                btn_next.setBackgroundColor(getResources().getColor(R.color.gray_0c));
                btn_next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils.toastLong(CreditAuthorizeActivity.this, "请完善信息再进行操作");
                    }
                });
            } else {
                btn_next.setBackgroundColor(getResources().getColor(R.color.green));
                btn_next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(CreditAuthorizeActivity.this,
                                CreditAuthFamilyActivity.class));
                    }
                });
            }
        }
    }

    /**
     * Function : 打开相册选择照片.
     *
     */
    private void SelectPhoto() {
        // ACTION_PICK with an image MIME type opens a gallery picker. The selected content Uri
        // returns in onActivityResult under REQUEST_CODE_PICK_IMAGE.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent,
                REQUEST_CODE_PICK_IMAGE);
    }

    /**
     * Function : 打开系统相机拍照.
     *
     */
    protected void Creamephoto() {
        // picPath is set to a new timestamped file before launch and passed as EXTRA_OUTPUT, so
        // the camera writes the full image there. The result intent is then not needed, and
        // onActivityResult reads the file from picPath.
        Intent getImageByCamera = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        picPath = getPicName();
        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(picPath)));
        getImageByCamera.putExtra(
                MediaStore.EXTRA_VIDEO_QUALITY,
                1);
        startActivityForResult(getImageByCamera,
                REQUEST_CODE_CAPTURE_CAMEIA);
    }

    /**
     * This returns null when external storage is not mounted. Otherwise it returns a root-level
     * .jpg named by epoch milliseconds, for example ".../123.jpg" when getTime() is 123.
     */
    public String getPicName() {
        String picPath = null;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            Date date = new Date();
            picPath = Environment.getExternalStorageDirectory().toString()
                    + "/" + date.getTime() + ".jpg";
        }
        return picPath;
    }


    /**
     * Any result other than -1 (Activity.RESULT_OK), including a user cancel, only shows the
     * failure toast. Both success branches then fill the slot named by photoType.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != -1) {
            Toast.makeText(this, "选取头像失败", Toast.LENGTH_SHORT).show();
        } else {
            switch (requestCode) {
                case REQUEST_CODE_PICK_IMAGE:
                    // The returned Uri's DATA column is queried to get a file path for
                    // PictureUtil. When the query returns no cursor, the Uri's own path is used
                    // instead.
                    Uri uri = data.getData();
                    //查询所选图片的文件路径
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                    if (cursor != null) {
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        picPath = cursor.getString(column_index);
                    } else {
                        picPath = uri.getPath();
                    }
                    // The photoType branches below, like those in the camera branch, each do the
                    // same four things for their slot: show the bitmap, set the flag to 1 and
                    // notify, save picPath under the slot's key, and show the delete icon.
                    Bitmap newBmaps = PictureUtil.getSmallBitmap(picPath);
                    if (photoType == 1) {
                        iv_face_photo.setImageBitmap(newBmaps);
                        getdataIV1 = 1;
                        ObserverManager.getInstance().notifyObserver("改变信息");
                        SharePreferenceUtils.saveUserImage("Image1", picPath, this);
                        iv_delete_face.setVisibility(View.VISIBLE);
                    } else if (photoType == 2) {
                        iv_back_photo.setImageBitmap(newBmaps);
                        getdataIV2 = 1;
                        ObserverManager.getInstance().notifyObserver("改变信息");
                        SharePreferenceUtils.saveUserImage("Image2", picPath, this);
                        iv_delete_back.setVisibility(View.VISIBLE);
                    } else if (photoType == 3) {
                        iv_half_photo.setImageBitmap(newBmaps);
                        getdataIV3 = 1;
                        ObserverManager.getInstance().notifyObserver("改变信息");
                        SharePreferenceUtils.saveUserImage("Image3", picPath, this);
                        iv_delete_half.setVisibility(View.VISIBLE);

                    } else if (photoType == 4) {
                        iv_student_card.setImageBitmap(newBmaps);
                        getdataIV4 = 1;
                        ObserverManager.getInstance().notifyObserver("改变信息");
                        SharePreferenceUtils.saveUserImage("Image4", picPath, this);
                        iv_delete_student.setVisibility(View.VISIBLE);
                    }
                    break;
                case REQUEST_CODE_CAPTURE_CAMEIA:
                    // This guards the case where getPicName returned null or the path is empty, so
                    // no slot is updated.
                    if (picPath == null || picPath.length() == 0) {
                        Toast.makeText(this, "选取头像失败", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    Bitmap newBmap = PictureUtil.getSmallBitmap(picPath);
                    //压缩后另存一份
                    try {
                        // On API 24 and above, FileStorage supplies the copy's location. Below
                        // that, a folder under external storage is used and created if missing.
                        if (Build.VERSION.SDK_INT >= 24) {
                            picPaths = new FileStorage().createCropFile().toString();
                        } else {
                            String url = Environment.getExternalStorageDirectory().toString()
                                    + "/Youyu/headPortrait/";
                            File file = new File(url);
                            if (!file.exists()) {
                                file.mkdir();
                            }
                            // The copy takes a fresh timestamp plus the original extension found
                            // from the last '.'. For example, picPath "/x/123.jpg" at time 456
                            // gives ".../headPortrait/456.jpg".
                            picPaths = url + (new Date()).getTime() + picPath.substring(picPath.lastIndexOf('.'));
                        }
                        // An IOException here is only printed. The slot is still filled below,
                        // because the preview comes from newBmap and the stored path is picPath.
                        saveBitmap(picPaths, newBmap);//保存
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (photoType == 1) {
                        iv_face_photo.setImageBitmap(newBmap);
                        getdataIV1 = 1;
                        ObserverManager.getInstance().notifyObserver("改变信息");
                        // The saved key holds the camera's original file, picPath, not the
                        // compressed copy in picPaths. This is what the viewer opens on the next
                        // tap.
                        SharePreferenceUtils.saveUserImage("Image1", picPath, this);
                        iv_delete_face.setVisibility(View.VISIBLE);
                    } else if (photoType == 2) {
                        iv_back_photo.setImageBitmap(newBmap);
                        getdataIV2 = 1;
                        ObserverManager.getInstance().notifyObserver("改变信息");
                        SharePreferenceUtils.saveUserImage("Image2", picPath, this);
                        iv_delete_back.setVisibility(View.VISIBLE);

                    } else if (photoType == 3) {
                        iv_half_photo.setImageBitmap(newBmap);
                        getdataIV3 = 1;
                        ObserverManager.getInstance().notifyObserver("改变信息");
                        SharePreferenceUtils.saveUserImage("Image3", picPath, this);
                        iv_delete_half.setVisibility(View.VISIBLE);

                    } else if (photoType == 4) {
                        iv_student_card.setImageBitmap(newBmap);
                        getdataIV4 = 1;
                        ObserverManager.getInstance().notifyObserver("改变信息");
                        SharePreferenceUtils.saveUserImage("Image4", picPath, this);
                        iv_delete_student.setVisibility(View.VISIBLE);

                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * This writes bm to bitName as PNG, replacing any existing file. It throws IOException only
     * from createNewFile, while stream errors are printed instead.
     */
    public void saveBitmap(String bitName, Bitmap bm) throws IOException {
        File f = new File(bitName);
        // The delete is done first so that createNewFile starts a new, empty file rather than
        // returning false for an existing one.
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
