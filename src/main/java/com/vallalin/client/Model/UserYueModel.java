/*
 * Holds one wallet change: a description, a time and a money value, all as strings.
 */
package com.vallalin.client.Model;

import java.io.Serializable;

/** One wallet change of user/surpluslist. */
public class UserYueModel implements Serializable {

    private String change_desc;
    private String change_time;
    /**
     * Kept as text and not parsed.
     */
    private String user_money;

    public String getChange_desc() {
        return change_desc;
    }

    public String getChange_time() {
        return change_time;
    }

    public String getUser_money() {
        return user_money;
    }
}
