// Stand-in for the Weibo SDK's BaseMediaObject: what a shared Weibo object carries (the stand-in
// client shows no thumbnail, so the thumbnail is taken and not kept).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public abstract class BaseMediaObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;

    public void setThumbImage(Bitmap bitmap) {
    }
}
