// Stand-in for xUtils 2's com.lidroid.xutils.exception.HttpException (not served by any registry):
// the failure HttpUtils passes to RequestCallBack.onFailure (an HTTP error status or an I/O error).
package com.lidroid.xutils.exception;

/**
 * Unlike xUtils' HttpException there is no status code and no getExceptionCode; the code is kept
 * only in the message text, e.g. "404 Not Found" from HttpUtils.check.
 */
public class HttpException extends Exception {
    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
