package com.vallalin.client.Model;

/** One usable shipping coupon of order/ordershipcoupon; sele is the choice on the checkout screen. */
public class ConfirmOrderShipCouponModel extends YunfeiJuanModel {

    private String shipping_coupon_id;
    private Boolean sele = false;

    public String getShipping_coupon_id() {
        return shipping_coupon_id;
    }

    public Boolean getSele() {
        return sele;
    }

    public void setSele(Boolean sele) {
        this.sele = sele;
    }
}
