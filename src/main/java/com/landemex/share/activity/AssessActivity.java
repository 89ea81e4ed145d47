/*
 * Lets the user review an order. The goods image, name and description come from the launching
 * extras, and only the typed text and the order id are posted. The server's reply message is shown
 * as a toast, and the screen closes only when the server reports success.
 */
package com.landemex.share.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.landemex.share.R;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单评价：订单列表/详情的“去评价”打开，带 order_id、goods_imgs、name、order_comment_desc。
 */
public class AssessActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_content;
    /**
     * Read once in onCreate and sent unchanged with the POST; it is null if the extra is missing.
     */
    private String order_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assess);
        order_id = getIntent().getStringExtra("order_id");
        RelativeLayout relative_return = (RelativeLayout) findViewById(R.id.relative_return);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("评价");
        ImageView iv_goods = (ImageView) findViewById(R.id.iv_goods);
        // BitmapUtils loads the image asynchronously from the given URL, so the view may be empty
        // for a moment.
        new BitmapUtils(this).display(iv_goods, getIntent().getStringExtra("goods_imgs"));
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText(getIntent().getStringExtra("name"));
        TextView tv_desc = (TextView) findViewById(R.id.tv_desc);
        tv_desc.setText(getIntent().getStringExtra("order_comment_desc"));
        et_content = (EditText) findViewById(R.id.et_content);
        Button btn_commit = (Button) findViewById(R.id.btn_commit);
        relative_return.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.relative_return) {
            finish();
        } else if (v.getId() == R.id.btn_commit) {
            String content = et_content.getText().toString().trim();
            // Because the text is trimmed first, input made only of spaces counts as empty and
            // nothing is sent.
            if (TextUtils.isEmpty(content)) {
                ToastUtils.toastShort(this, "请写评价内容！");
            } else {
                commit(content);
            }
        }
    }

    private void commit(String content) {
        // The loading dialog opened here is closed first in both onSuccess and onFailure, so it
        // never stays open after a response.
        dialogReq(this, "正在评价中...", true);
        RequestParams params = new RequestParams();
        params.addBodyParameter("order_id", order_id);
        params.addBodyParameter("content", content);
        // The token is appended directly to the path, and only order_id and content go in the form
        // body.
        new HttpUtils().send(HttpRequest.HttpMethod.POST, "https://www.rental-shop.example/v2/comment/writeorder/" + StringUtils.getToken(this), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeLoading();
                // When StringUtils.goLogin returns true for this response, nothing more is done
                // here.
                if (StringUtils.goLogin(AssessActivity.this, responseInfo.result)) return;
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // The server message is shown whether or not the review was accepted. Only
                    // status 1 closes the screen, so the user can edit the text and submit again.
                    ToastUtils.toastShort(AssessActivity.this, object.getString("msg"));
                    if (1 == object.getInt("status")) {
                        finish();
                    }
                } catch (JSONException e) {
                    // If the reply is not valid JSON, the loading dialog is already closed and
                    // nothing else is shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeLoading();
                ToastUtils.toastShort(AssessActivity.this, "请求出现异常！");
            }
        });
    }
}
