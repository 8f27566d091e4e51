/*
 * Holds one order that is owed for a list row, with every value as a string. It has the same
 * fields as UserTuiKuanModel, except that order_amount takes the place of refund_amount.
 */
package com.vallalin.client.Model;

import java.io.Serializable;

/** One order of user/arrearslist. */
public class UserQiangkuanDingDanModel implements Serializable {

    private String order_id;
    private String order_sn;
    /**
     * The state is plain text, and this class defines none of its codes.
     */
    private String order_state;
    private String order_amount;
    private String add_time;
    private String d_logo;

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getOrder_state() {
        return order_state;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getD_logo() {
        return d_logo;
    }
}
