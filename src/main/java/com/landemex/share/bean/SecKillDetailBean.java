/*
 * Holds the details of one item as sixteen String fields, each with a plain getter and setter and
 * no logic between them. Every value, including prices, counts, rates and flags, is kept as text.
 * Any arithmetic or comparison therefore happens in callers after parsing, and a field that was
 * never set reads back as null.
 */
package com.landemex.share.bean;

public class SecKillDetailBean {
    /**
     * Stored separately from num_killed and num_all. The bean never derives one from the others,
     * so setting them independently can leave them inconsistent.
     */
    private String killed_rate;
    private String is_sk;
    private String id;
    private String sid;
    private String pic;
    private String goods_item_id;
    private String days;
    private String term;
    /**
     * old_price and sk_price are plain strings. Formatting such as decimal places is whatever the
     * setter was given, and comparing them needs parsing first.
     */
    private String old_price;
    private String sk_price;
    private String name;
    /**
     * Like num_killed below, this is a count held as text. A caller computing a remainder must
     * parse both values and handle null or non-numeric input itself.
     */
    private String num_all;
    private String num_killed;
    private String color;
    /**
     * notify_status and notify_num are stored exactly as given, with no check of allowed values.
     */
    private String notify_status;
    private String notify_num;

    public String getKilled_rate() {
        return killed_rate;
    }

    public void setKilled_rate(String killed_rate) {
        this.killed_rate = killed_rate;
    }

    public String getIs_sk() {
        return is_sk;
    }

    public void setIs_sk(String is_sk) {
        this.is_sk = is_sk;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getGoods_item_id() {
        return goods_item_id;
    }

    public void setGoods_item_id(String goods_item_id) {
        this.goods_item_id = goods_item_id;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public String getOld_price() {
        return old_price;
    }

    public void setOld_price(String old_price) {
        this.old_price = old_price;
    }

    public String getSk_price() {
        return sk_price;
    }

    public void setSk_price(String sk_price) {
        this.sk_price = sk_price;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNum_all() {
        return num_all;
    }

    public void setNum_all(String num_all) {
        this.num_all = num_all;
    }

    public String getNum_killed() {
        return num_killed;
    }

    public void setNum_killed(String num_killed) {
        this.num_killed = num_killed;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getNotify_status() {
        return notify_status;
    }

    public void setNotify_status(String notify_status) {
        this.notify_status = notify_status;
    }

    public String getNotify_num() {
        return notify_num;
    }

    public void setNotify_num(String notify_num) {
        this.notify_num = notify_num;
    }
}
