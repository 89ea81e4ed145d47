package com.landemex.share.bean;

/**
 * 增票资质列表一项（/v3/invoicetpl/list/、/v3/invoicetpl/validlist/ 的 list 数组元素）
 */
public class BillBean {

    private String id;
    private String status;
    private String company_name;
    private String company_code;
    private String register_addr;
    private String phone;
    private String company_bank;
    private String company_account;

    public String getId() {
        return id;
    }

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
