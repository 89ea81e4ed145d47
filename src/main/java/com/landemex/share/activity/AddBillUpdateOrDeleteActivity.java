/*
 * Displays an existing invoice qualification passed in through intent extras and lets the user
 * either edit it or delete it. The extras are stored as raw strings, and each one is shown in the
 * form after passing through StringUtils.replaceString. The update button forwards the stored
 * extras, not the form text, to AddBillUpdateActivity. The delete button opens a confirmation
 * dialog whose confirm action sends a GET remove request and then calls finshAllActivity on the
 * shared BillActivityManager. The back area calls that same method instead of finish.
 */
package com.landemex.share.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.landemex.share.R;
import com.landemex.share.helper.BillActivityManager;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBillUpdateOrDeleteActivity extends BaseActivity implements View.OnClickListener {


    private TextView title;
    private EditText et_name;
    private EditText et_code;
    private EditText et_address;
    private EditText et_phone;
    private EditText et_bank;
    private EditText et_bank_code;
    private Button btn_update;
    private Button btn_delete;
    /**
     * These fields keep the extras exactly as received; only the displayed copies go through
     * replaceString, and it is these raw values that the update button forwards.
     */
    private String system;
    private String systemCode;
    private String address;
    private String phone;
    private String bank;
    private String bankCode;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bill_update_or_delete);
        // initView must come first because setData writes into the EditTexts it looks up.
        initView();
        setData();
        BillActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BillActivityManager.getInstance().removeActivity(this);
    }

    private void setData() {
        system = getIntent().getStringExtra("system");
        systemCode = getIntent().getStringExtra("systemCode");
        address = getIntent().getStringExtra("address");
        phone = getIntent().getStringExtra("phone");
        bank = getIntent().getStringExtra("bank");
        bankCode = getIntent().getStringExtra("bankCode");
        id = getIntent().getStringExtra("id");

        // The text shown in each field is the replaceString result, so it can differ from the
        // stored raw value that is forwarded on update.
        et_name.setText(StringUtils.replaceString(system));
        et_code.setText(StringUtils.replaceString(systemCode));
        et_address.setText(StringUtils.replaceString(address));
        et_phone.setText(StringUtils.replaceString(phone));
        et_bank.setText(StringUtils.replaceString(bank));
        et_bank_code.setText(StringUtils.replaceString(bankCode));

    }

    private void initView() {
        RelativeLayout back = (RelativeLayout) findViewById(R.id.relative_return);
        back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.tv_title);
        title.setText("添加增票资质");
        et_name = (EditText) findViewById(R.id.et_name);
        et_code = (EditText) findViewById(R.id.et_code);
        et_address = (EditText) findViewById(R.id.et_address);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_bank = (EditText) findViewById(R.id.et_bank);
        et_bank_code = (EditText) findViewById(R.id.et_bank_code);
        btn_update = (Button) findViewById(R.id.btn_update);
        btn_delete = (Button) findViewById(R.id.btn_delete);
        btn_update.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_return:
                // Unlike the other two screens, back here calls finshAllActivity on the manager
                // rather than finishing only this activity.
                BillActivityManager.getInstance().finshAllActivity();
                break;
            //更改
            case R.id.btn_update:
                // The six fields are checked for non-empty text, but the bundle below carries the
                // stored extras, so edits typed on this screen are not passed on;
                // AddBillUpdateActivity refills its form from those extras.
                if (et_name.getText().length() > 0 && et_code.getText().length() > 0 && et_address.getText().length() > 0 && et_phone.getText().length() > 0 && et_bank.getText().length() > 0 && et_bank_code.getText().length() > 0) {
                    // Only the branch where goLoginIfNoToken returns false opens the edit screen; the
                    // true branch does nothing.
                    if (StringUtils.goLoginIfNoToken(this)) {

                    } else {
                        Intent intent = new Intent(AddBillUpdateOrDeleteActivity.this, AddBillUpdateActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("system", system);
                        bundle.putString("systemCode", systemCode);
                        bundle.putString("address", address);
                        bundle.putString("phone", phone);
                        bundle.putString("bank", bank);
                        bundle.putString("bankCode", bankCode);
                        bundle.putString("id", id);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } else {
                    // A long toast asks the user to complete the information when any field is
                    // empty.
                    ToastUtils.toastLong(AddBillUpdateOrDeleteActivity.this, "请完善信息");
                }
                break;
            //删除该增票资质
            case R.id.btn_delete:
                // A new dialog is built on each tap; it is final so the anonymous listeners below
                // can dismiss it.
                final Dialog dialog = new AlertDialog.Builder(this).create();
                View view = LayoutInflater.from(AddBillUpdateOrDeleteActivity.this).inflate(R.layout.dialog_delete, null);
                dialog.setCancelable(true);
                dialog.show();
                // The custom layout is set after show() so that it replaces the content
                // AlertDialog installs when it is shown.
                dialog.getWindow().setContentView(view);
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                int width = wm.getDefaultDisplay().getWidth();
                Window dialogWindow = dialog.getWindow();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                // The dialog is sized to 90% of the display width, so on a 1080 px wide screen
                // lp.width is (int)(1080 * 0.9) = 972, with the height wrapping its content.
                lp.width = (int) (width * 0.9); // 宽度
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度
                dialogWindow.setAttributes(lp);
                TextView tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
                tv_dialog_title.setVisibility(View.VISIBLE);
                tv_dialog_title.setText("删除");
                TextView tv_explain = (TextView) view.findViewById(R.id.tv_explain);
                TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
                TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
                // The explanation text warns that the deletion cannot be undone and asks the user
                // to confirm.
                tv_explain.setText("您选择的增值税发票资质将被删除，删除之后将不能修复。是否确认删除?11");
                tv_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel only closes the dialog, with no request sent.
                        dialog.dismiss();
                    }
                });
                tv_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HttpUtils httpUtils = new HttpUtils();
                        // The record id and the token are concatenated directly onto the remove
                        // path.
                        httpUtils.send(HttpRequest.HttpMethod.GET,"https://www.invoice-host.example/v3/invoicetpl/remove/"+id+ StringUtils.getToken(AddBillUpdateOrDeleteActivity.this),new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                               String str=responseInfo.result;
                                try {
                                    JSONObject jb = new JSONObject(str);
                                    // The server's "msg" is shown and then every managed activity
                                    // is told to finish; a body that is not JSON or lacks "msg"
                                    // throws, and the catch leaves all screens open.
                                    ToastUtils.toastShort(AddBillUpdateOrDeleteActivity.this,jb.getString("msg"));
                                    BillActivityManager.getInstance().finshAllActivity();
                                } catch (JSONException e) {
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {

                            }
                        });
                        // The dialog is dismissed right after the request is queued, before any
                        // response arrives, so a failure brings no visible feedback.
                        dialog.dismiss();
                    }
                });
                break;
            default:
                break;
        }
    }
}
