/*
 * Holds one order as a plain value object: status and review fields, timing values, a set of money
 * amounts, payment and delivery details, store and supplier identifiers, links to a parent and a
 * sibling order, and the list of ordered goods. The nested GoodsOrderBean holds one goods line
 * with its quantity, price, package, weight and processing details. Every field is private, with a
 * getter that returns it unchanged and a setter that overwrites it. Nothing is parsed, checked or
 * derived, so the setters can be called in any order. Both classes implement Serializable without
 * declaring a serialVersionUID, so the JVM derives one from the class shape, and adding or
 * removing a field stops older serialized copies from being read back.
 */
package com.vallalin.client.Model;

import java.io.Serializable;
import java.util.List;

/**
 * Each String field starts as null and each int field starts as 0 until its setter runs; no
 * constructor fills any of them.
 */
public class OrderInfoModel implements Serializable {

    /**
     * Kept as the raw String given to the setter. The class defines no allowed values, so callers
     * must compare status codes as text, for example with equals, and must handle null for an
     * order whose status was never set.
     */
    private String order_status;//订单状态
    private String confirm_status;//是否评价
    private String is_pjtimeout;//时间是否过没
    private String add_time;//订单添加时间
    /**
     * qdjtime and nowtime are primitive ints, so a model that never had them set reports 0 instead
     * of null, and a caller cannot tell an unset value from a real zero.
     */
    private int qdjtime;//评论还可以的时间
    private int nowtime;//现在的时间
    private String best_time;//上门取货时间
    /**
     * The money values from here down to order_amount are all Strings. Any arithmetic on them,
     * such as adding or subtracting two amounts, must parse each one first, and this class
     * performs no conversion or rounding.
     */
    private String total;//订单总额
    private String surplus;//使用的现金钱包
    private String integral_money;
    private String integral;
    private String bonus;
    private String coupon;//使用的现金券满减
    private String shipping_coupon;
    private String money_paid;//实际支付金额
    private String shipping_fee;
    /**
     * Stored independently of total and the discount fields above; nothing here checks that these
     * amounts agree with one another.
     */
    private String order_amount;//订单的实际金额
    private String pay_name;//订单支付方式，注销支付状态
    private String shipping_name;
    private String consignee;//订单名字
    private String mobile;//订单手机号码
    private String address;
    private String inv_type;
    private String service_fee;
    private String package_money;//打包总价
    private String store_name;//店铺名字
    /**
     * member_saving and proce_saving follow the same rule as the other amounts: raw Strings with
     * no numeric checking.
     */
    private String member_saving;
    private String proce_saving;
    /**
     * order_id and order_sn are two separate identifiers, both Strings, and the class keeps no
     * link between them.
     */
    private String order_id;
    private String order_sn;
    /**
     * parent_order and brother_order_id are set independently of order_id, so nothing in this
     * model keeps the three consistent.
     */
    private String parent_order;
    private String brother_order_id;//是否是拆单之后的主
    private String supplier_id;//供应商id
    /*商品*/
    private List<GoodsOrderBean> goods;

    public String getService_fee() {
        return service_fee;
    }

    public void setService_fee(String service_fee) {
        this.service_fee = service_fee;
    }

    public String getPackage_money() {
        return package_money;
    }

    public void setPackage_money(String package_money) {
        this.package_money = package_money;
    }

    public String getConfirm_status() {
        return confirm_status;
    }

    public void setConfirm_status(String confirm_status) {
        this.confirm_status = confirm_status;
    }

    public String getIs_pjtimeout() {
        return is_pjtimeout;
    }

    public void setIs_pjtimeout(String is_pjtimeout) {
        this.is_pjtimeout = is_pjtimeout;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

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

    public String getSupplier_id() {
        return supplier_id;
    }

    public void setSupplier_id(String supplier_id) {
        this.supplier_id = supplier_id;
    }

    public String getSurplus() {
        return surplus;
    }

    public void setSurplus(String surplus) {
        this.surplus = surplus;
    }

    public String getIntegral_money() {
        return integral_money;
    }

    public void setIntegral_money(String integral_money) {
        this.integral_money = integral_money;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getBonus() {
        return bonus;
    }

    public void setBonus(String bonus) {
        this.bonus = bonus;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public String getShipping_coupon() {
        return shipping_coupon;
    }

    public void setShipping_coupon(String shipping_coupon) {
        this.shipping_coupon = shipping_coupon;
    }

    public String getMoney_paid() {
        return money_paid;
    }

    public void setMoney_paid(String money_paid) {
        this.money_paid = money_paid;
    }

    public String getShipping_fee() {
        return shipping_fee;
    }

    public void setShipping_fee(String shipping_fee) {
        this.shipping_fee = shipping_fee;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(String order_amount) {
        this.order_amount = order_amount;
    }

    public String getShipping_name() {
        return shipping_name;
    }

    public void setShipping_name(String shipping_name) {
        this.shipping_name = shipping_name;
    }

    public String getInv_type() {
        return inv_type;
    }

    public void setInv_type(String inv_type) {
        this.inv_type = inv_type;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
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

    public String getBest_time() {
        return best_time;
    }

    public void setBest_time(String best_time) {
        this.best_time = best_time;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPay_name() {
        return pay_name;
    }

    public void setPay_name(String pay_name) {
        this.pay_name = pay_name;
    }

    public String getMember_saving() {
        return member_saving;
    }

    public void setMember_saving(String member_saving) {
        this.member_saving = member_saving;
    }

    public String getProce_saving() {
        return proce_saving;
    }

    public void setProce_saving(String proce_saving) {
        this.proce_saving = proce_saving;
    }


    public String getParent_order() {
        return parent_order;
    }

    public void setParent_order(String parent_order) {
        this.parent_order = parent_order;
    }

    public String getBrother_order_id() {
        return brother_order_id;
    }

    public void setBrother_order_id(String brother_order_id) {
        this.brother_order_id = brother_order_id;
    }

    /**
     * Returns the very list that was passed to setGoods, not a copy. Changes a caller makes to it
     * show up in this model, and the result is null if setGoods was never called.
     */
    public List<GoodsOrderBean> getGoods() {
        return goods;
    }

    /**
     * Stores the reference as given, so passing null clears the goods. For Java serialization of
     * the order to succeed, both the list implementation and every element in it must be
     * serializable.
     */
    public void setGoods(List<GoodsOrderBean> goods) {
        this.goods = goods;
    }

    /**
     * Because this is a static nested class, its instances hold no reference to an enclosing
     * OrderInfoModel. They can be created, stored in the goods list or serialized on their own.
     */
    public static class GoodsOrderBean implements Serializable {

        private String wholesale_scale;
        private String wholesale_m_unit;
        private String every_unit;
        private String goods_id;//商品id
        private String goods_name;//商品名字
        /**
         * Quantity and price are both Strings, so a line total needs parsing first: "3" and "2.50"
         * must become 3 and 2.50 before they can give 7.50.
         */
        private String goods_number;//商品数量
        private String goods_price;//商品价格
        private String wholesale_id;
        /**
         * Declared as Object rather than String, so the setter keeps whatever value it receives.
         * Java serialization of the order throws NotSerializableException if this field holds an
         * object that is not serializable.
         */
        private Object package_name;
        private String package_price;
        private String goods_thumb;//商品图片
        private String goods_weight;//商品kg
        /**
         * Also typed as Object, with the same rule: it holds any value set, and that value must be
         * serializable for the enclosing order to be serialized.
         */
        private Object proce_id;
        private String price_type;
        private String pinjie;
        private String proce_name;//加工名字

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

        /**
         * Returns an Object, so callers must check its runtime type before casting it, for example
         * to String, or the cast will throw ClassCastException.
         */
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


        /**
         * As with getPackage_name, the result is an untyped Object that may be null, and it needs
         * a type check before any cast.
         */
        public Object getProce_id() {
            return proce_id;
        }

        public void setProce_id(Object proce_id) {
            this.proce_id = proce_id;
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

        public String getProce_name() {
            return proce_name;
        }

        public void setProce_name(String proce_name) {
            this.proce_name = proce_name;
        }
    }
}
