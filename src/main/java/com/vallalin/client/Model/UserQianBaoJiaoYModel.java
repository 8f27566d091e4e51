/*
 * Holds one record of four Strings (logo, money, time and title), each stored by its setter and
 * returned unchanged by its getter, with no parsing or checks. It implements Serializable without
 * a declared serialVersionUID.
 */
package com.vallalin.client.Model;

import java.io.Serializable;

public class UserQianBaoJiaoYModel implements Serializable {

    private String d_logo;
    /**
     * Kept as text, so a caller must parse it before comparing or adding amounts.
     */
    private String d_money;
    private String d_time;
    private String d_title;

    public String getD_money() {
        return d_money;
    }

    public void setD_money(String d_money) {
        this.d_money = d_money;
    }

    public String getD_time() {
        return d_time;
    }

    public void setD_time(String d_time) {
        this.d_time = d_time;
    }

    public String getD_title() {
        return d_title;
    }

    public void setD_title(String d_title) {
        this.d_title = d_title;
    }

    public String getD_logo() {
        return d_logo;
    }

    public void setD_logo(String d_logo) {
        this.d_logo = d_logo;
    }
}
