/*
 * Carries the server's answer when an order is created or paid: the order's id and amount, plus
 * the fields the app hands to a WeChat pay request. Every field is private and has only a getter,
 * so other code can read a record but not change it.
 */
package com.vallalin.client.Model;

import java.io.Serializable;

/** The data of order/checkcreate, order/repay, user/statementpay and user/userpay: the order and the WeChat pay request. */
public class ConfirmOrderCheckCreateModel implements Serializable {

    private String appid;
    private String partnerid;
    private String prepayid;
    private String packagesign;
    private String noncestr;
    /**
     * This is an int, unlike the other pay fields, which are strings, so it reads 0 when it is
     * never set.
     */
    private int timestamp;
    private String sign;
    private String order_amount;
    private String order_id;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackagesign() {
        return packagesign;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public String getOrder_id() {
        return order_id;
    }
}
