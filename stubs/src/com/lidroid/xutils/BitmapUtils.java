// Stand-in for xUtils 2's com.lidroid.xutils.BitmapUtils (not served by any registry): shows an
// image from a URL in an ImageView by handing on to universal-image-loader, which it initialises
// with a default configuration when the app has not. http(s) URLs follow the "share.server"
// setting as HttpUtils does.
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class BitmapUtils {
    private final Context context;

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void display(ImageView container, String uri) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context));
        }
        loader.displayImage(uri != null && uri.startsWith("http") ? HttpUtils.route(uri) : uri, container);
    }
}
