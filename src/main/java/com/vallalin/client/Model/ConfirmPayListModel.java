package com.vallalin.client.Model;

import java.io.Serializable;

/** One pay way of order/paylist. */
public class ConfirmPayListModel implements Serializable {

    private String pay_id;

    public String getPay_id() {
        return pay_id;
    }
}
