/*
 * Holds one top-up option. Its fields are strings, and sele is the only field a screen can change.
 */
package com.vallalin.client.Model;

import java.io.Serializable;

/** One top-up amount of user/userpayamount; sele is the choice on the screen. */
public class UserChongzhiModel implements Serializable {

    private String id;
    private String amount;
    private String save_amount;
    private String bonus;
    /**
     * A boxed Boolean set to false, so getSele() returns false, not null, until setSele is called.
     * Calling setSele(null) would make it null.
     */
    private Boolean sele = false;

    public String getId() {
        return id;
    }

    public String getAmount() {
        return amount;
    }

    public String getSave_amount() {
        return save_amount;
    }

    public String getBonus() {
        return bonus;
    }

    public Boolean getSele() {
        return sele;
    }

    public void setSele(Boolean sele) {
        this.sele = sele;
    }
}
