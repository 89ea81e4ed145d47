/*
 * Form for saving an invoice qualification: company name, taxpayer code, registered address and
 * phone, bank and account, plus an agreement checkbox. Next validates the fields in a fixed order,
 * reports the first failing one in a toast, and then posts them to the invoicetpl save endpoint.
 * On success it passes the entered values and the returned id to the follow-up screens, closes
 * itself, and broadcasts "更新资质信息" through ObserverManager. The activity stays registered with
 * BillActivityManager and ObserverManager from onCreate to onDestroy, but its own observer
 * callback does nothing.
 */
package com.landemex.share.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.landemex.share.R;
import com.landemex.share.helper.BillActivityManager;
import com.landemex.share.observer.ObserverListener;
import com.landemex.share.observer.ObserverManager;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBillActivity extends BaseActivity implements View.OnClickListener, ObserverListener {
    private TextView title;
    private EditText et_system_name;
    private EditText et_system_code;
    private EditText et_register_address;
    private EditText et_register_phone;
    private EditText et_open_bank;
    private EditText et_bank_code;
    private ImageView iv_select;
    private TextView tv_protocol;
    private Button btn_next;
    /**
     * Agreement checkbox state. Each tap on iv_select flips it between 0 and 1, and saving
     * requires 1.
     */
    private int select = 0;
    private int systemNameStatus = 0;
    private int systenCodeStatus = 0;
    private int registerAddressStatus = 0;
    private int registerPhoneStatus = 0;
    private int bankStatus = 0;
    private int bankCodeStatus = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bill);
        initView();
        // Added in onCreate and removed in onDestroy, so BillActivityManager tracks this screen
        // only while it exists.
        BillActivityManager.getInstance().addActivity(AddBillActivity.this);
        ObserverManager.getInstance().add(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BillActivityManager.getInstance().removeActivity(AddBillActivity.this);
        ObserverManager.getInstance().remove(this);
    }

    private void initView() {
        RelativeLayout back = (RelativeLayout)findViewById(R.id.relative_return);
        back.setOnClickListener(this);
        title = (TextView)findViewById(R.id.tv_title);
        title.setText("添加增票资质");
        et_system_name = (EditText)findViewById(R.id.et_system_name);
        et_system_code = (EditText)findViewById(R.id.et_system_code);
        et_register_address = (EditText)findViewById(R.id.et_register_address);
        et_register_phone = (EditText)findViewById(R.id.et_register_phone);
        et_open_bank = (EditText)findViewById(R.id.et_open_bank);
        et_bank_code = (EditText)findViewById(R.id.et_bank_code);
        iv_select = (ImageView)findViewById(R.id.iv_select);
        tv_protocol = (TextView)findViewById(R.id.tv_protocol);
        btn_next = (Button)findViewById(R.id.btn_next);
        iv_select.setOnClickListener(this);
        tv_protocol.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        SpannableStringBuilder psb = new SpannableStringBuilder(tv_protocol.getText().toString());
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
        // The red span runs from index 8 to the end of the protocol label, so that text must be at
        // least 8 characters long; otherwise setSpan throws IndexOutOfBoundsException.
        psb.setSpan(redSpan,8,tv_protocol.getText().toString().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_protocol.setText(psb);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.relative_return:
                AddBillActivity.this.finish();
                break;
            case R.id.iv_select:
                // The checkbox image is swapped together with the flag so the icon always matches
                // select.
                if(select == 0){
                    select = 1;
                    iv_select.setImageResource(R.mipmap.pay_check_ok);
                }else{
                    select = 0;
                    iv_select.setImageResource(R.mipmap.pay_check_no);
                }
                break;
            case R.id.tv_protocol:
                ToastUtils.toastShort(AddBillActivity.this,"点击了增票资质");
                Intent intent = new Intent(AddBillActivity.this,ProtocolActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title","增票资质确认书");
                // Unlike the bank-card list opened from AddBankCardActivity, this passes a url as
                // well as a title to ProtocolActivity.
                bundle.putString("url","https://m.portal.example/site/article?id=34");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.btn_next:
                // Each later branch repeats every condition already passed, so only the first
                // failing field is reported. Example: name "AB" with a 17-character taxpayer code
                // shows the taxpayer-code toast whatever the other fields hold.
                if(et_system_name.getText().length()<2){
                    ToastUtils.toastShort(AddBillActivity.this,"请确认单位名称是否正确");
                } else if(et_system_name.getText().length()>=2 && et_system_code.getText().length()!=18){
                    ToastUtils.toastShort(AddBillActivity.this,"请确认纳税人识别码是否正确");
                }else if(et_system_name.getText().length()>=2 && et_system_code.getText().length()==18 && et_register_address.getText().length()<2){
                    ToastUtils.toastShort(AddBillActivity.this,"请确认注册地址是否正确");
                }else if(et_system_name.getText().length()>=2 && et_system_code.getText().length()==18 && et_register_address.getText().length()>=2 && et_register_phone.getText().length()<2){
                    ToastUtils.toastShort(AddBillActivity.this,"请确认注册电话是否正确");
                }else if(et_system_name.getText().length()>=2 && et_system_code.getText().length()==18 && et_register_address.getText().length()>=2 && et_register_phone.getText().length()>=2&& et_open_bank.getText().length()==0){
                    ToastUtils.toastShort(AddBillActivity.this,"请确认开户银行是否正确");
                }else if(et_system_name.getText().length()>=2 && et_system_code.getText().length()==18 && et_register_address.getText().length()>=2 && et_register_phone.getText().length()>=2&& et_open_bank.getText().length()>0&& et_bank_code.getText().length()<2){
                    ToastUtils.toastShort(AddBillActivity.this,"请确认银行账号是否正确");
                }else if(et_system_name.getText().length()>=2 && et_system_code.getText().length()==18 && et_register_address.getText().length()>=2 && et_register_phone.getText().length()>=2&& et_open_bank.getText().length()>0&& et_bank_code.getText().length()>=2&& select==0){
                    ToastUtils.toastShort(AddBillActivity.this,"请阅读增票资质确认书");
                }else if(et_system_name.getText().length()>=2&&et_system_code.getText().length()==18&&et_register_address.getText().length()>=2&&et_register_phone.getText().length()>=2&&et_open_bank.getText().length()>0&&et_bank_code.getText().length()>=2&&select==1&&!StringUtils.goLoginIfNoToken(AddBillActivity.this)){
                    HttpUtils httpUtils = new HttpUtils();
                    RequestParams params = new RequestParams();
                    // Field text is sent untrimmed, unlike the bank-card form, which trims before
                    // posting.
                    params.addBodyParameter("company_name",et_system_name.getText().toString());
                    params.addBodyParameter("company_code",et_system_code.getText().toString());
                    params.addBodyParameter("register_addr",et_register_address.getText().toString());
                    params.addBodyParameter("phone",et_register_phone.getText().toString());
                    params.addBodyParameter("company_bank",et_open_bank.getText().toString());
                    params.addBodyParameter("company_account",et_bank_code.getText().toString());
                    httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.service.example/v3/invoicetpl/save/" + StringUtils.getToken(this), params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String str = responseInfo.result;
                            try {
                                JSONObject jsonObject = new JSONObject(str);
                                // Only status "1" is acted on, and the new record's id is read
                                // from the top level of the response. Any other status, a parse
                                // error or a network failure leaves the form open with no message.
                                if(jsonObject.getString("status").equals("1")){
                                    String id = jsonObject.getString("id");
                                    //添加成功，跳转至修改或删除发票资质页面
                                    Intent intent = new Intent(AddBillActivity.this,AddBillUpdateOrDeleteActivity.class);
                                    // These bundle keys (system, systemCode, address, phone, bank,
                                    // bankCode, id) are the same ones AddBillListActivity uses
                                    // when it opens an existing record.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("system",et_system_name.getText().toString());
                                    bundle.putString("systemCode",et_system_code.getText().toString());
                                    bundle.putString("address",et_register_address.getText().toString());
                                    bundle.putString("phone",et_register_phone.getText().toString());
                                    bundle.putString("bank",et_open_bank.getText().toString());
                                    bundle.putString("bankCode",et_bank_code.getText().toString());
                                    bundle.putString("id",id);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    // 资质证书照片页开在修改或删除页之上，带着这份资质去等待审核页
                                    startActivity(new Intent(AddBillActivity.this, AddBillUoloadActivity.class).putExtras(bundle));
                                    AddBillActivity.this.finish();
                                    // The broadcast reaches every listener registered with
                                    // ObserverManager at that moment; this activity's own
                                    // observerUpData ignores it.
                                    ObserverManager.getInstance().notifyObserver("更新资质信息");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onFailure(HttpException e, String s) {

                        }
                    });
                }
                break;
        }
    }

    /**
     * Empty: although registered in onCreate, this activity ignores every notification, including
     * its own "更新资质信息".
     */
    @Override
    public void observerUpData(String content) {

    }
}
