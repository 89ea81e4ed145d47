// Stand-in for xUtils 2's com.lidroid.xutils.http.ResponseInfo (not served by any registry):
// the result handed to RequestCallBack.onSuccess (the body text, or the downloaded File).
package com.lidroid.xutils.http;

/**
 * Only the result is carried; the status code, reason and headers that xUtils' ResponseInfo has
 * are absent.
 */
public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
