/*
 * Holds one message-center category merged with the fields of its newest message. Every field is a
 * String with a setter, but only typeout, name, all, unread, content and created_at can be read
 * back through this class.
 */
package com.landemex.share.bean;

/**
 * 消息中心的一类消息（站内信）：类别的 type、名称、未读数、总数，加上该类最新一条消息的字段。
 */
public class zhanneiMsgBean {
    /**
     * typeout and type are separate fields, as are name and namein; setting one never changes its
     * pair.
     */
    private String typeout;
    private String name;
    /**
     * all and unread are counts kept as text, for example "3", so compare them with
     * Integer.parseInt: as strings, "10" sorts before "9".
     */
    private String all;
    private String unread;
    private String id;
    private String namein;
    private String user_id;
    private String phone;
    private String email;
    private String type;
    private String sender;
    private String title;
    private String content;
    private String remark;
    /**
     * status is text and may be null when the key is absent.
     */
    private String status;
    private String created_at;
    /**
     * created_at and updated_at are plain strings, not parsed dates.
     */
    private String updated_at;

    public String getTypeout() {
        return typeout;
    }

    public void setTypeout(String typeout) {
        this.typeout = typeout;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAll() {
        return all;
    }

    public void setAll(String all) {
        this.all = all;
    }

    public String getUnread() {
        return unread;
    }

    public void setUnread(String unread) {
        this.unread = unread;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNamein(String namein) {
        this.namein = namein;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }
}
