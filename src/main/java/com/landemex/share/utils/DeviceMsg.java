/*
 * Returns a random UUID generated on first call and kept in private SharedPreferences, so later
 * calls return the same string.
 */
package com.landemex.share.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备标识：未登录时评论、点赞用它识别本机。第一次取时生成并保存，以后都返回同一个值。
 */
public class DeviceMsg {
    public static String getUUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("device_msg", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", "");
        // An empty value means none was saved yet; apply updates the in-memory preferences at
        // once, so the next call sees the new UUID even before the disk write ends.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
