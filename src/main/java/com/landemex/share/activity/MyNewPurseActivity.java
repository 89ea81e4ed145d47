/*
 * Wallet screen. On create and on every restart it fetches the balance, four counts and the bank
 * card list in one GET, but only when a token is stored. It fills the text fields from the
 * response's data object and binds the cards to a new BankAdapter in a list inside a ScrollView.
 * Each shortcut tile and the transaction row opens its screen through the same login guard, and
 * adding a bank card also needs a stored validate_step of at least 1. A failed request changes
 * nothing on screen.
 */
package com.landemex.share.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.landemex.share.R;
import com.landemex.share.adapter.BankAdapter;
import com.landemex.share.bean.BankCardBean;
import com.landemex.share.utils.SharePreferenceUtils;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;
import com.landemex.share.view.ListViewForScrollView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 新版我的钱包 */
public class MyNewPurseActivity extends BaseActivity implements View.OnClickListener {

  private RelativeLayout re_add_bank;
  private TextView tvTitle, tv_balance, tv_freecard_num, tv_youyudou_num, tv_redpacket_num,
      tv_discount_num;
  private LinearLayout ll_freecard, ll_youyudou, ll_redpacket, ll_discount;
  private LinearLayout re_bill;
  private ListViewForScrollView listView;
  private ScrollView scrollView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_new_purse);

    intView();
    getAllMsg();
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    getAllMsg();
  }

  private void getAllMsg() {
    // Without a token no request is sent, and the fields keep their layout text or the values from
    // an earlier fetch.
    if (!TextUtils.isEmpty(StringUtils.getToken(this))) {
      // A new HttpUtils is built for every fetch; nothing from it is kept between calls.
      HttpUtils httpUtils = new HttpUtils();
      // 设置当前请求的缓存时间
      httpUtils.configCurrentHttpCacheExpiry(500 * 1);
      httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.app-service.example/v5/user/bankcardlist/" + StringUtils.getToken(this),
          new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
              String str = responseInfo.result;
              Log.e("====v", str);
              // goLogin inspects the raw response first; when it returns true the fields and card
              // list are left untouched.
              boolean result = StringUtils.goLogin(MyNewPurseActivity.this, responseInfo.result);
              if(!result){
                try {
                  // data is read as text and parsed again as its own object. getString also
                  // returns numeric values as text, so the counts are shown exactly as the server
                  // sends them.
                  String data = new JSONObject(str).getString("data");
                  Log.e("data", data);
                  JSONObject jb = new JSONObject(data);
                  // 余额
                  tv_balance.setText(jb.getString("balance"));
                  // A missing key throws JSONException, which is caught below. Fields after that
                  // key then keep their old text, and the card list is not rebuilt.
                  tv_freecard_num.setText(jb.getString("freecard"));
                  tv_redpacket_num.setText(jb.getString("redpapper"));
                  tv_discount_num.setText(jb.getString("coupon"));
                  tv_youyudou_num.setText(jb.getString("beans"));
                  // The bankcard array is taken from a fresh parse of data and handed to Gson as
                  // text, producing a typed list of BankCardBean.
                  String bankcard = new JSONObject(data).getString("bankcard");
                  Gson gson = new Gson();
                  List<BankCardBean> cardList = gson.fromJson(bankcard, new TypeToken<List<BankCardBean>>() {
                  }.getType());
                  // A new adapter replaces the old one on each successful fetch, so the card list
                  // always mirrors the latest response.
                  BankAdapter adapter = new BankAdapter(cardList, MyNewPurseActivity.this);
                  listView.setAdapter(adapter);
                } catch (JSONException e) {
                  e.printStackTrace();
                }
              }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
          });
    }

  }

  private void intView() {
    RelativeLayout back = (RelativeLayout) findViewById(R.id.relative_return);

    tvTitle = (TextView) findViewById(R.id.tv_title);
    tvTitle.setText("我的钱包");

    tv_balance = (TextView) findViewById(R.id.tv_balance);
    tv_freecard_num = (TextView) findViewById(R.id.tv_freecard_num);
    tv_youyudou_num = (TextView) findViewById(R.id.tv_youyudou_num);
    tv_redpacket_num = (TextView) findViewById(R.id.tv_redpacket_num);
    tv_discount_num = (TextView) findViewById(R.id.tv_discount_num);
    re_bill = (LinearLayout) findViewById(R.id.re_bill);


    re_add_bank = (RelativeLayout) findViewById(R.id.re_add_bank);
    listView = (ListViewForScrollView) findViewById(R.id.listView);
    scrollView = (ScrollView) findViewById(R.id.scrollView);
    // Puts the ScrollView back at the top once the views are found.
    scrollView.smoothScrollTo(0, 0);
    ll_freecard = (LinearLayout) findViewById(R.id.ll_freecard);
    ll_youyudou = (LinearLayout) findViewById(R.id.ll_youyudou);
    ll_redpacket = (LinearLayout) findViewById(R.id.ll_redpacket);
    ll_discount = (LinearLayout) findViewById(R.id.ll_discount);

    back.setOnClickListener(this);
    re_bill.setOnClickListener(this);
    re_add_bank.setOnClickListener(this);

    ll_freecard.setOnClickListener(this);
    ll_youyudou.setOnClickListener(this);
    ll_redpacket.setOnClickListener(this);
    ll_discount.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.relative_return:
      finish();
      break;
    // Each shortcut opens its screen only when goLoginIfNoToken returns false; when it returns true
    // nothing happens here.
    case R.id.ll_freecard:
      boolean b = StringUtils.goLoginIfNoToken(MyNewPurseActivity.this);
      if (b) {
      } else {
        Intent intent = new Intent(MyNewPurseActivity.this, MyFavourableActivity.class);
        startActivity(intent);
      }
      break;
    case R.id.ll_youyudou: // 有鱼豆
      boolean b2 = StringUtils.goLoginIfNoToken(MyNewPurseActivity.this);
      if (b2) {
      } else {
        Intent intent = new Intent(MyNewPurseActivity.this, YouYuDouActivity.class);
        startActivity(intent);
      }
      break;
    case R.id.ll_redpacket: // 红包
      boolean b1 = StringUtils.goLoginIfNoToken(MyNewPurseActivity.this);
      if (b1) {
      } else {
        Intent intent = new Intent(MyNewPurseActivity.this, RedPacketActivity.class);
        startActivity(intent);
      }
      break;
    case R.id.ll_discount: // 优惠券
      boolean b3 = StringUtils.goLoginIfNoToken(MyNewPurseActivity.this);
      if (b3) {
      } else {
        Intent intent = new Intent(MyNewPurseActivity.this, CouPonActivity.class);
        startActivity(intent);
      }
      break;
    case R.id.re_bill: // 交易明细
      boolean b4 = StringUtils.goLoginIfNoToken(MyNewPurseActivity.this);
      if (b4) {
      } else {
        Intent intent = new Intent(MyNewPurseActivity.this, TradeDetailActivity.class);
        startActivity(intent);
      }
      break;
    case R.id.re_add_bank:
      boolean b5 = StringUtils.goLoginIfNoToken(MyNewPurseActivity.this);
      if (b5) {
      } else {
        // validate_step is stored as text and parsed here. A value of 1 or more opens
        // AddBankCardActivity; 0, for example, only shows the toast asking for real-name
        // verification first.
        int validate_step = Integer.valueOf(SharePreferenceUtils.readUser("validate_step", this));
        if (validate_step>=1){
          Intent intent = new Intent(this, AddBankCardActivity.class);
          startActivity(intent);
        }else {
          ToastUtils.toastLong(this, "实名认证后才可添加银行卡");
        }
      }
      break;

    }
  }
}
