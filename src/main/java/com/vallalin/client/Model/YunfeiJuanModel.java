/*
 * Holds one shipping coupon. ConfirmOrderShipCouponModel extends it with an id and a choice flag,
 * so a field change here also reaches checkout. status_num is an int and reads 0 when it is never
 * set, while the string fields read null.
 */
package com.vallalin.client.Model;

import java.io.Serializable;

/** One shipping coupon of user/shipping_coupon (运费券). */
public class YunfeiJuanModel implements Serializable {

    private String sc_name;
    private String sc_mode;//0 全额
    private String sc_amount;
    private String use_start_date;
    private String use_end_date;
    private int status_num;

    public String getSc_name() {
        return sc_name;
    }

    public String getSc_mode() {
        return sc_mode;
    }

    public String getSc_amount() {
        return sc_amount;
    }

    public String getUse_start_date() {
        return use_start_date;
    }

    public String getUse_end_date() {
        return use_end_date;
    }

    public int getStatus_num() {
        return status_num;
    }
}
