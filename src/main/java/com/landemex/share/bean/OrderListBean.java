/*
 * Holds one page of an order listing as plain mutable data: a list of Pager records that describe
 * paging and a list of Data records, one per order. Nothing here computes or validates anything.
 * Each getter returns the stored reference and each setter replaces it, so callers share the same
 * List objects the bean holds. Almost every order value, including amounts, counts and times, is a
 * String, so any arithmetic or comparison must first parse the text and cope with null or
 * non-numeric input. Both nested classes are static, so they can be created without an
 * OrderListBean instance.
 */
package com.landemex.share.bean;

import java.util.List;

/**
 * Both lists stay null until a setter, or a mapper that binds by field, assigns them. Check for
 * null before iterating.
 */
public class OrderListBean {

    /**
     * Paging arrives as a list rather than a single object, so a caller must pick an element and
     * handle an empty or null list.
     */
    private List<Pager> pages;
    private List<Data> data;

    /**
     * Returns the held list itself, not a copy, so adding or removing elements through the result
     * also changes this bean.
     */
    public List<Pager> getPages() {
        return pages;
    }

    /**
     * Keeps the caller's list as given, so later changes to that list show up here. Passing null
     * clears the paging.
     */
    public void setPages(List<Pager> pages) {
        this.pages = pages;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * Keeps the given list as is. Passing null leaves the bean with no orders, and readers of
     * getData must allow for that.
     */
    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * One order row. Every field is private with one getter and one setter. A field that is never
     * assigned stays null if it is a String and 0 if it is an int or double. The snake_case names
     * are kept as they stand. Any mapper that binds keys by field or accessor name relies on them,
     * so renaming one changes which key fills it.
     */
    public static class Data {
        private String id;
        private String order_sn;
        private String user_id;
        private String created_at;
        private String updated_at;
        private String goods_item_id;
        private String goods_name;
        /**
         * price, number and the amounts below are text. Parse them before arithmetic and expect
         * null when a value is absent.
         */
        private String price;
        private String number;
        private String address_id;
        private String order_status;
        private String order_amount;
        private String freeze_status;
        /**
         * freeze_amount is the only amount held as a double. It reads 0.0 when unset, so a missing
         * value and a real zero cannot be told apart.
         */
        private double freeze_amount;
        /**
         * Held as text like the other amounts around it.
         */
        private String huabei_rest_amount;
        private String deposit_amount;
        private String deposit_refund_amount;
        private String deposit_status;
        private String deposit_pay_status;
        /**
         * deposit_pay_amount sits beside the deposit status fields, but nothing here ties any
         * amount to a status. They are stored and returned independently.
         */
        private String deposit_pay_amount;

        private String express_name;
        private String express_no;
        /**
         * signing_time is an int while the other times are Strings. It reads 0 when unset, and the
         * code gives it no unit.
         */
        private int signing_time;
        /**
         * begin_time, expire_time, return_time and post_time are text with no format enforced
         * here. Ordering or comparing them requires the caller to parse them.
         */
        private String begin_time;
        private String balance;
        private String expire_time;
        private String return_time;
        private String post_time;
        /**
         * The status and check fields are free text. No set of allowed values is defined or
         * checked in this class.
         */
        private String return_status;
        private String return_check;
        private String servicefee_status;
        private String huabei_amount;
        private String huabei_status;
        private String recovery_status;
        private String return_express_name;
        /**
         * Like express_no, the return shipment number is text and can keep leading zeros or
         * letters that a numeric type would lose.
         */
        private String return_express_no;


        /**
         * Display values for the row, such as attribute, img, address_info, portrait and nickname.
         * None is checked for format or length.
         */
        private String attribute;
        private String img;
        private String address_info;
        private String portrait;
        private String reserve_status;
        private String nickname;
        private String market_price;
        private String pay_amount;
        /**
         * commentCounts uses camelCase unlike its neighbours, and its getter and setter follow
         * that spelling. A count held as text must be parsed before numeric use.
         */
        private String commentCounts;
        private String order_comment_desc;
        private String reserve_amount;
        private String remain_amount;
        private String return_remark;
        /**
         * days is text, so a value such as "30" must be parsed before any date arithmetic.
         */
        private String days;
        private String changeterm;
        private String sell_status;
        /**
         * is_invoiced, is_zmjh, zmjh_status, is_student and is_contractpath are ints, not
         * booleans. The code gives no meaning to particular values, and each reads 0 when unset.
         */
        private int is_invoiced;
        private String warning;
        private int is_zmjh;
        private int zmjh_status;
        private String prompt;
        private String link;
        /**
         * credit_type and other_type are free text with no fixed set of values in this class.
         */
        private String credit_type;
        private int is_student;
        private String official_price;
        private int is_contractpath;
        private String other_type;
        /**
         * Text passed through unchanged. Nothing here checks that it forms a valid address.
         */
        private String success_url_android;

        public String getSuccess_url_android() {
            return success_url_android;
        }

        public void setSuccess_url_android(String success_url_android) {
            this.success_url_android = success_url_android;
        }

        public String getOther_type() {
            return other_type;
        }

        public void setOther_type(String other_type) {
            this.other_type = other_type;
        }

        /**
         * contractpath is declared among the methods but behaves like any other field. It is
         * related to is_contractpath only by name, because no code here links the two.
         */
        private String contractpath;

        public String getContractpath() {
            return contractpath;
        }

        public void setContractpath(String contractpath) {
            this.contractpath = contractpath;
        }

        public int getIs_contractpath() {
            return is_contractpath;
        }

        public void setIs_contractpath(int is_contractpath) {
            this.is_contractpath = is_contractpath;
        }

        public String getPrompt() {
            return prompt;
        }

        public void setPrompt(String prompt) {
            this.prompt = prompt;
        }

        public int getIs_zmjh() {
            return is_zmjh;
        }

        public void setIs_zmjh(int is_zmjh) {
            this.is_zmjh = is_zmjh;
        }

        public int getZmjh_status() {
            return zmjh_status;
        }

        public void setZmjh_status(int zmjh_status) {
            this.zmjh_status = zmjh_status;
        }

        public int getIs_invoiced() {
            return is_invoiced;
        }

        public void setIs_invoiced(int is_invoiced) {
            this.is_invoiced = is_invoiced;
        }

        public String getSell_status() {
            return sell_status;
        }

        public void setSell_status(String sell_status) {
            this.sell_status = sell_status;
        }

        public String getChangeterm() {
            return changeterm;
        }

        public void setChangeterm(String changeterm) {
            this.changeterm = changeterm;
        }

        public String getDays() {
            return days;
        }

        public void setDays(String days) {
            this.days = days;
        }

        public String getReturn_remark() {
            return return_remark;
        }

        public void setReturn_remark(String return_remark) {
            this.return_remark = return_remark;
        }

        public String getReserve_amount() {
            return reserve_amount;
        }

        public void setReserve_amount(String reserve_amount) {
            this.reserve_amount = reserve_amount;
        }

        public String getOrder_comment_desc() {
            return order_comment_desc;
        }

        public void setOrder_comment_desc(String order_comment_desc) {
            this.order_comment_desc = order_comment_desc;
        }

        public String getCommentCounts() {
            return commentCounts;
        }

        public void setCommentCounts(String commentCounts) {
            this.commentCounts = commentCounts;
        }

        public String getPay_amount() {
            return pay_amount;
        }

        public void setPay_amount(String pay_amount) {
            this.pay_amount = pay_amount;
        }

        /**
         * Returns a primitive, so unlike the String amounts this getter never yields null.
         */
        public double getFreeze_amount() {
            return freeze_amount;
        }

        public void setFreeze_amount(double freeze_amount) {
            this.freeze_amount = freeze_amount;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public void setOrder_sn(String order_sn) {
            this.order_sn = order_sn;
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

        public String getUpdated_at() {
            return updated_at;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }

        public String getGoods_item_id() {
            return goods_item_id;
        }

        public void setGoods_item_id(String goods_item_id) {
            this.goods_item_id = goods_item_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getAddress_id() {
            return address_id;
        }

        public void setAddress_id(String address_id) {
            this.address_id = address_id;
        }

        public String getOrder_status() {
            return order_status;
        }

        public void setOrder_status(String order_status) {
            this.order_status = order_status;
        }

        public String getOrder_amount() {
            return order_amount;
        }

        public void setOrder_amount(String order_amount) {
            this.order_amount = order_amount;
        }

        public String getFreeze_status() {
            return freeze_status;
        }

        public void setFreeze_status(String freeze_status) {
            this.freeze_status = freeze_status;
        }

        public String getHuabei_rest_amount() {
            return huabei_rest_amount;
        }

        public void setHuabei_rest_amount(String huabei_rest_amount) {
            this.huabei_rest_amount = huabei_rest_amount;
        }

        public String getDeposit_amount() {
            return deposit_amount;
        }

        public void setDeposit_amount(String deposit_amount) {
            this.deposit_amount = deposit_amount;
        }

        public String getDeposit_refund_amount() {
            return deposit_refund_amount;
        }

        public void setDeposit_refund_amount(String deposit_refund_amount) {
            this.deposit_refund_amount = deposit_refund_amount;
        }

        public String getDeposit_status() {
            return deposit_status;
        }

        public void setDeposit_status(String deposit_status) {
            this.deposit_status = deposit_status;
        }

        public String getDeposit_pay_status() {
            return deposit_pay_status;
        }

        public void setDeposit_pay_status(String deposit_pay_status) {
            this.deposit_pay_status = deposit_pay_status;
        }

        public String getDeposit_pay_amount() {
            return deposit_pay_amount;
        }

        public void setDeposit_pay_amount(String deposit_pay_amount) {
            this.deposit_pay_amount = deposit_pay_amount;
        }

        public String getExpress_name() {
            return express_name;
        }

        public void setExpress_name(String express_name) {
            this.express_name = express_name;
        }

        public String getExpress_no() {
            return express_no;
        }

        public void setExpress_no(String express_no) {
            this.express_no = express_no;
        }

        /**
         * Returns 0 when the value was never set, so 0 cannot be used to detect an absent signing
         * time.
         */
        public int getSigning_time() {
            return signing_time;
        }

        public void setSigning_time(int signing_time) {
            this.signing_time = signing_time;
        }

        public String getBegin_time() {
            return begin_time;
        }

        public void setBegin_time(String begin_time) {
            this.begin_time = begin_time;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public String getExpire_time() {
            return expire_time;
        }

        public void setExpire_time(String expire_time) {
            this.expire_time = expire_time;
        }

        public String getReturn_time() {
            return return_time;
        }

        public void setReturn_time(String return_time) {
            this.return_time = return_time;
        }

        public String getPost_time() {
            return post_time;
        }

        public void setPost_time(String post_time) {
            this.post_time = post_time;
        }

        public String getReturn_status() {
            return return_status;
        }

        public void setReturn_status(String return_status) {
            this.return_status = return_status;
        }

        public String getReturn_check() {
            return return_check;
        }

        public void setReturn_check(String return_check) {
            this.return_check = return_check;
        }

        public String getServicefee_status() {
            return servicefee_status;
        }

        public void setServicefee_status(String servicefee_status) {
            this.servicefee_status = servicefee_status;
        }

        public String getHuabei_amount() {
            return huabei_amount;
        }

        public void setHuabei_amount(String huabei_amount) {
            this.huabei_amount = huabei_amount;
        }

        public String getHuabei_status() {
            return huabei_status;
        }

        public void setHuabei_status(String huabei_status) {
            this.huabei_status = huabei_status;
        }

        public String getRecovery_status() {
            return recovery_status;
        }

        public void setRecovery_status(String recovery_status) {
            this.recovery_status = recovery_status;
        }

        public String getReturn_express_name() {
            return return_express_name;
        }

        public void setReturn_express_name(String return_express_name) {
            this.return_express_name = return_express_name;
        }

        public String getReturn_express_no() {
            return return_express_no;
        }

        public void setReturn_express_no(String return_express_no) {
            this.return_express_no = return_express_no;
        }

        public String getReserve_status() {
            return reserve_status;
        }

        public void setReserve_status(String reserve_status) {
            this.reserve_status = reserve_status;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getAddress_info() {
            return address_info;
        }

        public void setAddress_info(String address_info) {
            this.address_info = address_info;
        }

        public String getPortrait() {
            return portrait;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getMarket_price() {
            return market_price;
        }

        public void setMarket_price(String market_price) {
            this.market_price = market_price;
        }

        public String getRemain_amount() {
            return remain_amount;
        }

        public void setRemain_amount(String remain_amount) {
            this.remain_amount = remain_amount;
        }

        public String getAttribute() {
            return attribute;
        }

        public void setAttribute(String attribute) {
            this.attribute = attribute;
        }

        public String getWarning() {
            return warning;
        }

        public void setWarning(String warning) {
            this.warning = warning;
        }

        /**
         * Gives a readable dump of the order for logging. It is built purely by concatenation, so
         * it never throws on null fields.
         */
        @Override
        public String toString() {
            // Fields appear in a fixed order that does not always follow declaration, for example
            // market_price comes right after freeze_amount. String values are wrapped in single
            // quotes and show as null when unset, while numeric values appear bare. The dump ends
            // at prompt, which has no quotes. link, credit_type, is_student, official_price,
            // is_contractpath, contractpath, other_type and success_url_android are not printed,
            // so inspect those directly when debugging.
            return "Data{" +
                    "id='" + id + '\'' +
                    ", order_sn='" + order_sn + '\'' +
                    ", user_id='" + user_id + '\'' +
                    ", created_at='" + created_at + '\'' +
                    ", updated_at='" + updated_at + '\'' +
                    ", goods_item_id='" + goods_item_id + '\'' +
                    ", goods_name='" + goods_name + '\'' +
                    ", price='" + price + '\'' +
                    ", number='" + number + '\'' +
                    ", address_id='" + address_id + '\'' +
                    ", order_status='" + order_status + '\'' +
                    ", order_amount='" + order_amount + '\'' +
                    ", freeze_status='" + freeze_status + '\'' +
                    ", freeze_amount=" + freeze_amount +
                    ", market_price='" + market_price + '\'' +
                    ", huabei_rest_amount='" + huabei_rest_amount + '\'' +
                    ", deposit_amount='" + deposit_amount + '\'' +
                    ", deposit_refund_amount='" + deposit_refund_amount + '\'' +
                    ", deposit_status='" + deposit_status + '\'' +
                    ", deposit_pay_status='" + deposit_pay_status + '\'' +
                    ", deposit_pay_amount='" + deposit_pay_amount + '\'' +
                    ", express_name='" + express_name + '\'' +
                    ", express_no='" + express_no + '\'' +
                    ", signing_time=" + signing_time +
                    ", begin_time='" + begin_time + '\'' +
                    ", balance='" + balance + '\'' +
                    ", expire_time='" + expire_time + '\'' +
                    ", return_time='" + return_time + '\'' +
                    ", post_time='" + post_time + '\'' +
                    ", return_status='" + return_status + '\'' +
                    ", return_check='" + return_check + '\'' +
                    ", servicefee_status='" + servicefee_status + '\'' +
                    ", huabei_amount='" + huabei_amount + '\'' +
                    ", huabei_status='" + huabei_status + '\'' +
                    ", recovery_status='" + recovery_status + '\'' +
                    ", return_express_name='" + return_express_name + '\'' +
                    ", return_express_no='" + return_express_no + '\'' +
                    ", attribute='" + attribute + '\'' +
                    ", img='" + img + '\'' +
                    ", address_info='" + address_info + '\'' +
                    ", portrait='" + portrait + '\'' +
                    ", reserve_status='" + reserve_status + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", pay_amount='" + pay_amount + '\'' +
                    ", commentCounts='" + commentCounts + '\'' +
                    ", order_comment_desc='" + order_comment_desc + '\'' +
                    ", reserve_amount='" + reserve_amount + '\'' +
                    ", remain_amount='" + remain_amount + '\'' +
                    ", return_remark='" + return_remark + '\'' +
                    ", days='" + days + '\'' +
                    ", changeterm='" + changeterm + '\'' +
                    ", sell_status='" + sell_status + '\'' +
                    ", is_invoiced=" + is_invoiced +
                    ", warning='" + warning + '\'' +
                    ", is_zmjh=" + is_zmjh +
                    ", zmjh_status=" + zmjh_status +
                    ", prompt=" + prompt +
                    '}';
        }

        /**
         * Like the other int flags, this returns 0 when unset.
         */
        public int getIs_student() {
            return is_student;
        }

        public void setIs_student(int is_student) {
            this.is_student = is_student;
        }

        public String getCredit_type() {
            return credit_type;
        }

        public void setCredit_type(String credit_type) {
            this.credit_type = credit_type;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        /**
         * official_price sits alongside price and market_price as separate text. No relation among
         * the three is computed here.
         */
        public String getOfficial_price() {
            return official_price;
        }

        public void setOfficial_price(String official_price) {
            this.official_price = official_price;
        }
    }

    /**
     * Paging record. count is text while pagesize, pagecount and page are ints that default to 0.
     * No relation among them is computed or checked, so pagecount is stored as given rather than
     * derived from count and pagesize.
     */
    public static class Pager {
        /**
         * count must be parsed before it can be compared with the int fields, and it is null when
         * absent.
         */
        private String count;
        private int pagesize;
        private int pagecount;
        private int page;

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public int getPagesize() {
            return pagesize;
        }

        public void setPagesize(int pagesize) {
            this.pagesize = pagesize;
        }

        public int getPagecount() {
            return pagecount;
        }

        public void setPagecount(int pagecount) {
            this.pagecount = pagecount;
        }

        /**
         * Returns whatever page value was set. Nothing here fixes whether numbering starts at 0 or
         * 1.
         */
        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }
    }
}
