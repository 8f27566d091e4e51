/*
 * Holds a refund record for one order: order identifiers, order type and state, the refund account
 * and amount, and a list of progress entries. Each entry is a RefunddingBean with a title,
 * description and time. Every field has a getter that returns it unchanged and a setter that
 * overwrites it, with no parsing or checks. Both classes implement Serializable without declaring
 * a serialVersionUID.
 */
package com.vallalin.client.Model;

import java.io.Serializable;
import java.util.List;

public class UserTuiKuanInfoModel implements Serializable {

    private String order_id;
    private String order_sn;
    /**
     * order_type and order_state are raw Strings with no defined set of values here, so callers
     * must compare them as text.
     */
    private String order_type;
    private String refund_account;
    private String order_state;
    /**
     * The amount is text and must be parsed before any arithmetic. Nothing ties it to the order's
     * own totals.
     */
    private String refund_amount;
    /**
     * Null until setRefundding runs. The list keeps the order its creator gave it, and the class
     * never sorts entries by ref_time.
     */
    private List<RefunddingBean> refundding;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public String getRefund_account() {
        return refund_account;
    }

    public void setRefund_account(String refund_account) {
        this.refund_account = refund_account;
    }

    public String getOrder_state() {
        return order_state;
    }

    public void setOrder_state(String order_state) {
        this.order_state = order_state;
    }

    public String getRefund_amount() {
        return refund_amount;
    }

    public void setRefund_amount(String refund_amount) {
        this.refund_amount = refund_amount;
    }

    /**
     * Returns the stored list itself, so edits a caller makes to it change this model.
     */
    public List<RefunddingBean> getRefundding() {
        return refundding;
    }

    /**
     * Keeps the reference passed in, not a copy. Passing null clears the progress entries.
     */
    public void setRefundding(List<RefunddingBean> refundding) {
        this.refundding = refundding;
    }

    /**
     * Implements Serializable so the enclosing model can be Java-serialized
     * while this list holds entries.
     */
    public static class RefunddingBean implements Serializable {

        /**
         * All three values are plain Strings, and ref_time is not parsed, so ordering entries by
         * time means converting it first.
         */
        private String ref_title;
        private String ref_desc;
        private String ref_time;

        public String getRef_title() {
            return ref_title;
        }

        public void setRef_title(String ref_title) {
            this.ref_title = ref_title;
        }

        public String getRef_desc() {
            return ref_desc;
        }

        public void setRef_desc(String ref_desc) {
            this.ref_desc = ref_desc;
        }

        public String getRef_time() {
            return ref_time;
        }

        public void setRef_time(String ref_time) {
            this.ref_time = ref_time;
        }
    }
}
