/*
 * Wraps a single String, datagroup, behind a getter and setter; it starts as null.
 */
package com.landemex.share.bean;

public class SecKillTimeBean {
    private String datagroup;

    public String getDatagroup() {
        return datagroup;
    }

    public void setDatagroup(String datagroup) {
        this.datagroup = datagroup;
    }
}
