/*
 * Collects a delivery address and posts it to the server, either as a new address or as an update
 * of an existing one, depending on the "type" extra. The address is made of a consignee name and
 * phone, an optional standby phone, a region picked in a bottom dialog and a detail line. Name and
 * phone are locked fields, filled from the intent in edit mode and then from a user-info request.
 * Each watched text change and each region pick refreshes cached strings through setBtnBackground,
 * and the save handler validates those cached strings rather than reading the views. After a
 * successful add, the "type" extra decides whether a result goes back to the caller or the order
 * or booking screen is reopened.
 */
package com.landemex.share.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.landemex.share.R;
import com.landemex.share.choiceaddress.BottomDialog;
import com.landemex.share.choiceaddress.OnAddressSelectedListener;
import com.landemex.share.choiceaddress.modle.City;
import com.landemex.share.choiceaddress.modle.County;
import com.landemex.share.choiceaddress.modle.Province;
import com.landemex.share.choiceaddress.modle.Street;
import com.landemex.share.helper.ActivityManager;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于添加新地址的界面
 */
public class AddNewAddressActivity extends BaseActivity implements View.OnClickListener, OnAddressSelectedListener {
    private TextView tvTitle;
    private EditText etName;
    private EditText etPhone;
    private RelativeLayout rl_select_contacts;
    private Button btn_save;
    private RelativeLayout re_gainAddress;
    private RelativeLayout reGetAddress;
    private TextView tv_showAddress;
    private EditText etAddressDetail;//详细地址
    /**
     * Mode string from the launching intent. "edit" switches saving to the update request, and
     * "addPay", "addYuDing", "addShouHuoForPay" and "addShouHuoForYuDing" choose what happens
     * after a back press or a successful add.
     */
    private String type;
    /**
     * This field and the cached form values below hold trimmed copies of the inputs. They are
     * written by setBtnBackground (the standby phone also right before validation) and read by the
     * save handler, so they stay null until a watched field changes or a region is picked.
     */
    private String userName;
    private String userPhone;
    private String userPhonePrepare;
    private String address;//展示的地址
    private String detailAddress;//详细地址
    private BottomDialog dialog;
    private EditText et_phone_prepare;
    private String addressId;
    /**
     * Region ids sent as the "province", "city" and "area" body parameters. In edit mode they
     * start from the intent extras; otherwise they stay empty until onAddressSelected fills them.
     */
    private String province_id = "";
    private String city_id = "";
    private String area_id = "";
    private String provinces;
    private String citys;
    private String areas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_address);
        //获取类型 -- 添加地址，编辑地址
        type = getIntent().getStringExtra("type");
        addressId = getIntent().getStringExtra("id");
        // initView must run first because the user-info callback writes into etName and etPhone,
        // which it creates.
        initView();
        getNameAndPhone();
        //添加Activity方便管理
        ActivityManager.getInstance().addActivity(this);
    }

    /**
     * 获取名字和电话
     */
    private void getNameAndPhone() {
        // The "realname" and "phone" values from the response overwrite the name and phone fields,
        // in edit mode too. Setting that text fires the watchers, which is what first fills the
        // cached values the save handler checks.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.shop.example/v5/user/getuserinfo/" + StringUtils.getToken(AddNewAddressActivity.this), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String str = responseInfo.result;
                closeLoading();
                // The raw body goes to StringUtils.goLogin first, and the fields are filled only
                // when it returns false.
                if (!StringUtils.goLogin(AddNewAddressActivity.this, str)) {
                    try {
                        JSONObject obj = new JSONObject(str);
                        etName.setText(obj.getString("realname"));
                        etPhone.setText(obj.getString("phone"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.toastShort(AddNewAddressActivity.this, "请求出现异常！");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AddNewAddressActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AddNewAddressActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * 初始化View
     */
    private void initView() {
        // "relative_return" is the on-screen back control; its click sets up the same result as
        // onKeyDown.
        RelativeLayout back = (RelativeLayout) findViewById(R.id.relative_return);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        etName = (EditText) findViewById(R.id.et_gainName);
        etPhone = (EditText) findViewById(R.id.et_phone);
        btn_save = (Button) findViewById(R.id.btn_save);
        tv_showAddress = (TextView) findViewById(R.id.tv_showAddress);
        re_gainAddress = (RelativeLayout) findViewById(R.id.re_gainAddress);
        reGetAddress = (RelativeLayout) findViewById(R.id.re_address);
        etAddressDetail = (EditText) findViewById(R.id.et_addressDetail);
        rl_select_contacts = (RelativeLayout) findViewById(R.id.rl_select_contacts);
        et_phone_prepare = (EditText) findViewById(R.id.et_phone_prepare);

        //设置名字和手机号不可编辑
        etName.setEnabled(false);
        // Name and phone cannot be typed into; they change only through setText, from the intent
        // or from the user-info response.
        etPhone.setEnabled(false);
        // Edit mode pre-fills the views from intent extras before the text watchers are attached
        // below, so these assignments do not update the cached fields by themselves.
        if ("edit".equals(type)) {
            tvTitle.setText("编辑收货地址");
            etName.setText(getIntent().getStringExtra("userName"));
            etPhone.setText(getIntent().getStringExtra("userPhone"));
            et_phone_prepare.setText(getIntent().getStringExtra("standbyPhone"));
            etAddressDetail.setText(getIntent().getStringExtra("address"));
            province_id = getIntent().getStringExtra("province");
            city_id = getIntent().getStringExtra("city");
            area_id = getIntent().getStringExtra("area");
            tv_showAddress.setText(getIntent().getStringExtra("showAddress"));
        } else {
            tvTitle.setText("新建收货地址");
        }
        back.setOnClickListener(this);
        re_gainAddress.setOnClickListener(this);
        reGetAddress.setOnClickListener(this);
        rl_select_contacts.setOnClickListener(this);
        btn_save.setOnClickListener(this);

        // Each field gets its own watcher instance, and each one strips newlines and recomputes
        // the save button colour.
        etName.addTextChangedListener(new TextChangeListen());
        etPhone.addTextChangedListener(new TextChangeListen());
        etAddressDetail.addTextChangedListener(new TextChangeListen());
        et_phone_prepare.addTextChangedListener(new TextChangeListen());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_select_contacts:
                getPhoneContacts();
                break;
            case R.id.re_gainAddress://进入到选择地址的界面
            case R.id.re_address:

                getAddress();
                break;
            case R.id.btn_save:
                // The standby phone is re-read from its view here, while every other check uses
                // the cached values.
                userPhonePrepare = et_phone_prepare.getText().toString().trim();
                if (TextUtils.isEmpty(userName)) {
                    ToastUtils.toastShort(AddNewAddressActivity.this, "请填写收货人姓名");
                } else if (TextUtils.isEmpty(userPhone) || userPhone.length() < 11) {
                    ToastUtils.toastShort(AddNewAddressActivity.this, "请正确填写手机号");
                } else if (TextUtils.isEmpty(address)) {
                    ToastUtils.toastShort(AddNewAddressActivity.this, "请选择地址");
                } else if (TextUtils.isEmpty(detailAddress)) {
                    ToastUtils.toastShort(AddNewAddressActivity.this, "为了您正常收货，请填写详细地址");
                } else if (!TextUtils.isEmpty(userPhonePrepare) && (userPhonePrepare.length() != 11)) {
                    ToastUtils.toastShort(AddNewAddressActivity.this, "请正确填写备用手机号");
                } else {
                    // The request is sent only when StringUtils.goLoginIfNoToken returns false.
                    // Otherwise the click does nothing after validation passes.
                    if ("edit".equals(type)) {
                        //编辑地址
                        if (!StringUtils.goLoginIfNoToken(AddNewAddressActivity.this)) saveEditAddress();
                    } else {
                        //添加地址
                        if (!StringUtils.goLoginIfNoToken(AddNewAddressActivity.this)) saveAddAddress();
                    }
                }
                break;
            case R.id.relative_return:
                // For the "addPay" and "addYuDing" callers, the literal string "null" under
                // "address" marks that nothing was chosen. The result code is 0, the value of
                // RESULT_CANCELED, so those callers read the extras rather than the code.
                if ("addPay".equals(type)) {
                    Intent resultIntent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("address", "null");
                    resultIntent.putExtras(bundle);
                    AddNewAddressActivity.this.setResult(0, resultIntent);
                } else if ("addYuDing".equals(type)) {
                    Intent resultIntent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("address", "null");
                    resultIntent.putExtras(bundle);
                    AddNewAddressActivity.this.setResult(0, resultIntent);
                }
                this.finish();
                break;
        }
    }

    /**
     * 编辑地址的接口
     */
    private void saveEditAddress() {
        // Shows a progress dialog, which both callbacks close with closeLoading before doing
        // anything else.
        dialogReq(this, "正在保存地址中...", true);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // "id" comes from the launching intent and identifies the address to update; it is the
        // only parameter the add request does not send.
        params.addBodyParameter("id", addressId);
        params.addBodyParameter("consigneeName", userName);
        params.addBodyParameter("province", province_id);
        params.addBodyParameter("city", city_id);
        params.addBodyParameter("area", area_id);
        params.addBodyParameter("consigneeAddress", detailAddress);
        params.addBodyParameter("consigneePhone", userPhone);
        params.addBodyParameter("standbyPhone", userPhonePrepare);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.shop.example/v2/user/addressupdate/" + StringUtils.getToken(AddNewAddressActivity.this), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String str = responseInfo.result;
                closeLoading();
                // Only a response that StringUtils.goLogin does not handle is parsed; its "msg" is
                // toasted and the screen closes. A body that is not valid JSON leaves the screen
                // open.
                if (!StringUtils.goLogin(AddNewAddressActivity.this, str)) {
                    try {
                        JSONObject obj = new JSONObject(str);
                        ToastUtils.toastShort(AddNewAddressActivity.this, obj.getString("msg"));
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeLoading();
                ToastUtils.toastShort(AddNewAddressActivity.this, "请求出现异常！");
                // A failed request also closes the screen after the error toast, so the typed
                // input is discarded.
                finish();
            }
        });
    }

    /**
     * 添加地址的接口
     */
    private void saveAddAddress() {
        dialogReq(this, "正在保存新增地址中...", true);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("consigneeName", userName);
        params.addBodyParameter("province", province_id);
        params.addBodyParameter("city", city_id);
        params.addBodyParameter("area", area_id);
        params.addBodyParameter("consigneeAddress", detailAddress);
        params.addBodyParameter("consigneePhone", userPhone);
        params.addBodyParameter("standbyPhone", userPhonePrepare);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.shop.example/v2/user/addressadd/" + StringUtils.getToken(AddNewAddressActivity.this), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String str = responseInfo.result;
                // The body is parsed without a StringUtils.goLogin check, and the new record's id
                // is read from the "id" field of the same object.
                closeLoading();
                try {
                    JSONObject obj = new JSONObject(str);
                    ToastUtils.toastShort(AddNewAddressActivity.this, obj.getString("msg"));

                    // The caller type picks the follow-up. "addPay" and "addYuDing" get the new
                    // address back as an activity result. The two "addShouHuo..." types finish the
                    // address list and the order or booking screen, then start that screen again.
                    // Any other type just closes.
                    if ("addPay".equals(type)) {//从支付界面过来的选择地址
                        Intent resultIntent = new Intent();
                        Bundle bundle = new Bundle();
                        // The region label and the detail line are joined with no separator, so "A
                        // B C" and "No. 5" give "A B CNo. 5".
                        bundle.putString("address", address + detailAddress);
                        bundle.putString("userName", userName);
                        bundle.putString("userPhone", userPhone);
                        bundle.putString("id", obj.getString("id"));
                        resultIntent.putExtras(bundle);
                        AddNewAddressActivity.this.setResult(0, resultIntent);
                    } else if ("addYuDing".equals(type)) {//预约界面过来的选择地址
                        Intent resultIntent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("address", address + detailAddress);
                        bundle.putString("userName", userName);
                        bundle.putString("userPhone", userPhone);
                        bundle.putString("id", obj.getString("id"));
                        resultIntent.putExtras(bundle);
                        AddNewAddressActivity.this.setResult(0, resultIntent);
                    } else if ("addShouHuoForPay".equals(type)) {//付款时收货地址
                        //关闭收货地址列表界面
                        if (ShouHuoAddressActivity.SHOU_HUO_ADDRESS_ACTIVITY != null) {
                            // Each screen is finished only when its static reference is non-null.
                            ShouHuoAddressActivity.SHOU_HUO_ADDRESS_ACTIVITY.finish();
                        }
                        //关闭确认订单界面
                        if (ConfirmOrderActivity.confirmOrderActivity != null) {
                            ConfirmOrderActivity.confirmOrderActivity.finish();
                        }
                        //打开确认订单界面
                        Intent intent = new Intent(AddNewAddressActivity.this, ConfirmOrderActivity.class);
                        intent.putExtra("address", address + detailAddress);
                        intent.putExtra("userName", userName);
                        intent.putExtra("userPhone", userPhone);
                        intent.putExtra("id", obj.getString("id"));
                        // The new ConfirmOrderActivity gets the same four values that the "addPay"
                        // result bundle carries, as intent extras.
                        AddNewAddressActivity.this.startActivity(intent);
                    } else if ("addShouHuoForYuDing".equals(type)) {//预约时收货地址
                        //关闭收货地址列表界面
                        if (ShouHuoAddressActivity.SHOU_HUO_ADDRESS_ACTIVITY != null) {
                            ShouHuoAddressActivity.SHOU_HUO_ADDRESS_ACTIVITY.finish();
                        }
                        //关闭立即预约界面
                        if (YuYueOrYuDingActivity.yuYueOrYuDingActivity != null) {
                            YuYueOrYuDingActivity.yuYueOrYuDingActivity.finish();
                        }
                        //打开预约界面
                        Intent intent = new Intent(AddNewAddressActivity.this, YuYueOrYuDingActivity.class);
                        intent.putExtra("address", address + detailAddress);
                        intent.putExtra("userName", userName);
                        intent.putExtra("userPhone", userPhone);
                        intent.putExtra("id", obj.getString("id"));
                        AddNewAddressActivity.this.startActivity(intent);
                    }

                    // Reached for every type once the response has parsed. If obj.getString("id")
                    // throws in one of the branches, the catch skips this line and the screen
                    // stays open.
                    finish();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeLoading();
                ToastUtils.toastShort(AddNewAddressActivity.this, "请求出现异常！");
                finish();
            }
        });
    }

    /**
     * 选择地址
     */
    private void getAddress() {
        // A new BottomDialog is built on each click and kept in "dialog" so that onAddressSelected
        // can dismiss it.
        dialog = new BottomDialog(this);
        dialog.setOnAddressSelectedListener(this);
        dialog.show();
    }


    /**
     * 用来改变按钮的背景
     */
    private void setBtnBackground() {
        // Copies all five inputs into the cached fields. The button turns red only when name,
        // phone, region text and detail are all non-empty; the optional standby phone does not
        // affect the colour.
        userName = etName.getText().toString().trim();
        userPhone = etPhone.getText().toString().trim();
        userPhonePrepare = et_phone_prepare.getText().toString().trim();
        address = tv_showAddress.getText().toString().trim();
        detailAddress = etAddressDetail.getText().toString().trim();
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userPhone) && !TextUtils.isEmpty(address) && !TextUtils.isEmpty(detailAddress)) {
            btn_save.setBackgroundColor(getResources().getColor(R.color.red_02));
        } else {
            btn_save.setBackgroundColor(getResources().getColor(R.color.gray_c));
        }
    }

    /**
     * 获取手机通讯录电话
     */
    private void getPhoneContacts() {
        // 跳到手机通讯内容提供者里的联系人
        Intent intent = new Intent(Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI);
        // Request code 0 is the only one onActivityResult handles.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    // 得到手机通讯内容提供者里的联系人所对应的id
                    Uri contactData = data.getData();
                    // The picked contact's row is read from this cursor. A null or empty cursor
                    // leads to the permission dialog in the else branch.
                    Cursor cursorPhone = managedQuery(contactData, null, null, null, null);
                    if (cursorPhone != null && cursorPhone.moveToFirst()) {
                        String phoneNumber = null;
                        // 是否有电话号码
                        int phoneColumn = cursorPhone.getColumnIndex("has_phone_number");
                        int phoneNum = cursorPhone.getInt(phoneColumn);

                        if (phoneNum >= 0) {
                            // 得到联系人ID
                            int idColumn = cursorPhone.getColumnIndex("_id");
                            // The contact's "_id" value keys the query on the phone data table
                            // below.
                            String contactId = cursorPhone.getString(idColumn);

                            // 得到联系人电话号码
                            Cursor phone = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                    "contact_id=?", new String[]{contactId}, null);

                            // Walks every phone row of the contact and overwrites phoneNumber each
                            // time, so the last row wins. Dashes and spaces are removed, turning
                            // "138-0013 8000" into "13800138000".
                            if (phone.moveToFirst()) {
                                while (!phone.isAfterLast()) {
                                    int index = phone.getColumnIndex("data1");
                                    int typeindex = phone.getColumnIndex("data2");
                                    int type = phone.getInt(typeindex);
                                    int displayNameColumn = cursorPhone.getColumnIndex("display_name");
                                    String moren = cursorPhone.getString(displayNameColumn);
                                    phoneNumber = phone.getString(index);
                                    // 去除中间的“-”号连接符号
                                    phoneNumber = phoneNumber.replaceAll("-", "");
                                    // 去除中间的空格
                                    phoneNumber = phoneNumber.replaceAll(" ", "");
                                    phone.moveToNext();
                                }
                                if (!phone.isClosed()) {
                                    phone.close();
                                }
                                // Writing the number fires the standby-phone watcher, which
                                // refreshes the cached value. A contact with no phone rows gets
                                // the permission toast instead.
                                et_phone_prepare.setText(phoneNumber);
                            } else {
                                ToastUtils.toastShort(AddNewAddressActivity.this, "请检查您的权限");
                            }
                        }
                    } else {
                        // A dialog with a custom layout: "tv_sure" opens this app's system details
                        // page through ACTION_APPLICATION_DETAILS_SETTINGS with a "package" URI,
                        // and "tv_cancle" only dismisses it.
                        final Dialog dialog = new AlertDialog.Builder(AddNewAddressActivity.this).create();
                        View view = LayoutInflater.from(AddNewAddressActivity.this).inflate(R.layout.service_layout, null);
                        dialog.show();
                        dialog.getWindow().setContentView(view);
                        TextView tv_explain = (TextView) view.findViewById(R.id.tv_explain);
                        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
                        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
                        tv_explain.setText("获取联系人信息，需要打开读写联系人权限");
                        tv_cancle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        tv_sure.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", AddNewAddressActivity.this.getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        });
                    }
                }
                break;
        }
    }


    @Override
    public void onAddressSelected(Province province, City city, County county, Street street) {
        // Builds the label from whichever levels are non-null, separated by spaces; province "A",
        // city "B" and no county or street give "A B".
        String s = (province == null ? "" : province.name) +
                (city == null ? "" : " " + city.name) +
                (county == null ? "" : " " + county.name) +
                (street == null ? "" : " " + street.name);
        tv_showAddress.setText(s);

        // The ids keep the formats set here: a missing province becomes " ", a missing city "" and
        // a missing county "0". Present city and county ids carry a leading space, so city 1101 is
        // stored and sent as " 1101".
        province_id = province == null ? " " : province.id + "";
        provinces = province == null ? " " : province.name + "";
        city_id = city == null ? "" : " " + city.id;
        citys = city == null ? "" : " " + city.name;
        area_id = county == null ? "0" : " " + county.id;
        areas = county == null ? "" : " " + county.name;
        // tv_showAddress has no watcher of its own, so this call refreshes the cached region text
        // and the button colour.
        setBtnBackground();
        dialog.dismiss();
    }

    /**
     * Watcher shared by the four editable fields; only afterTextChanged does any work.
     */
    private class TextChangeListen implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int le = s.length();
            // Scans from the end toward the start so that removing a character does not shift
            // positions still to be checked; "ab\nc" becomes "abc". Each replace re-enters this
            // watcher, and that pass finds nothing left to remove.
            for (int i = le; i > 0; i--) {
                if (s.subSequence(i - 1, i).toString().equals("\n")) {
                    s.replace(i - 1, i, "");
                }
            }
            // Runs after the newline removal, so the cached values are taken from the cleaned
            // text.
            setBtnBackground();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The "null" address result is set up on every key press for these two types, but only the
        // back key finishes the screen; the event still goes on to the superclass.
        if ("addPay".equals(type)) {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("address", "null");
            resultIntent.putExtras(bundle);
            AddNewAddressActivity.this.setResult(0, resultIntent);
        } else if ("addYuDing".equals(type)) {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("address", "null");
            resultIntent.putExtras(bundle);
            AddNewAddressActivity.this.setResult(0, resultIntent);
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public Resources getResources() {//避免手机字体大小影响界面布局
        // Resets the configuration to defaults on every call, font scale included, so text sizes
        // ignore the system font setting. The colour lookups in setBtnBackground also go through
        // this method.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }
}
