/*
 * Holds the user's profile, store, balance, counter and flag fields in one record. Most values are
 * strings, money and coupon counts included. Only the five order, cart and message counts are int,
 * so they default to 0 while the strings default to null. Every field has only a getter.
 */
package com.vallalin.client.Model;

import java.io.Serializable;

/** The data of user/userinfo. */
public class UserInfoModel implements Serializable {

    private String mobile;
    private String user_rank;
    /**
     * user_money and free_money are strings, so callers must parse them before doing arithmetic.
     */
    private String user_money;
    private String free_money;
    private String store_name;
    private String store_address;
    private String store_id;
    /**
     * is_storelng and is_fw are flags held as text. UserShopListModel has the same pair.
     */
    private String is_storelng;
    private String is_fw;
    /**
     * Kept as a string, even though the name suggests a number.
     */
    private String max_num;
    private String for_payment_type;
    private String customer_tel;
    private String supplier_id;
    private String headimgurl;
    private String arrears;
    private String refund;
    /**
     * These three counts are strings, unlike the int counts below.
     */
    private String bonus_num;
    private String coupon_num;
    private String shipping_coupon_num;
    private String visit_show;
    /**
     * Each int counter reads 0 when it is never set.
     */
    private int await_pay;
    private int await_ship;
    private int await_receipt;
    private int cart_num;
    private int message_num;

    public String getMobile() {
        return mobile;
    }

    public String getUser_rank() {
        return user_rank;
    }

    public String getUser_money() {
        return user_money;
    }

    public String getFree_money() {
        return free_money;
    }

    public String getStore_name() {
        return store_name;
    }

    public String getStore_address() {
        return store_address;
    }

    public String getStore_id() {
        return store_id;
    }

    public String getIs_storelng() {
        return is_storelng;
    }

    public String getIs_fw() {
        return is_fw;
    }

    public String getMax_num() {
        return max_num;
    }

    public String getFor_payment_type() {
        return for_payment_type;
    }

    public String getCustomer_tel() {
        return customer_tel;
    }

    public String getSupplier_id() {
        return supplier_id;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getArrears() {
        return arrears;
    }

    public String getRefund() {
        return refund;
    }

    public String getBonus_num() {
        return bonus_num;
    }

    public String getCoupon_num() {
        return coupon_num;
    }

    public String getShipping_coupon_num() {
        return shipping_coupon_num;
    }

    public String getVisit_show() {
        return visit_show;
    }

    public int getAwait_pay() {
        return await_pay;
    }

    public int getAwait_ship() {
        return await_ship;
    }

    public int getAwait_receipt() {
        return await_receipt;
    }

    public int getCart_num() {
        return cart_num;
    }

    public int getMessage_num() {
        return message_num;
    }
}
