/*
 * Holds one bonus: its name, money, minimum goods amount, use dates and description as strings,
 * plus an int status_num. ConfirmOrderBounsModel extends it with bonus_id and a choice flag, so a
 * field change here also reaches checkout.
 */
package com.vallalin.client.Model;

import java.io.Serializable;

/** One bonus of user/bonus (优惠券). */
public class YouhuiJuanModel implements Serializable {

    private String type_name;
    private String type_money;
    private String min_goods_amount;
    private String use_start_date;
    private String use_end_date;
    private String use_desc;
    /**
     * The only int field, so it reads 0 when it is never set.
     */
    private int status_num;

    public String getType_name() {
        return type_name;
    }

    public String getType_money() {
        return type_money;
    }

    public String getMin_goods_amount() {
        return min_goods_amount;
    }

    public String getUse_start_date() {
        return use_start_date;
    }

    public String getUse_end_date() {
        return use_end_date;
    }

    public String getUse_desc() {
        return use_desc;
    }

    public int getStatus_num() {
        return status_num;
    }
}
