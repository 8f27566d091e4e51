/*
 * Flat record for one coupon in the user's coupon list. The type code tells its kind, and every
 * value is a string.
 */
package com.vallalin.client.Model;

import java.io.Serializable;

/** One coupon of user/bonuslist. */
public class MyRedpacketLingQuModel implements Serializable {

    private String type;//0 优惠券 1 运费券 2 现金券 3 可领取
    private String type_id;
    private String type_money;
    private String min_goods_amount;
    /**
     * Has the same name as YunfeiJuanModel.sc_mode, where a value of "0" is described.
     */
    private String sc_mode;
    /**
     * Both use dates are kept as strings and are not parsed here.
     */
    private String use_start_date;
    private String use_end_date;

    public String getType() {
        return type;
    }

    public String getType_id() {
        return type_id;
    }

    public String getType_money() {
        return type_money;
    }

    public String getMin_goods_amount() {
        return min_goods_amount;
    }

    public String getSc_mode() {
        return sc_mode;
    }

    public String getUse_start_date() {
        return use_start_date;
    }

    public String getUse_end_date() {
        return use_end_date;
    }
}
