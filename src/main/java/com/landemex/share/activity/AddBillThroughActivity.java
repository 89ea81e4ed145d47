/*
 * Loads one invoice qualification record from the server by the id in the launching intent and
 * shows its six fields read-only, with a status label. From there the user can pass the fields on
 * to AddBillUpdateActivity for editing, or delete the record after confirming in a dialog.
 * onCreate binds the views before setData starts the asynchronous request, because the callback
 * writes into those view fields. The activity registers with BillActivityManager and
 * ObserverManager and unregisters from both in onDestroy. When ObserverManager calls
 * observerUpData, the record is fetched again, and a confirmed delete ends by finishing every
 * activity BillActivityManager tracks.
 */
package com.landemex.share.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.landemex.share.R;
import com.landemex.share.bean.AddBillBean;
import com.landemex.share.helper.BillActivityManager;
import com.landemex.share.observer.ObserverListener;
import com.landemex.share.observer.ObserverManager;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBillThroughActivity extends BaseActivity implements View.OnClickListener,ObserverListener {
    private TextView title;
    private TextView tv_uditing;
    private EditText et_name;
    private EditText et_code;
    private EditText et_address;
    private EditText et_phone;
    private EditText et_bank;
    private EditText et_bank_code;
    private Button btn_update;
    private Button btn_delete;
    /**
     * Record id read from the intent's "id" extra in setData. It is used in both the info and
     * remove request paths and forwarded to the update screen; if the extra is missing it is null
     * and is concatenated into the URL as the text "null".
     */
    private String id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bill_through);
        initView();
        setData();
        // Registering here lets finshAllActivity, called after a delete, close this screen
        // together with the rest of the flow.
        BillActivityManager.getInstance().addActivity(this);
        ObserverManager.getInstance().add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BillActivityManager.getInstance().removeActivity(this);
        ObserverManager.getInstance().remove(this);
    }

    /**
     * The token from StringUtils.getToken is appended directly after the id. The response is a
     * JSON object whose "info" member is itself a JSON string, so it is read with getString and
     * then parsed a second time by Gson into AddBillBean.
     */
    private void setData() {
        id = this.getIntent().getStringExtra("id");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.billing.example/v3/invoicetpl/info/"+id+ StringUtils.getToken(this), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject jb = new JSONObject(result);
                    String info = jb.getString("info");
                    Gson gson = new Gson();
                    AddBillBean addBillBean = gson.fromJson(info, AddBillBean.class);
                    // Status "0" and "1" show the raw values and the update button. Status "-2"
                    // hides the update button and passes each value through
                    // StringUtils.replaceString. Any other status leaves the fields as they were
                    // but still locks them below.
                    if(addBillBean.getStatus().equals("0")){
                        tv_uditing.setText("等待审核");
                        btn_update.setVisibility(View.VISIBLE);
                        et_name.setText(addBillBean.getCompany_name());
                        et_code.setText(addBillBean.getCompany_code());
                        et_address.setText(addBillBean.getRegister_addr());
                        et_phone.setText(addBillBean.getPhone());
                        et_bank.setText(addBillBean.getCompany_bank());
                        et_bank_code.setText(addBillBean.getCompany_account());
                    }else if(addBillBean.getStatus().equals("1")){
                        tv_uditing.setText("已通过审核");
                        btn_update.setVisibility(View.VISIBLE);
                        et_name.setText(addBillBean.getCompany_name());
                        et_code.setText(addBillBean.getCompany_code());
                        et_address.setText(addBillBean.getRegister_addr());
                        et_phone.setText(addBillBean.getPhone());
                        et_bank.setText(addBillBean.getCompany_bank());
                        et_bank_code.setText(addBillBean.getCompany_account());
                    }else if(addBillBean.getStatus().equals("-2")){
                        tv_uditing.setText("未通过审核");
                        btn_update.setVisibility(View.GONE);
                        et_name.setText(StringUtils.replaceString(addBillBean.getCompany_name()));
                        et_code.setText(StringUtils.replaceString(addBillBean.getCompany_code()));
                        et_address.setText(StringUtils.replaceString(addBillBean.getRegister_addr()));
                        et_phone.setText(StringUtils.replaceString(addBillBean.getPhone()));
                        et_bank.setText(StringUtils.replaceString(addBillBean.getCompany_bank()));
                        et_bank_code.setText(StringUtils.replaceString(addBillBean.getCompany_account()));
                    }
                    // Every field is made non-focusable whatever the status, so this screen never
                    // edits; changes go through AddBillUpdateActivity.
                    et_name.setFocusable(false);
                    et_code.setFocusable(false);
                    et_address.setFocusable(false);
                    et_phone.setFocusable(false);
                    et_bank.setFocusable(false);
                    et_bank_code.setFocusable(false);
                } catch (JSONException e) {
                }
            }

            // A network failure is ignored, so the screen keeps whatever initView set up, with
            // empty fields.
            @Override
            public void onFailure(HttpException e, String s) {

            }
        });

    }

    private void initView() {
        RelativeLayout back = (RelativeLayout) findViewById(R.id.relative_return);
        back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.tv_title);
        title.setText("添加增票资质");
        tv_uditing = (TextView) findViewById(R.id.tv_uditing);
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
                finish();
                break;
            case R.id.btn_update:
                // All six fields must be non-empty before the update screen opens; otherwise the
                // "complete the information" toast is shown.
                if (et_name.getText().length() > 0 && et_code.getText().length() > 0 && et_address.getText().length() > 0 && et_phone.getText().length() > 0 && et_bank.getText().length() > 0 && et_bank_code.getText().length() > 0) {
                    // Navigation happens only when goLoginIfNoToken returns false.
                    if (!StringUtils.goLoginIfNoToken(this)) {
                        Intent intent = new Intent(this, AddBillUpdateActivity.class);
                        Bundle bundle = new Bundle();
                        // These bundle keys ("system", "systemCode", "address", "phone", "bank",
                        // "bankCode", "id") must match the ones AddBillUpdateActivity reads.
                        bundle.putString("system", et_name.getText().toString());
                        bundle.putString("systemCode", et_code.getText().toString());
                        bundle.putString("address", et_address.getText().toString());
                        bundle.putString("phone", et_phone.getText().toString());
                        bundle.putString("bank", et_bank.getText().toString());
                        bundle.putString("bankCode", et_bank_code.getText().toString());
                        bundle.putString("id", id);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } else {
                    ToastUtils.toastLong(this,"请完善信息");
                }
                break;
            case R.id.btn_delete:
                // The custom layout is put on the dialog's window after show(), because
                // AlertDialog installs its own content when first shown and would replace a layout
                // set earlier.
                final Dialog dialog = new AlertDialog.Builder(this).create();
                View view = LayoutInflater.from(this).inflate(R.layout.dialog_delete, null);
                dialog.setCancelable(true);
                dialog.show();
                dialog.getWindow().setContentView(view);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                //获得窗口管理器
                WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
                //获得屏幕的宽
                int width = wm.getDefaultDisplay().getWidth();
                Window dialogWindow = dialog.getWindow();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                //设置宽度为屏幕的95%
                lp.width = (int) (width * 0.95);
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                //设置窗口的大小
                dialogWindow.setAttributes(lp);
                TextView tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
                tv_dialog_title.setVisibility(View.VISIBLE);
                tv_dialog_title.setText("删除");
                TextView tv_explain = (TextView) view.findViewById(R.id.tv_explain);
                TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
                TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
                tv_explain.setText("您选择的增值税发票资质将被删除，删除之后将不能修复。是否确认删除?");
                tv_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                tv_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HttpUtils httpUtils = new HttpUtils();
                        // The server's "msg" is toasted whatever the outcome, and observers are
                        // notified only when "status" is "1". finshAllActivity runs for any
                        // response that parses, so the whole tracked flow closes even when the
                        // delete was refused.
                        httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.billing.example/v3/invoicetpl/remove/"+id+StringUtils.getToken(AddBillThroughActivity.this), new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                String result = responseInfo.result;
                                try {
                                    JSONObject jb = new JSONObject(result);
                                    ToastUtils.toastShort(AddBillThroughActivity.this,jb.getString("msg"));
                                    if(jb.getString("status").equals("1")){
                                        ObserverManager.getInstance().notifyObserver("删除成功");
                                    }
                                    BillActivityManager.getInstance().finshAllActivity();
                                } catch (JSONException e) {
                                }
                            }
                            @Override
                            public void onFailure(HttpException e, String s) {

                            }
                        });

                        // The dialog closes as soon as the request is sent, without waiting for
                        // the response.
                        dialog.dismiss();
                    }
                });
                break;
        }
    }

    @Override
    public void observerUpData(String str) {
        // The notification string is ignored; any notification simply re-runs the info request and
        // refreshes the fields.
        setData();
    }
}
