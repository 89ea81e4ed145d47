/*
 * Collects a relative's relation, name and phone and a friend's relation, name and phone for
 * credit authorization. Four text watchers keep a 0/1 flag per input and call ObserverManager,
 * with which the activity registers in onCreate and unregisters in onDestroy; observerUpData then
 * recolors the next button and swaps its click handler. Relation choices come from custom dialogs
 * built in onClick, and clicks inside those dialogs come back to the same onClick, which shares
 * the dialog and iv1..iv5 fields between the opening case and the selection cases. Phone fields
 * can be filled from the contacts picker, with phoneType telling onActivityResult which field gets
 * the number.
 */
package com.landemex.share.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.landemex.share.R;
import com.landemex.share.helper.ActivityManager;
import com.landemex.share.observer.ObserverListener;
import com.landemex.share.observer.ObserverManager;
import com.landemex.share.utils.ToastUtils;

/**
 * 信用授权直系亲属界面
 */
public class CreditAuthFamilyActivity extends BaseActivity implements View.OnClickListener, ObserverListener {
    private TextView tvTitle,tv_family_type,tv_friend_type;
    /**
     * Point at the check icons of whichever dialog was opened last: the family dialog binds all
     * five, the friend dialog rebinds only iv1..iv3, so the row cases in onClick always act on the
     * dialog currently shown.
     */
    private ImageView iv1,iv2,iv3,iv4,iv5;
    private Button btn_next;
    private TextView et_father_name;
    private EditText et_father_phone,et_friend_name,et_friend_phone;
    private RelativeLayout re_family,re_family_phone,re_friend,re_friend_phone;
    /**
     * Updated as soon as a row is tapped in the family dialog; cancel only dismisses, so after a
     * cancel this keeps the tapped value while tv_family_type still shows the old one.
     */
    private String peopleType = "父母";
    private String friendType = "同学";
    /**
     * Holds the most recently created selection dialog; the confirm and cancel cases dismiss
     * through this reference.
     */
    private Dialog dialog;
    /**
     * 1 routes a picked contact's number to et_father_phone, any other value (2 here) to
     * et_friend_phone.
     */
    private int phoneType = 1;
    /**
     * These four flags are 1 while the matching input is non-empty and 0 otherwise; observerUpData
     * treats the form as complete only when all four are non-zero.
     */
    private int framilyName = 0;
    private int framilyPhone = 0;
    private int friendName = 0;
    private int friendPhone = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_auth_family);
        initView();
        // Lets the analytics SDK capture uncaught exceptions from this point on.
        MobclickAgent.setCatchUncaughtExceptions(true);
        //注册观察者
        ObserverManager.getInstance().add(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CreditAuthFamilyActivity"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CreditAuthFamilyActivity"); // 保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(this);
        // Drops this activity from ObserverManager, pairing with the add in onCreate, so later
        // notifications no longer reach a destroyed screen.
        ObserverManager.getInstance().remove(this);
    }

    /**
     * Binds views, makes this activity the click listener for the back button and the four rows,
     * and attaches one watcher per input; et_father_name is held as a TextView while the other
     * three are EditTexts, and the watcher works on either.
     */
    private void initView() {
        RelativeLayout back = (RelativeLayout) findViewById(R.id.relative_return);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("信用授权");
        tv_family_type = (TextView) findViewById(R.id.tv_family_type);//父母
        et_father_name = (TextView) findViewById(R.id.et_father_name);
        re_family = (RelativeLayout) findViewById(R.id.re_family);
        et_father_phone = (EditText) findViewById(R.id.et_father_phone);
        re_family_phone = (RelativeLayout) findViewById(R.id.re_family_phone);
        tv_friend_type = (TextView) findViewById(R.id.tv_friend_type);
        re_friend = (RelativeLayout) findViewById(R.id.re_friend);
        et_friend_name = (EditText) findViewById(R.id.et_friend_name);
        et_friend_phone = (EditText) findViewById(R.id.et_friend_phone);
        re_friend_phone = (RelativeLayout) findViewById(R.id.re_friend_phone);
        btn_next = (Button) findViewById(R.id.btn_next);

        back.setOnClickListener(this);
        re_family.setOnClickListener(this);
        re_family_phone.setOnClickListener(this);
        re_friend.setOnClickListener(this);
        re_friend_phone.setOnClickListener(this);

        // Both branches notify, so the button state is recomputed on clearing as well as on
        // typing: typing one character sets framilyName to 1, deleting it sets it back to 0 and
        // the button turns gray again.
        et_father_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length()>0){
                    framilyName = 1;
                    ObserverManager.getInstance().notifyObserver("改变信息");
                }else{
                    framilyName = 0;
                    ObserverManager.getInstance().notifyObserver("改变信息");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same pattern for the family phone; it also fires when onActivityResult sets the number,
        // so a picked contact counts as filled in.
        et_father_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length()>0){
                    framilyPhone = 1;
                    ObserverManager.getInstance().notifyObserver("改变信息");
                }else{
                    framilyPhone = 0;
                    ObserverManager.getInstance().notifyObserver("改变信息");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same pattern, driving friendName.
        et_friend_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length()>0){
                    friendName = 1;
                    ObserverManager.getInstance().notifyObserver("改变信息");
                }else{
                    friendName = 0;
                    ObserverManager.getInstance().notifyObserver("改变信息");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same pattern, driving friendPhone; also triggered by a number set from the contacts
        // picker.
        et_friend_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length()>0){
                    friendPhone = 1;
                    ObserverManager.getInstance().notifyObserver("改变信息");
                }else{
                    friendPhone = 0;
                    ObserverManager.getInstance().notifyObserver("改变信息");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });



    }

    /**
     * One dispatcher serves both the screen's own views and the rows and buttons inside the two
     * dialogs, because every dialog view is given this as its listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.relative_return:
                finish();
                break;
            case R.id.re_family:
                // The custom layout is set on the window after show(), since AlertDialog installs
                // its own content while being shown and would replace a view set earlier.
                dialog = new AlertDialog.Builder(this).create();  //先得到构造器
                View view = LayoutInflater.from(this).inflate(R.layout.family_select_dialog,null);
                dialog.show();
                dialog.getWindow().setContentView(view);
                LinearLayout linearLayout1 = (LinearLayout) view.findViewById(R.id.ll_1);
                LinearLayout linearLayout2 = (LinearLayout) view.findViewById(R.id.ll_2);
                LinearLayout linearLayout3 = (LinearLayout) view.findViewById(R.id.ll_3);
                LinearLayout linearLayout4 = (LinearLayout) view.findViewById(R.id.ll_4);
                LinearLayout linearLayout5 = (LinearLayout) view.findViewById(R.id.ll_5);
                iv1 = (ImageView) view.findViewById(R.id.iv_green1);
                iv2 = (ImageView) view.findViewById(R.id.iv_green2);
                iv3 = (ImageView) view.findViewById(R.id.iv_green3);
                iv4 = (ImageView) view.findViewById(R.id.iv_green4);
                iv5 = (ImageView) view.findViewById(R.id.iv_green5);
                // Only the icon matching the current peopleType is switched to the selected image;
                // the other four keep whatever image the dialog layout gives them.
                if (peopleType.equals("父母")){
                    iv1.setImageResource(R.mipmap.lvsexuanze);
                }else if (peopleType.equals("配偶")){
                    iv2.setImageResource(R.mipmap.lvsexuanze);
                }else if (peopleType.equals("兄弟")){
                    iv3.setImageResource(R.mipmap.lvsexuanze);
                }else if (peopleType.equals("姐妹")){
                    iv4.setImageResource(R.mipmap.lvsexuanze);
                }else if (peopleType.equals("子女")){
                    iv5.setImageResource(R.mipmap.lvsexuanze);
                }
                TextView tvCancle = (TextView) view.findViewById(R.id.tv_cancle);
                TextView tvSure = (TextView) view.findViewById(R.id.tv_sure);
                tvCancle.setOnClickListener(this);
                tvSure.setOnClickListener(this);
                linearLayout1.setOnClickListener(this);
                linearLayout2.setOnClickListener(this);
                linearLayout3.setOnClickListener(this);
                linearLayout4.setOnClickListener(this);
                linearLayout5.setOnClickListener(this);
                break;
            case R.id.re_family_phone:
                // Opens the system contact picker; request code 0 is the case onActivityResult
                // handles.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, 0);
                // Setting this after startActivityForResult still works because the result is
                // delivered later in onActivityResult, which reads this field.
                phoneType = 1;
                break;
            case R.id.re_friend:
                dialog = new AlertDialog.Builder(this).create();  //先得到构造器
                View view2 = LayoutInflater.from(this).inflate(R.layout.dialog_select_friendtype,null);
                dialog.show();
                dialog.getWindow().setContentView(view2);
                LinearLayout ll1 = (LinearLayout) view2.findViewById(R.id.ll_friend1);
                LinearLayout ll2 = (LinearLayout) view2.findViewById(R.id.ll_friend2);
                LinearLayout ll3 = (LinearLayout) view2.findViewById(R.id.ll_friend3);
                // Rebinding iv1..iv3 here means the ll_friend cases below change the friend
                // dialog's icons, not those of an earlier family dialog.
                iv1 = (ImageView) view2.findViewById(R.id.iv_green1);
                iv2 = (ImageView) view2.findViewById(R.id.iv_green2);
                iv3 = (ImageView) view2.findViewById(R.id.iv_green3);
                // Pre-checks the row for the current friendType, mirroring the family dialog.
                if (friendType.equals("同学")){
                    iv1.setImageResource(R.mipmap.lvsexuanze);
                }else if (friendType.equals("同事")){
                    iv2.setImageResource(R.mipmap.lvsexuanze);
                }else if (friendType.equals("朋友")){
                    iv3.setImageResource(R.mipmap.lvsexuanze);
                }
                TextView tvCancle2 = (TextView) view2.findViewById(R.id.tv_cancle_friend);
                TextView tvSure2 = (TextView) view2.findViewById(R.id.tv_sure_friend);
                tvCancle2.setOnClickListener(this);
                tvSure2.setOnClickListener(this);
                ll1.setOnClickListener(this);
                ll2.setOnClickListener(this);
                ll3.setOnClickListener(this);
                break;
            case R.id.re_friend_phone:
                Intent intent2 = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent2, 0);
                phoneType = 2;
                break;
            // Confirm copies the chosen relation into the on-screen label; the row cases have
            // already stored it in peopleType.
            case R.id.tv_sure:
                tv_family_type.setText(peopleType);
                dialog.dismiss();
                break;
            case R.id.tv_cancle:
                dialog.dismiss();
                break;
            // Each friend row checks its own icon, unchecks the other two and records the type;
            // tv_friend_type changes only when tv_sure_friend is tapped.
            case R.id.ll_friend1:
                iv1.setImageResource(R.mipmap.lvsexuanze);
                iv2.setImageResource(R.mipmap.pay_check_no);
                iv3.setImageResource(R.mipmap.pay_check_no);
                friendType = "同学";
                break;
            case R.id.ll_friend2:
                iv1.setImageResource(R.mipmap.pay_check_no);
                iv2.setImageResource(R.mipmap.lvsexuanze);
                iv3.setImageResource(R.mipmap.pay_check_no);
                friendType = "同事";
                break;
            case R.id.ll_friend3:
                iv1.setImageResource(R.mipmap.pay_check_no);
                iv2.setImageResource(R.mipmap.pay_check_no);
                iv3.setImageResource(R.mipmap.lvsexuanze);
                friendType = "朋友";
                break;
            // Shows the stored friendType on the screen and closes the dialog.
            case R.id.tv_sure_friend:
                tv_friend_type.setText(friendType);
                dialog.dismiss();
                break;
            case R.id.tv_cancle_friend:
                dialog.dismiss();
                break;
            // Each family row checks its own icon and unchecks the other four, so exactly one of
            // the five shows as selected, then records the relation for tv_sure.
            case R.id.ll_1:
                iv1.setImageResource(R.mipmap.lvsexuanze);
                iv2.setImageResource(R.mipmap.pay_check_no);
                iv3.setImageResource(R.mipmap.pay_check_no);
                iv4.setImageResource(R.mipmap.pay_check_no);
                iv5.setImageResource(R.mipmap.pay_check_no);
                peopleType = "父母";
                break;
            case R.id.ll_2:
                iv1.setImageResource(R.mipmap.pay_check_no);
                iv2.setImageResource(R.mipmap.lvsexuanze);
                iv3.setImageResource(R.mipmap.pay_check_no);
                iv4.setImageResource(R.mipmap.pay_check_no);
                iv5.setImageResource(R.mipmap.pay_check_no);
                peopleType = "配偶";
                break;
            case R.id.ll_3:
                iv1.setImageResource(R.mipmap.pay_check_no);
                iv2.setImageResource(R.mipmap.pay_check_no);
                iv3.setImageResource(R.mipmap.lvsexuanze);
                iv4.setImageResource(R.mipmap.pay_check_no);
                iv5.setImageResource(R.mipmap.pay_check_no);
                peopleType = "兄弟";
                break;
            case R.id.ll_4:
                iv1.setImageResource(R.mipmap.pay_check_no);
                iv2.setImageResource(R.mipmap.pay_check_no);
                iv3.setImageResource(R.mipmap.pay_check_no);
                iv4.setImageResource(R.mipmap.lvsexuanze);
                iv5.setImageResource(R.mipmap.pay_check_no);
                peopleType = "姐妹";
                break;
            case R.id.ll_5:
                iv1.setImageResource(R.mipmap.pay_check_no);
                iv2.setImageResource(R.mipmap.pay_check_no);
                iv3.setImageResource(R.mipmap.pay_check_no);
                iv4.setImageResource(R.mipmap.pay_check_no);
                iv5.setImageResource(R.mipmap.lvsexuanze);
                peopleType = "子女";
                break;
        }
    }

    /**
     * Looks up the picked contact, fetches its phone rows by contact id, strips dashes and spaces,
     * and writes the number into the field chosen by phoneType.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    String phoneNumber = null;
                    Uri contactData = data.getData();
                    // Reads the picked contact's row; the first row supplies the has-number flag
                    // and the id.
                    Cursor cursor = managedQuery(contactData, null, null, null,
                            null);
                    if (cursor.moveToFirst()) {

                        // 是否有电话号码
                        int columnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER);
                        // The test below is hasPhone >= 0, so it passes for 0 as well as 1 and the
                        // phone lookup runs for every picked contact; a contact with no numbers
                        // ends in the toast branch.
                        int hasPhone = cursor.getInt(columnIndex);

                        if (hasPhone >= 0) {
                            // 取出联系人id，从而通过该id取出该联系人的详细电话号码
                            columnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID);
                            // This contact _ID is the value matched against CONTACT_ID in the
                            // phone query.
                            String id = cursor.getString(columnIndex);
                            // 根据ID取出电话号码
                            Cursor phoneCursor = getContentResolver().query(
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                    null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                            + "=?",
                                    // id是上面的联系人id
                                    new String[]{String.valueOf(id)}, null);
                            // No phone rows for the contact leads to the toast and leaves both
                            // phone fields as they were.
                            if (phoneCursor.moveToFirst()) {
                                // 如果有多个电话号码，遍历
                                while (phoneCursor.isAfterLast () == false) {

                                    int phoneNumberIndex = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                                    int phoneTypeIndex = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                                    // This local shadows the field of the same name, which is why
                                    // the choice below reads this.phoneType.
                                    int phoneType = phoneCursor
                                            .getInt(phoneTypeIndex);
                                    int nameIndex = cursor.getColumnIndex( ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                                    cursor.getString(nameIndex);
                                    phoneNumber = phoneCursor.getString(phoneNumberIndex);
                                    // Dashes and spaces are removed so "138-0000 1111" becomes
                                    // "13800001111".
                                    phoneNumber = phoneNumber
                                            .replaceAll("-", "");
                                    phoneNumber = phoneNumber.replaceAll(" ", "");
                                    switch (phoneType) {
                                        case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:// 住宅电话
                                            break;
                                        case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:// 移动电话
                                            break;
                                        case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:// 工作电话
                                            break;
                                    }
                                    phoneCursor.moveToNext();
                                }
                                // The phone cursor is closed here, after the loop has read every
                                // row.
                                if (!phoneCursor.isClosed()) {
                                    phoneCursor.close();
                                }
                                // setText fires the field's watcher, which updates its flag and
                                // the next button state.
                                if (this.phoneType == 1) {
                                    et_father_phone.setText(phoneNumber);
                                } else {
                                    et_friend_phone.setText(phoneNumber);
                                }
                            }else{
                                ToastUtils.toastShort(this,"请检查您的权限");
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Ignores the content string and recomputes from the four flags; a fresh click listener
     * replaces the old one each time, so the button's behavior always matches the latest flag
     * state.
     */
    @Override
    public void observerUpData(String content) {
        if (framilyName != 0 && framilyPhone != 0 && friendName != 0 && friendPhone != 0) {
            // All four inputs filled: the button turns green and a tap shows the next-step toast.
            btn_next.setBackgroundColor(getResources().getColor(R.color.green));
            btn_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.toastLong(CreditAuthFamilyActivity.this, "等待下一步操作");
                }
            });
        }else{
            // Any input empty: the button turns gray and a tap only asks the user to complete the
            // form.
            btn_next.setBackgroundColor(getResources().getColor(R.color.gray_0c));
            btn_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.toastLong(CreditAuthFamilyActivity.this, "请完善信息再进行操作");
                }
            });
        }
    }

}
