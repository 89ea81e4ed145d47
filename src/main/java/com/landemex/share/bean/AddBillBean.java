/*
 * All fields are strings with only getters, so they are set only by parsing. As a result, status
 * checks compare text such as "-2" or "1", not numbers.
 */
package com.landemex.share.bean;

/**
 * 一份增票资质详情（/v3/invoicetpl/info/ 的 info）；status 0 待审核、1 已通过、-2 未通过
 */
public class AddBillBean {

    private String status;
    private String company_name;
    private String company_code;
    private String register_addr;
    private String phone;
    private String company_bank;
    private String company_account;

    public String getStatus() {
        return status;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getCompany_code() {
        return company_code;
    }

    public String getRegister_addr() {
        return register_addr;
    }

    public String getPhone() {
        return phone;
    }

    public String getCompany_bank() {
        return company_bank;
    }

    public String getCompany_account() {
        return company_account;
    }
}
