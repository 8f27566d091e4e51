/*
 * Models a statement: the total owed, as a string, and the orders behind it. OrderBean has the
 * fields of UserQiangkuanDingDanModel, but with pay_status in place of order_state, and it is its
 * own class, not a subclass.
 */
package com.vallalin.client.Model;

import java.io.Serializable;
import java.util.List;

/** The data of user/statement: the amount owed and its orders. */
public class UserQiangkuanZhangQiInfoModel implements Serializable {

    /**
     * The total is kept as text and is not worked out from the orders here.
     */
    private String amount;
    private List<OrderBean> order;

    public String getAmount() {
        return amount;
    }

    public List<OrderBean> getOrder() {
        return order;
    }

    /**
     * Each field is a string. Only pay_status has a code described in a comment.
     */
    public static class OrderBean implements Serializable {

        private String order_id;
        private String order_sn;
        private String pay_status;//2 已支付
        private String order_amount;
        private String add_time;
        private String d_logo;

        public String getOrder_id() {
            return order_id;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public String getPay_status() {
            return pay_status;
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
}
