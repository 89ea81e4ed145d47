/*
 * Holds one invitation record, read-only, describing the invited user by nickname, username and
 * portrait.
 */
package com.landemex.share.bean;

/**
 * 一条邀请记录（/v2/user/myinvite/ 的 data 中的一项）。
 */
public class RequestFriendListBean {
    private String created_at;
    private String target_nickname;
    private String target_username;
    private String target_portrait;
    /**
     * desc is free text from the server; nothing here builds it from the other fields.
     */
    private String desc;

    public String getCreated_at() {
        return created_at;
    }

    public String getTarget_nickname() {
        return target_nickname;
    }

    public String getTarget_username() {
        return target_username;
    }

    public String getTarget_portrait() {
        return target_portrait;
    }

    public String getDesc() {
        return desc;
    }
}
