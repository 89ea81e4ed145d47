/*
 * Callback that ObserverManager.notifyObserver calls once per registered receiver with the same
 * content string.
 */
package com.landemex.share.observer;

/**
 * 刷新通知的接收者：ObserverManager.notifyObserver 把通知内容交给每个已登记的接收者。
 */
public interface ObserverListener {

    void observerUpData(String content);
}
