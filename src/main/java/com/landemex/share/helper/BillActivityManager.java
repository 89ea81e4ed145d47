package com.landemex.share.helper;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 发票资质流程中打开的界面；流程结束时一起关闭
 */
public class BillActivityManager {

    private static BillActivityManager instance;
    private List<Activity> activityList = new ArrayList<Activity>();

    public static BillActivityManager getInstance() {
        if (instance == null) {
            instance = new BillActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /** 关闭流程中所有界面 */
    public void finshAllActivity() {
        // finish() 会经 onDestroy 回调 removeActivity，所以先复制一份再遍历
        for (Activity activity : new ArrayList<Activity>(activityList)) {
            activity.finish();
        }
        activityList.clear();
    }
}
