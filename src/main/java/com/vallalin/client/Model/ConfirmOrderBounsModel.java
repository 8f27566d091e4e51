package com.vallalin.client.Model;

/** One usable bonus of order/orderbouns; sele is the choice on the checkout screen. */
public class ConfirmOrderBounsModel extends YouhuiJuanModel {

    private String bonus_id;
    private Boolean sele = false;

    public String getBonus_id() {
        return bonus_id;
    }

    public Boolean getSele() {
        return sele;
    }

    public void setSele(Boolean sele) {
        this.sele = sele;
    }
}
