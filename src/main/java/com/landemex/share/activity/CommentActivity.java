/*
 * Lets the user write a comment on the item whose id arrives in the "goods_item_id" intent extra.
 * A text watcher recolors the publish button as the user types. On publish, the trimmed text is
 * URL-encoded into content and checked for emptiness. If StringUtils.goLoginIfNoToken returns
 * false, content is POSTed with the token in the URL, and a status of 1 refreshes
 * NetFriendStoryFragment and closes the screen. Lifecycle hooks keep ActivityManager registration
 * and analytics page tracking in step with the screen.
 */
package com.landemex.share.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.landemex.share.fragment.NetFriendStoryFragment;
import com.landemex.share.helper.ActivityManager;
import com.landemex.share.utils.DeviceMsg;
import com.landemex.share.utils.StringUtils;
import com.landemex.share.utils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout relative_return;
    private Button btn_fabu_comment;
    private TextView tv_title;
    private EditText ed_write_comment;
    /**
     * URL-encoded comment text, rewritten on each publish click before either request method reads
     * it; if encoding throws, it keeps its earlier value, which is null on the first click.
     */
    private String content;
    /**
     * Sent as a body parameter by both request methods; it is null if the launching intent lacked
     * the extra.
     */
    private String goods_item_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_layout);
        goods_item_id = getIntent().getStringExtra("goods_item_id");
        init();
        // Paired with removeActivity in onDestroy, so the manager holds this screen only while it
        // exists.
        ActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are paired across onResume and onPause so analytics measures time
        // visible, not time alive.
        MobclickAgent.onPageStart("CommentActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CommentActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(this);
    }

    private void init() {
        relative_return = (RelativeLayout) findViewById(R.id.relative_return);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("评论");
        ed_write_comment = (EditText) findViewById(R.id.ed_write_comment);
        btn_fabu_comment = (Button) findViewById(R.id.btn_fabu_comment);
        relative_return.setOnClickListener(this);
        btn_fabu_comment.setOnClickListener(this);

        ed_write_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This changes only the background; the button stays clickable when empty.
                // Whitespace-only text such as "  " turns it red, but onClick trims it to empty
                // and shows the prompt instead.
                if (s.length() > 0) {
                    btn_fabu_comment.setBackgroundResource(R.color.red);
                } else {
                    btn_fabu_comment.setBackgroundResource(R.color.gray_9);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_return:
                finish();
                break;
            case R.id.btn_fabu_comment:
                try {
                    // Encoding happens before the emptiness check; an empty trimmed string encodes
                    // to "", so the check still works. Spaces become "+", so "nice item" is sent
                    // as "nice+item".
                    content = URLEncoder.encode(ed_write_comment.getText().toString().trim(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.toastShort(this, "请写评论内容！");
                }else {
                    // The comment is posted only when this returns false; on true nothing is sent
                    // from here.
                    if (!StringUtils.goLoginIfNoToken(this)) {
                        initLoginComment();
                    }
                }
                break;
        }
    }

    /**
     * Guest variant of the post: it sends the device UUID from DeviceMsg instead of putting a
     * token in the URL. On status 1 it closes the screen without refreshing
     * NetFriendStoryFragment.
     */
    private void getTouristComment() {
        dialogReq(this, "正在评论中...", true);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("goods_item_id", goods_item_id);
        params.addBodyParameter("content", content);
        params.addBodyParameter("uuid", DeviceMsg.getUUID(this));
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/v2/comment/writegoods/", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                String str1 = responseInfo.result;
                // The loading dialog opened by dialogReq is closed before parsing, so a JSON error
                // still dismisses it.
                closeLoading();
                try {
                    JSONObject jsonObject = new JSONObject(str1);
                    if (1 == jsonObject.getInt("status")) {
                        finish();
                    }
                        // This runs whatever the status, so the server's msg is shown on both
                        // success and rejection.
                        ToastUtils.toastShort(CommentActivity.this, jsonObject.getString("msg"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeLoading();
                ToastUtils.toastShort(CommentActivity.this, "请求出现异常！");
            }
        });


    }


    private void initLoginComment() {
        dialogReq(this, "正在评论中...", true);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("goods_item_id", goods_item_id);
        params.addBodyParameter("content", content);
        // The token is concatenated straight onto the endpoint path, so the server identifies the
        // user from the URL rather than from a body field.
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/v2/comment/writegoods/" + StringUtils.getToken(this)
                , params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                String str2 = responseInfo.result;
                closeLoading();
                // The raw response is checked for a login requirement first; when goLogin returns
                // true, the JSON is not parsed and no message is shown.
                if (!StringUtils.goLogin(CommentActivity.this, responseInfo.result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(str2);
                        if (1 == jsonObject.getInt("status")) {
                            // Calls upDateMsg on the static fragment instance with this item's id
                            // so the list can reflect the new comment before this screen closes.
                            NetFriendStoryFragment.netFriendStoryFragment.upDateMsg(goods_item_id);
                            finish();
                        }
                            ToastUtils.toastShort(CommentActivity.this, jsonObject.getString("msg"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeLoading();
                ToastUtils.toastShort(CommentActivity.this, "请求出现异常！");
            }
        });


    }

}
