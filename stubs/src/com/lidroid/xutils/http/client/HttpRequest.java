// Stand-in for xUtils 2's com.lidroid.xutils.http.client.HttpRequest (not served by any registry):
// only the method enum the app passes to HttpUtils.send.
package com.lidroid.xutils.http.client;

public class HttpRequest {
    /**
     * Only GET and POST, unlike xUtils, whose enum also has PUT, DELETE, HEAD and more.
     */
    public enum HttpMethod { GET, POST }
}
