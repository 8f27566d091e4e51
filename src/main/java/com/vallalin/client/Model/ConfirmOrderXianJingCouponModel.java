package com.vallalin.client.Model;

/** One usable coupon of order/ordercoupon; sele is the choice on the checkout screen. */
public class ConfirmOrderXianJingCouponModel extends XianJingJuanModel {

    private String coupon_id;
    private Boolean sele = false;

    public String getCoupon_id() {
        return coupon_id;
    }

    public Boolean getSele() {
        return sele;
    }

    public void setSele(Boolean sele) {
        this.sele = sele;
    }
}
