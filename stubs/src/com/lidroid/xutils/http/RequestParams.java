// Stand-in for xUtils 2's com.lidroid.xutils.http.RequestParams (not served by any registry): the
// parameters HttpUtils sends, as a urlencoded form, or as multipart/form-data once a File is added.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike xUtils there are no query-string parameters, headers or charset setting; only body
 * parameters are kept, and HttpUtils puts them in the query of a GET.
 */
public class RequestParams {
    /** Name and value (a String or a File), in the order they were added. */
    private final List<Object[]> bodyParams = new ArrayList<Object[]>();

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new Object[]{name, value});
    }

    public void addBodyParameter(String name, File file) {
        bodyParams.add(new Object[]{name, file});
    }

    public List<Object[]> getBodyParams() {
        return bodyParams;
    }
}
