/*
 * Holds one order's header values and its line items as a serializable tree: a
 * GoodsOrderManagerModel with a list of GoodsOrderlistBean. Every member is a plain getter or
 * setter, and no total, status or time is derived or checked here. Most values are text, two are
 * ints, and one line-item field is typed Object.
 */
package com.vallalin.client.Model;

import java.io.Serializable;
import java.util.List;

/**
 * Like the other models, it declares no serialVersionUID, so structural edits change the computed
 * UID and break reading older streams.
 */
public class GoodsOrderManagerModel implements Serializable {

    private String order_status;
    private String order_sn;
    private String order_id;
    /**
     * Both are ints that read 0 when never set. They can be subtracted directly without parsing,
     * unlike the String fields.
     */
    private int qdjtime;
    private int nowtime;
    private String referer;
    private String confirm_status;
    /**
     * Two separate text values, neither computed from the goods list. Changing the items leaves
     * both totals as they were.
     */
    private String total;
    private String total_amount;
    /**
     * Null until set. The getter and setter pass the same list reference, with no copy.
     */
    private List<GoodsOrderlistBean> goods;
    private String package_money;

    public String getConfirm_status() {
        return confirm_status;
    }

    public void setConfirm_status(String confirm_status) {
        this.confirm_status = confirm_status;
    }

    public String getPackage_money() {
        return package_money;
    }

    public void setPackage_money(String package_money) {
        this.package_money = package_money;
    }


    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public int getQdjtime() {
        return qdjtime;
    }

    public void setQdjtime(int qdjtime) {
        this.qdjtime = qdjtime;
    }

    public int getNowtime() {
        return nowtime;
    }

    public void setNowtime(int nowtime) {
        this.nowtime = nowtime;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }



    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public List<GoodsOrderlistBean> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodsOrderlistBean> goods) {
        this.goods = goods;
    }

    /**
     * Static nested, so a line item carries no reference to its order and can be serialized alone.
     */
    public static class GoodsOrderlistBean implements Serializable {

        private String goods_id;
        private String goods_name;
        private String goods_price;
        private String goods_weight;
        private String goods_thumb;
        /**
         * Text, so quantities need parsing, for example Integer.parseInt("3") gives 3, before they
         * are multiplied by goods_price, which is also text.
         */
        private String goods_number;
        private String price_type;
        private String wholesale_id;
        private String wholesale_m_unit;
        private String wholesale_scale;
        private String every_unit;
        /**
         * Typed Object, so it can hold any value, while the same-named field in
         * GoodsInfoModel.WholesaleBean is a String. Callers must check the type before casting.
         * Whatever is stored must also be Serializable, or writing the order throws
         * NotSerializableException.
         */
        private Object package_name;
        private String package_price;
        /**
         * Also present on GoodsInfoModel.WholesaleBean, but the two are not linked: copying the
         * value between them is the caller's job.
         */
        private String pinjie;

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public void setGoods_price(String goods_price) {
            this.goods_price = goods_price;
        }

        public String getWholesale_id() {
            return wholesale_id;
        }

        public void setWholesale_id(String wholesale_id) {
            this.wholesale_id = wholesale_id;
        }

        public Object getPackage_name() {
            return package_name;
        }

        public void setPackage_name(Object package_name) {
            this.package_name = package_name;
        }

        public String getPackage_price() {
            return package_price;
        }

        public void setPackage_price(String package_price) {
            this.package_price = package_price;
        }



        public String getWholesale_scale() {
            return wholesale_scale;
        }

        public void setWholesale_scale(String wholesale_scale) {
            this.wholesale_scale = wholesale_scale;
        }

        public String getWholesale_m_unit() {
            return wholesale_m_unit;
        }

        public void setWholesale_m_unit(String wholesale_m_unit) {
            this.wholesale_m_unit = wholesale_m_unit;
        }

        public String getEvery_unit() {
            return every_unit;
        }

        public void setEvery_unit(String every_unit) {
            this.every_unit = every_unit;
        }



        public String getGoods_thumb() {
            return goods_thumb;
        }

        public void setGoods_thumb(String goods_thumb) {
            this.goods_thumb = goods_thumb;
        }

        public String getGoods_weight() {
            return goods_weight;
        }

        public void setGoods_weight(String goods_weight) {
            this.goods_weight = goods_weight;
        }

        public String getGoods_number() {
            return goods_number;
        }

        public void setGoods_number(String goods_number) {
            this.goods_number = goods_number;
        }

        public String getPrice_type() {
            return price_type;
        }

        public void setPrice_type(String price_type) {
            this.price_type = price_type;
        }

        public String getPinjie() {
            return pinjie;
        }

        public void setPinjie(String pinjie) {
            this.pinjie = pinjie;
        }
    }
}
