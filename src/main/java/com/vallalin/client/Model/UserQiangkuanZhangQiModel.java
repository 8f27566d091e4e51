/*
 * Holds one statement record: an id, a serial number, the start and end of a pay time, a paid flag
 * and a logo. All are Strings that the setters store and the getters return unchanged. The class
 * is Serializable with no declared serialVersionUID.
 */
package com.vallalin.client.Model;

import java.io.Serializable;

public class UserQiangkuanZhangQiModel implements Serializable {

    private String statement_id;
    private String statement_sn;
    /**
     * The start and end values are stored separately. Nothing here checks that either follows a
     * date format or that the start comes before the end.
     */
    private String statement_paytime_start;
    private String statement_paytime_end;
    /**
     * is_pay_ok is a String rather than a boolean, so callers must compare it as text, and an
     * unset value reads as null, not false.
     */
    private String is_pay_ok;
    private String d_logo;

    public String getStatement_id() {
        return statement_id;
    }

    public void setStatement_id(String statement_id) {
        this.statement_id = statement_id;
    }

    public String getStatement_sn() {
        return statement_sn;
    }

    public void setStatement_sn(String statement_sn) {
        this.statement_sn = statement_sn;
    }

    public String getStatement_paytime_start() {
        return statement_paytime_start;
    }

    public void setStatement_paytime_start(String statement_paytime_start) {
        this.statement_paytime_start = statement_paytime_start;
    }

    public String getStatement_paytime_end() {
        return statement_paytime_end;
    }

    public void setStatement_paytime_end(String statement_paytime_end) {
        this.statement_paytime_end = statement_paytime_end;
    }

    public String getIs_pay_ok() {
        return is_pay_ok;
    }

    public void setIs_pay_ok(String is_pay_ok) {
        this.is_pay_ok = is_pay_ok;
    }

    public String getD_logo() {
        return d_logo;
    }

    public void setD_logo(String d_logo) {
        this.d_logo = d_logo;
    }
}
