/*
 * Holder for a payment's subject and billno, passed to payment. Both fields are null until set.
 */
package com.telvirio.data;

/**
 * 支付信息：商品名称与游戏订单号
 */
public class PayInfo {
    private String subject;
    private String billno;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBillno() {
        return billno;
    }

    public void setBillno(String billno) {
        this.billno = billno;
    }
}
