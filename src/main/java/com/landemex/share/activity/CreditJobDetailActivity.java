/*
 * Runs a job-details form in a credit flow. Each of five text fields has a TextWatcher that sets a
 * 0/1 flag when its text becomes non-empty or empty, then broadcasts through the ObserverManager
 * singleton. This activity registers itself as an observer in onCreate, so each broadcast comes
 * back into observerUpData, which recolours the next button and replaces its click listener based
 * on all five flags. Income can also be picked in a dialog whose rows update a pending income
 * string that confirm writes into the income field. Umeng page analytics are started and ended on
 * resume and pause.
 */
package com.landemex.share.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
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
 * 工作信息
 */
public class CreditJobDetailActivity extends BaseActivity implements View.OnClickListener, ObserverListener {

    private TextView tvTitle;
    private EditText et_workTime, et_workSystem, et_job_income, et_system_phone, et_system_address;
    private RelativeLayout re;
    private Button btn_next;
    private Dialog dialog;
    private ImageView iv1, iv2, iv3, iv4, iv5;
    /**
     * Pending choice for the income dialog. Its starting value marks the fourth row the first time
     * the dialog opens. It is not reset on cancel, so a row tapped and then cancelled is still
     * marked next time and is what a later confirm writes.
     */
    private String income = "6500-8000";
    /**
     * Each flag is 1 when its matching field has text and 0 when it is empty. For example, four
     * fields filled and the address empty leaves workAddress at 0, and observerUpData keeps the
     * button grey.
     */
    private int workTime = 0, workMoney = 0, workSystem = 0, workPhone = 0, workAddress = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_job_detail);
        initView();
        MobclickAgent.setCatchUncaughtExceptions(true);
        // Registering here is what lets the notifications sent by the text watchers reach
        // observerUpData in this activity.
        ObserverManager.getInstance().add(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause so Umeng pairs the two
        // calls.
        MobclickAgent.onPageStart("CreditJobDetailActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CreditJobDetailActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this screen from ActivityManager and undoes the observer registration made in
        // onCreate.
        ActivityManager.getInstance().removeActivity(this);
        ObserverManager.getInstance().remove(this);
    }

    private void initView() {
        RelativeLayout back = (RelativeLayout) findViewById(R.id.relative_return);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("信用授权");

        /**工作时间*/
        et_workTime = (EditText) findViewById(R.id.et_workTime);
        /**选择收入*/
        re = (RelativeLayout) findViewById(R.id.re);
        /**工作制度*/

        et_workSystem = (EditText) findViewById(R.id.et_workSystem);
        et_job_income = (EditText) findViewById(R.id.et_job_income);
        et_system_phone = (EditText) findViewById(R.id.et_system_phone);
        et_system_address = (EditText) findViewById(R.id.et_system_address);

        // No click listener is set here; observerUpData assigns one after the first text change in
        // any of the five fields.
        btn_next = (Button) findViewById(R.id.btn_next);

        back.setOnClickListener(this);
        re.setOnClickListener(this);

        // All five watchers share one pattern: onTextChanged sets the field's flag from whether
        // the text is non-empty, then notifies observers. observerUpData therefore re-checks all
        // flags after every edit.
        et_workTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both branches notify, so deleting a field back to empty also sends the button
                // back to grey.
                if (s.length() > 0) {
                    workTime = 1;
                    ObserverManager.getInstance().notifyObserver("改变信息");
                } else {
                    workTime = 0;
                    ObserverManager.getInstance().notifyObserver("改变信息");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // This field is filled by typing or by confirming the dialog. The setText in the tv_sure
        // case fires this watcher too, which sets workMoney to 1 for any chosen range.
        et_job_income.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    workMoney = 1;
                    ObserverManager.getInstance().notifyObserver("改变信息");
                } else {
                    workMoney = 0;
                    ObserverManager.getInstance().notifyObserver("改变信息");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Same flag-and-notify pattern as the other fields, for workSystem.
        et_workSystem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    workSystem = 1;
                    ObserverManager.getInstance().notifyObserver("改变信息");
                } else {
                    workSystem = 0;
                    ObserverManager.getInstance().notifyObserver("改变信息");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same flag-and-notify pattern, for workPhone.
        et_system_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    workPhone = 1;
                    ObserverManager.getInstance().notifyObserver("改变信息");
                } else {
                    workPhone = 0;
                    ObserverManager.getInstance().notifyObserver("改变信息");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Same flag-and-notify pattern, for workAddress, the last of the five flags observerUpData
        // checks.
        et_system_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    workAddress = 1;
                    ObserverManager.getInstance().notifyObserver("改变信息");
                } else {
                    workAddress = 0;
                    ObserverManager.getInstance().notifyObserver("改变信息");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // One handler serves both the activity's views and the views inside the income dialog,
        // which register this activity as their listener when the dialog is built. The dialog
        // cases use the dialog and iv1 to iv5 from the most recent opening.
        switch (v.getId()) {
            case R.id.relative_return:
                finish();
                break;
            case R.id.re:
                // A new dialog is built on every tap on re. show() runs before setContentView on
                // its window, and the rows, icons and buttons are then looked up in the inflated
                // view.
                dialog = new AlertDialog.Builder(this).create();
                View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_income, null);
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

                // Only the row whose range equals income gets the selected icon; the others keep
                // the layout's default image. If income matches none of the five strings, no row
                // is marked.
                if (income.equals("1000-2500")) {
                    iv1.setImageResource(R.mipmap.lvsexuanze);
                } else if (income.equals("3000-4500")) {
                    iv2.setImageResource(R.mipmap.lvsexuanze);
                } else if (income.equals("5000-6500")) {
                    iv3.setImageResource(R.mipmap.lvsexuanze);
                } else if (income.equals("6500-8000")) {
                    iv4.setImageResource(R.mipmap.lvsexuanze);
                } else if (income.equals("8000以上")) {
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
            case R.id.tv_sure:
                // Closes the dialog and writes the pending income into the field, which runs its
                // watcher and so the button re-check.
                dialog.dismiss();
                et_job_income.setText(income);
                break;
            case R.id.tv_cancle:
                // Closes without writing anything, but income keeps any row tapped while the
                // dialog was open.
                dialog.dismiss();
                break;
            // Each row case marks its own icon, clears the other four, and stores its range as the
            // pending income. For example, tapping ll_2 and then tv_sure puts "3000-4500" into
            // et_job_income.
            case R.id.ll_1:
                iv1.setImageResource(R.mipmap.lvsexuanze);
                iv2.setImageResource(R.mipmap.pay_check_no);
                iv3.setImageResource(R.mipmap.pay_check_no);
                iv4.setImageResource(R.mipmap.pay_check_no);
                iv5.setImageResource(R.mipmap.pay_check_no);
                income = "1000-2500";
                break;
            case R.id.ll_2:
                iv1.setImageResource(R.mipmap.pay_check_no);
                iv2.setImageResource(R.mipmap.lvsexuanze);
                iv3.setImageResource(R.mipmap.pay_check_no);
                iv4.setImageResource(R.mipmap.pay_check_no);
                iv5.setImageResource(R.mipmap.pay_check_no);
                income = "3000-4500";
                break;
            case R.id.ll_3:
                iv1.setImageResource(R.mipmap.pay_check_no);
                iv2.setImageResource(R.mipmap.pay_check_no);
                iv3.setImageResource(R.mipmap.lvsexuanze);
                iv4.setImageResource(R.mipmap.pay_check_no);
                iv5.setImageResource(R.mipmap.pay_check_no);
                income = "5000-6500";
                break;
            case R.id.ll_4:
                iv1.setImageResource(R.mipmap.pay_check_no);
                iv2.setImageResource(R.mipmap.pay_check_no);
                iv3.setImageResource(R.mipmap.pay_check_no);
                iv4.setImageResource(R.mipmap.lvsexuanze);
                iv5.setImageResource(R.mipmap.pay_check_no);
                income = "6500-8000";
                break;
            case R.id.ll_5:
                iv1.setImageResource(R.mipmap.pay_check_no);
                iv2.setImageResource(R.mipmap.pay_check_no);
                iv3.setImageResource(R.mipmap.pay_check_no);
                iv4.setImageResource(R.mipmap.pay_check_no);
                iv5.setImageResource(R.mipmap.lvsexuanze);
                income = "8000以上";
                break;
            default:
                break;

        }
    }

    @Override
    public void observerUpData(String content) {
        // The content string is not read; the choice rests only on the five flags. Every call
        // installs a new click listener, so the button always acts on the latest flag state.
        if (workTime == 0 || workMoney == 0 || workSystem == 0 || workPhone == 0 || workAddress == 0) {
            btn_next.setBackgroundColor(getResources().getColor(R.color.gray_0c));
            btn_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While any field is empty, a tap only shows a toast asking the user to
                    // complete the information.
                    ToastUtils.toastLong(CreditJobDetailActivity.this, "请完善信息再进行操作");
                }
            });
        } else {
            btn_next.setBackgroundColor(getResources().getColor(R.color.green));
            btn_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With all five flags at 1, a tap moves on to CreditAuthFamilyActivity without
                    // finishing this screen.
                    startActivity(new Intent(CreditJobDetailActivity.this, CreditAuthFamilyActivity.class));
                }
            });

        }
    }
}
