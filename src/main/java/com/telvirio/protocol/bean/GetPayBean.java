/*
 * Outer holder for payment option types. PayList is one fixed item of icon, currency and money,
 * all kept as strings.
 */
package com.telvirio.protocol.bean;

public class GetPayBean {

    /**
     * 一种支付选项
     */
    public static class PayList {
        private String icon;
        private String currency;
        private String money;

        /**
         * Values are stored as given. money stays text, so nothing is parsed or rounded here.
         */
        public PayList(String icon, String currency, String money) {
            this.icon = icon;
            this.currency = currency;
            this.money = money;
        }

        public String getIcon() {
            return icon;
        }

        public String getCurrency() {
            return currency;
        }

        public String getMoney() {
            return money;
        }
    }
}
