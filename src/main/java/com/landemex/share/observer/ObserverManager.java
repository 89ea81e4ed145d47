/*
 * A single process-wide list of receivers. Pages register with add and unregister with remove, and
 * notifyObserver passes one string to each receiver in the order they were added.
 */
package com.landemex.share.observer;

import java.util.ArrayList;
import java.util.List;

/**
 * 在页面之间传递刷新通知：页面用 add 登记、remove 注销，notifyObserver 通知每个已登记的页面。
 */
public class ObserverManager {

    private static ObserverManager instance;
    private final List<ObserverListener> list = new ArrayList<>();

    /**
     * Creates the instance lazily on first call; synchronized so concurrent first calls cannot
     * build two instances.
     */
    public static synchronized ObserverManager getInstance() {
        if (instance == null) {
            instance = new ObserverManager();
        }
        return instance;
    }

    /** 同一个接收者只登记一次 */
    public void add(ObserverListener observer) {
        // Null is ignored and contains compares with equals, so adding a receiver twice keeps one
        // entry and it is notified once.
        if (observer != null && !list.contains(observer)) {
            list.add(observer);
        }
    }

    /** 注销；没有登记过的也可以调用 */
    public void remove(ObserverListener observer) {
        list.remove(observer);
    }

    /** 通知时用一份副本，接收者在回调中注销或登记不影响本次通知 */
    public void notifyObserver(String content) {
        for (ObserverListener observer : new ArrayList<>(list)) {
            observer.observerUpData(content);
        }
    }
}
