/*
 * Describes one delivery way: an id and a name, plus a nested ConfigureBean that holds its fee
 * settings. configure keeps Java's default of null until it is filled.
 */
package com.vallalin.client.Model;

import java.io.Serializable;

/** One delivery way of order/deliveryway. */
public class ConfirmOrderPeisongWayModel implements Serializable {

    private String shipping_id;
    private String shipping_name;
    private ConfigureBean configure;

    public String getShipping_id() {
        return shipping_id;
    }

    public String getShipping_name() {
        return shipping_name;
    }

    public ConfigureBean getConfigure() {
        return configure;
    }

    /**
     * These are the fee settings of the delivery way. All five fields are int, so a value with a
     * fractional part cannot be held, and an unset field reads 0.
     */
    public static class ConfigureBean implements Serializable {

        private int stage_one_fee;
        private int stage_two_fee;
        private int stage_one_free_money;
        private int free_money;
        private int pay_fee;

        public int getStage_one_fee() {
            return stage_one_fee;
        }

        public int getStage_two_fee() {
            return stage_two_fee;
        }

        public int getStage_one_free_money() {
            return stage_one_free_money;
        }

        public int getFree_money() {
            return free_money;
        }

        public int getPay_fee() {
            return pay_fee;
        }
    }
}
