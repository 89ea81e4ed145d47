/*
 * Pages through a fixed list of fragments with a title for each.
 */
package com.landemex.share.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 一组 Fragment 与各自标题的页面适配器，标题与 Fragment 按同一顺序。
 */
public class MyFragmentManager extends FragmentPagerAdapter {

    private List<Fragment> fragmentList;
    private String[] titles;

    public MyFragmentManager(FragmentManager fm, List<Fragment> fragmentList, String[] titles) {
        super(fm);
        this.fragmentList = fragmentList;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // The fragments are built in advance. FragmentPagerAdapter only calls getItem when no
        // fragment exists yet for a position.
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must have at least as many entries as fragmentList, or this throws for the extra
        // pages.
        return titles[position];
    }
}
