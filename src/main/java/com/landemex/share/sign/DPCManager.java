/*
 * One shared set of date strings whose calendar cells get a background; DatePicker asks isDecorBG
 * for every day it draws.
 */
package com.landemex.share.sign;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 日历要加背景标记的日期（"yyyy-M-d"，不补零），全局一份。
 */
public class DPCManager {

    private static DPCManager instance;
    private final Set<String> decorBG = new HashSet<>();

    public static synchronized DPCManager getInstance() {
        if (instance == null) {
            instance = new DPCManager();
        }
        return instance;
    }

    public void setDecorBG(List<String> dates) {
        // Adds to the marks already held rather than replacing them, so call clearnDATE_CACHE
        // first to drop stale marks; duplicate strings collapse in the set.
        decorBG.addAll(dates);
    }

    public void clearnDATE_CACHE() {
        decorBG.clear();
    }

    public boolean isDecorBG(String date) {
        // Exact string match, so a month written as "03" does not match "3".
        return decorBG.contains(date);
    }
}
