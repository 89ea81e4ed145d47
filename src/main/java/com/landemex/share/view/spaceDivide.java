/*
 * Attaches a text watcher to an EditText that, after every change, rewrites the whole text into
 * groups of four characters with single spaces between them.
 */
package com.landemex.share.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 输入银行卡号时每 4 位插入一个空格，例如 "6222020200112233" 显示为 "6222 0202 0011 2233"
 */
public class spaceDivide {

    public static void spaceDivideEdit(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // All spaces are stripped first, so spaces the user typed or deleted are regrouped
                // as well; any other character is kept and counted like a digit.
                String digits = s.toString().replace(" ", "");
                StringBuilder divided = new StringBuilder();
                for (int i = 0; i < digits.length(); i++) {
                    // A space goes before index 4, 8, 12 and so on, never at the start or end, so
                    // empty input stays empty.
                    if (i > 0 && i % 4 == 0) {
                        divided.append(' ');
                    }
                    divided.append(digits.charAt(i));
                }
                // 只有分隔不同才改写，改写引起的再次回调到这里时已相同，不会循环
                if (!divided.toString().equals(s.toString())) {
                    s.replace(0, s.length(), divided);
                    // After a rewrite the cursor always goes to the end, even when the edit was in
                    // the middle.
                    editText.setSelection(s.length());
                }
            }
        });
    }
}
