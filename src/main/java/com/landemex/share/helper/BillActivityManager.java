/*
 * A second, separate singleton with the same behaviour. Because it is a different object, it keeps
 * its own list apart from ActivityManager's.
 */
package com.landemex.share.helper;

/**
 * 发票资质流程中打开的界面；流程结束时一起关闭（与 ActivityManager 相同，另记一份）
 */
public class BillActivityManager extends ActivityManager {

    private static BillActivityManager instance;

    /**
     * This static method hides the parent's, so BillActivityManager.getInstance() returns the
     * separate instance.
     */
    public static synchronized BillActivityManager getInstance() {
        if (instance == null) {
            instance = new BillActivityManager();
        }
        return instance;
    }
}
