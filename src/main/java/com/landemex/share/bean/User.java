/*
 * Read-only profile snapshot in which every field is a String, even flags, counts and money such
 * as is_authed, balance, score and credit. Callers therefore compare with equals and parse before
 * arithmetic. There are no setters, so a profile cannot be edited in place and a changed profile
 * needs a freshly parsed instance.
 */
package com.landemex.share.bean;

/**
 * 用户资料，由 /v3/user/profile/ 的 JSON 经 Gson 填充（字段名同 JSON）。
 */
public class User {
    private String id;
    private String nickname;
    private String realname;
    private String idcard_no;
    private String sex;
    private String phone;
    /**
     * Both flags are text, so compare them with equals against the exact value the server sends; a
     * missing key gives null.
     */
    private String is_checkphone;
    private String is_authed;
    private String birthday;
    /**
     * Money is kept as text, for example "12.50"; parse it with BigDecimal so the cents stay
     * exact.
     */
    private String balance;
    /**
     * score and credit are strings as well, so parse them before comparing them with ScoreLevel
     * bounds.
     */
    private String score;
    private String portrait;
    private String email;
    private String deposit_cash;
    private String reminder;
    private String return_info;
    private String credit;
    /**
     * The three invoice template fields are separate strings, each null if its key is absent.
     */
    private String invoice_tpl_status;
    private String invoice_tpl_next;
    private String invoice_tpl_id;
    /**
     * validate_step is text, so compare it with equals.
     */
    private String validate_step;
    private String nexus;
    private String nexus_phone;
    private String school;
    private String identity;
    private String card_no;
    private String is_zhima;
    /**
     * This is the only camelCase field among snake_case ones, and since field names match the
     * JSON, its key must be spelled exactly this way to be filled.
     */
    private String jingdongxiaobaiLabShow;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRealname() {
        return realname;
    }

    public String getIdcard_no() {
        return idcard_no;
    }

    public String getSex() {
        return sex;
    }

    public String getPhone() {
        return phone;
    }

    public String getIs_checkphone() {
        return is_checkphone;
    }

    public String getIs_authed() {
        return is_authed;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getBalance() {
        return balance;
    }

    public String getScore() {
        return score;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getEmail() {
        return email;
    }

    public String getDeposit_cash() {
        return deposit_cash;
    }

    public String getReminder() {
        return reminder;
    }

    public String getReturn_info() {
        return return_info;
    }

    public String getCredit() {
        return credit;
    }

    public String getInvoice_tpl_status() {
        return invoice_tpl_status;
    }

    public String getInvoice_tpl_next() {
        return invoice_tpl_next;
    }

    public String getInvoice_tpl_id() {
        return invoice_tpl_id;
    }

    public String getValidate_step() {
        return validate_step;
    }

    public String getNexus() {
        return nexus;
    }

    public String getNexus_phone() {
        return nexus_phone;
    }

    public String getSchool() {
        return school;
    }

    public String getIdentity() {
        return identity;
    }

    public String getCard_no() {
        return card_no;
    }

    public String getIs_zhima() {
        return is_zhima;
    }

    public String getJingdongxiaobaiLabShow() {
        return jingdongxiaobaiLabShow;
    }
}
