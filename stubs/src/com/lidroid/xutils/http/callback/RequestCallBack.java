// Stand-in for xUtils 2's com.lidroid.xutils.http.callback.RequestCallBack (not served by any
// registry). HttpUtils calls every method on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * There is no onStart or onCancelled, unlike xUtils, so nothing is called before the result
 * arrives.
 */
public abstract class RequestCallBack<T> {

    /** Progress of a download: bytes expected (-1 if unknown) and bytes received so far. */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
