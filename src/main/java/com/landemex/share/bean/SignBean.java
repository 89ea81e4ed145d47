/*
 * Carries a sign-in summary as four String fields plus a list of inner list entries, each a record
 * with six String fields. The entries have no accessors, so outside code sees their values only
 * through toString or reflection.
 */
package com.landemex.share.bean;

import java.util.List;

public class SignBean {
    private String is_signin_today;        //是否签到
    private String today_allcount;
    private String my_sign_score;
    private String my_sign_count;

    public String getIs_signin_today() {
        return is_signin_today;
    }

    public void setIs_signin_today(String is_signin_today) {
        this.is_signin_today = is_signin_today;
    }

    public String getToday_allcount() {
        return today_allcount;
    }

    public void setToday_allcount(String today_allcount) {
        this.today_allcount = today_allcount;
    }

    public String getMy_sign_score() {
        return my_sign_score;
    }

    public void setMy_sign_score(String my_sign_score) {
        this.my_sign_score = my_sign_score;
    }

    public String getMy_sign_count() {
        return my_sign_count;
    }

    public void setMy_sign_count(String my_sign_count) {
        this.my_sign_count = my_sign_count;
    }

    public List<list> getList() {
        return list;
    }

    public void setList(List<list> list) {
        this.list = list;
    }

    /**
     * Declared after its accessors but behaves the same. It stays null until setList is called, so
     * getList can return null.
     */
    private List<list> list;

    /**
     * A non-static inner class, so each instance needs an enclosing SignBean.
     */
    public class list {
        private String id;
        private String remark;
        private String user_id;
        private String created_at;
        private String signin_time;
        private String sign_date;

        @Override
        public String toString() {
            // Prints every field quoted, nulls included. For example, id "5" with everything else
            // unset gives {id='5', remark='null', user_id='null', ...}.
            return "{" +
                    "id='" + id + '\'' +
                    ", remark='" + remark + '\'' +
                    ", user_id='" + user_id + '\'' +
                    ", created_at='" + created_at + '\'' +
                    ", signin_time='" + signin_time + '\'' +
                    ", sign_date='" + sign_date + '\'' +
                    '}';
        }
    }
}
