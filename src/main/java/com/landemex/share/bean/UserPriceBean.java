/*
 * Groups three String amounts with two lists of inner records, cash and servicefee, behind getters
 * and setters. The two record types keep private fields without accessors and show their contents
 * only through toString. A third inner type, list, has its own getters and setters for three
 * strings.
 */
package com.landemex.share.bean;

import java.util.List;

public class UserPriceBean {

    private String giving;
    private String service_fee;
    private String balance;
    /**
     * Both lists start as null. The setters keep the given reference, so changes made through a
     * returned list affect this bean.
     */
    private List<cash> cash;
    private List<servicefee> servicefee;

    public String getGiving() {
        return giving;
    }

    public void setGiving(String giving) {
        this.giving = giving;
    }

    public String getService_fee() {
        return service_fee;
    }

    public void setService_fee(String service_fee) {
        this.service_fee = service_fee;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public List<cash> getCash() {
        return cash;
    }

    public void setCash(List<cash> cash) {
        this.cash = cash;
    }

    public List<servicefee> getServicefee() {
        return servicefee;
    }

    public void setServicefee(List<servicefee> servicefee) {
        this.servicefee = servicefee;
    }

    public class cash {
        private String name;
        private String price;

        @Override
        public String toString() {
            // Prints as {name='...', price='...'}, with unset fields shown as 'null'.
            return "{" +
                    "name='" + name + '\'' +
                    ", price='" + price + '\'' +
                    '}';
        }
    }

    public class servicefee {
        /**
         * id and is_show are ints, so when never set they read 0 rather than null.
         */
        private int id;
        private String name;
        private String remark;
        private String order_sn;
        private int is_show;
        private String desc;

        @Override
        public String toString() {
            // Numbers print without quotes and strings with them. For example, id 2, is_show 1 and
            // name "a" give {id=2, name='a', remark='null', order_sn='null', is_show=1,
            // desc='null'}.
            return "{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", remark='" + remark + '\'' +
                    ", order_sn='" + order_sn + '\'' +
                    ", is_show=" + is_show +
                    ", desc='" + desc + '\'' +
                    '}';
        }
    }

    public class list {
        private String zhifu;
        private String weixinzhifu;
        private String xiaobaixinyong;

        public String getZhifu() {
            return zhifu;
        }

        public void setZhifu(String zhifu) {
            this.zhifu = zhifu;
        }

        public String getWeixinzhifu() {
            return weixinzhifu;
        }

        public void setWeixinzhifu(String weixinzhifu) {
            this.weixinzhifu = weixinzhifu;
        }

        public String getXiaobaixinyong() {
            return xiaobaixinyong;
        }

        public void setXiaobaixinyong(String xiaobaixinyong) {
            this.xiaobaixinyong = xiaobaixinyong;
        }
    }
}
