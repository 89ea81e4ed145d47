/*
 * Callback contract that receives a finished request's URL, HTTP method and parsed JSON response.
 */
package com.landemex.share.tokenValidate;

import org.json.JSONObject;

public interface RequestCallback {
    void onRequestComplete(String url, String method, JSONObject response);
}
