/*
 * Holds one menu entry: its title, an optional icon and a bubble-hint type, built from plain
 * values, resource ids or a ready drawable.
 */
package com.landemex.share.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class MenuItem {
    public CharSequence mTitle;
    /**
     * Stays 0 under the first two constructors, which take no bubble type.
     */
    public int mPao;//气泡提示类型
    public Drawable mDrawable;

    public MenuItem(Context context, CharSequence title) {
        this.mTitle = title;
        // Callers must handle this null icon.
        this.mDrawable = null;
    }

    public MenuItem(Context context, CharSequence title, int drawableRes) {
        this.mTitle = title;
        this.mDrawable = context.getResources().getDrawable(drawableRes);
    }

    public MenuItem(Context context, int title, int drawableRes,int pao) {
        // Title and icon resolve through the context's resources, and an unknown id makes these
        // calls throw.
        this.mTitle = context.getResources().getText(title);
        this.mDrawable = context.getResources().getDrawable(drawableRes);
        this.mPao = pao;
    }
    //提示信息气泡
    public MenuItem(Drawable drawable, CharSequence title, int pao) {
        this.mTitle = title;
        this.mDrawable = drawable;
        this.mPao = pao;
    }
}
