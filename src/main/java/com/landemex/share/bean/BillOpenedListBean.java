/*
 * Holds one issued invoice's id, creation time, status, type, title, invoice number and paid
 * amount, all as unparsed strings. There are no setters, so values come only from parsing, and any
 * date formatting or status wording is done by the caller.
 */
package com.landemex.share.bean;

/**
 * 一张已开的发票
 */
public class BillOpenedListBean {

    private String id;
    private String created_at;
    private String status;
    private String type;
    private String title;
    private String invoice_sn;
    private String pay_amount;

    public String getId() {
        return id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getInvoice_sn() {
        return invoice_sn;
    }

    public String getPay_amount() {
        return pay_amount;
    }
}
