/*
 * Holds a list of Data records and a pager, each reached through a getter and setter. Neither
 * inner class has accessors: Data can be read only through toString, and pager's fields cannot be
 * read from outside at all.
 */
package com.landemex.share.bean;

import java.util.List;

public class YouYuChangeBean {

    private List<Data> data;
    private pager pager;

    public pager getPager() {
        return pager;
    }

    public void setPager(pager pager) {
        this.pager = pager;
    }

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public class Data {
        private String id;
        private String user_id;
        private String remark;
        private String before;
        private String nums;
        private String result;
        private String created_at;
        private String active_id;

        @Override
        public String toString() {
            // Every field is a String printed in quotes, so unset values show as 'null'.
            return "{" +
                    "id='" + id + '\'' +
                    ", user_id='" + user_id + '\'' +
                    ", remark='" + remark + '\'' +
                    ", before='" + before + '\'' +
                    ", nums='" + nums + '\'' +
                    ", result='" + result + '\'' +
                    ", created_at='" + created_at + '\'' +
                    ", active_id='" + active_id + '\'' +
                    '}';
        }
    }

    public class pager {
        /**
         * The three int fields default to 0 when not set, while count is a String and defaults to
         * null.
         */
        private int page;
        private int pagesize;
        private String count;
        private int pagecount;
    }
}
