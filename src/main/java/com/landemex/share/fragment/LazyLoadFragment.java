/*
 * Calls lazyLoad only when a view exists and the user can see the page. It checks this from two
 * sides: setUserVisibleHint may fire before the view is inflated, so onCreateView checks again.
 * onDestroyView resets both flags, so a recreated view loads again and stopLoad is not called for
 * a view that never loaded.
 */
package com.landemex.share.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 懒加载 Fragment：视图建好且对用户可见时调用 lazyLoad（每次变为可见都调用），
 * 加载过之后变为不可见时调用 stopLoad。子类用 setContentView 给出布局。
 */
public abstract class LazyLoadFragment extends BaseFragment {

    private View view;
    /**
     * True between onCreateView and onDestroyView; visibility changes outside that window are
     * ignored.
     */
    private boolean isInit = false;
    /**
     * Set after the first lazyLoad of the current view, so stopLoad fires only for a page that
     * actually loaded.
     */
    private boolean isLoad = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(setContentView(), container, false);
        isInit = true;
        isCanLoadData();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isCanLoadData();
    }

    private void isCanLoadData() {
        if (!isInit) {
            return;
        }
        if (getUserVisibleHint()) {
            lazyLoad();
            isLoad = true;
        } else if (isLoad) {
            stopLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isInit = false;
        isLoad = false;
    }

    /** 布局 id */
    protected abstract int setContentView();

    /** 可见时加载数据 */
    protected abstract void lazyLoad();

    /** 加载后变为不可见时调用 */
    protected void stopLoad() {
    }

    protected View getContentView() {
        return view;
    }

    /**
     * Valid only after onCreateView; before that the view field is null.
     */
    protected View findViewById(int id) {
        return view.findViewById(id);
    }
}
