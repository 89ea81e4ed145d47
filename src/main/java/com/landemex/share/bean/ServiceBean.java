/*
 * Exposes its fields publicly with no accessors; every field starts as null.
 */
package com.landemex.share.bean;

import java.util.List;

public class ServiceBean {
    public String service_type;
    public String introduce;

    public List<Data> data;
    public String desc;
    public String img;
}
