/*
 * Holds a list of Data records plus invite link, image and share text, as plain mutable data with
 * no logic. Each record names a user and a target along with the target's username, nickname and
 * portrait. The outer getters and setters pass list references through directly. Data and Pager
 * are private inner classes. Code outside RequestFriendBean cannot name their type, so it can use
 * list elements only as Object, for example through toString or reflection. Each instance of
 * either class needs an enclosing RequestFriendBean.
 */
package com.landemex.share.bean;

import java.util.List;

public class RequestFriendBean {

    /**
     * Named pagers, not pages as in OrderListBean. Code or mappers written for one bean will not
     * find the paging field of the other under the same name.
     */
    private List<Pager> pagers;
    private List<Data> data;
    /**
     * The three invite fields are independent text and are null until set.
     */
    private String invite_url;
    private String invite_qrimg;
    private String invite_share_desc;

    public String getInvite_share_desc() {
        return invite_share_desc;
    }

    public void setInvite_share_desc(String invite_share_desc) {
        this.invite_share_desc = invite_share_desc;
    }

    /**
     * Returns the stored list itself, so changes through it affect this bean.
     */
    public List<Pager> getPagers() {
        return pagers;
    }

    public void setPagers(List<Pager> pagers) {
        this.pagers = pagers;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * Stores the caller's list without copying it.
     */
    public void setData(List<Data> data) {
        this.data = data;
    }

    public String getInvite_url() {
        return invite_url;
    }

    public void setInvite_url(String invite_url) {
        this.invite_url = invite_url;
    }

    public String getInvite_qrimg() {
        return invite_qrimg;
    }

    public void setInvite_qrimg(String invite_qrimg) {
        this.invite_qrimg = invite_qrimg;
    }

    /**
     * Its getters and setters are public, but because the class is private they can be called only
     * from inside RequestFriendBean.
     */
    private class Data {

        private String id;
        private String user_id;
        private String created_at;
        private String target_id;
        /**
         * freecard_user and freecard_target are text, and nothing here relates their values to
         * each other.
         */
        private String freecard_user;
        private String freecard_target;
        private String remark;
        private String target_username;
        private String target_nickname;
        private String target_portrait;
        private String desc;

        /**
         * Prints all eleven fields in declaration order, each quoted, with null for any that are
         * unset.
         */
        @Override
        public String toString() {
            return "{" +
                    "id='" + id + '\'' +
                    ", user_id='" + user_id + '\'' +
                    ", created_at='" + created_at + '\'' +
                    ", target_id='" + target_id + '\'' +
                    ", freecard_user='" + freecard_user + '\'' +
                    ", freecard_target='" + freecard_target + '\'' +
                    ", remark='" + remark + '\'' +
                    ", target_username='" + target_username + '\'' +
                    ", target_nickname='" + target_nickname + '\'' +
                    ", target_portrait='" + target_portrait + '\'' +
                    ", desc='" + desc + '\'' +
                    '}';
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public String getTarget_id() {
            return target_id;
        }

        public void setTarget_id(String target_id) {
            this.target_id = target_id;
        }

        public String getFreecard_user() {
            return freecard_user;
        }

        public void setFreecard_user(String freecard_user) {
            this.freecard_user = freecard_user;
        }

        public String getFreecard_target() {
            return freecard_target;
        }

        public void setFreecard_target(String freecard_target) {
            this.freecard_target = freecard_target;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getTarget_username() {
            return target_username;
        }

        public void setTarget_username(String target_username) {
            this.target_username = target_username;
        }

        public String getTarget_nickname() {
            return target_nickname;
        }

        public void setTarget_nickname(String target_nickname) {
            this.target_nickname = target_nickname;
        }

        public String getTarget_portrait() {
            return target_portrait;
        }

        public void setTarget_portrait(String target_portrait) {
            this.target_portrait = target_portrait;
        }
    }

    /**
     * Private and without methods, so its four fields can be read only from code inside
     * RequestFriendBean or through reflection. count is text while the other three are ints that
     * default to 0.
     */
    private class Pager {
        private String count;
        private int pagesize;
        private int pagecount;
        private int page;
    }
}
