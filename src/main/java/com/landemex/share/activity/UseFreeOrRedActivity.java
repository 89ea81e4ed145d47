/*
 * Opens the red-packet usage screen from the activity_use_free_or_red layout and sets its title to
 * "使用红包".
 */
package com.landemex.share.activity;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landemex.share.R;

public class UseFreeOrRedActivity extends BaseActivity{
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_free_or_red);

        initView();
    }

    private void initView() {
        RelativeLayout relative_return = (RelativeLayout) findViewById(R.id.relative_return);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("使用红包");
    }
}
