/*
 * Holds the data for confirming a cart order as a tree of mutable Serializable beans. The outer
 * object carries order-wide delivery text, fee, totals, weight and fendan_num, plus a list of
 * BagBean groups. Each BagBean carries its own money, package_money and weight, its goods as
 * ListBean items, and the f_day and f_time string lists. Each ListBean describes one goods entry,
 * with optional VolumeBean and ListGoods_proces lists. Every method only reads or writes one
 * field, with nothing computed, checked or copied, so totals at different levels agree only if
 * whoever fills the tree sets them that way.
 */
package com.vallalin.client.Model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape; adding
 * or removing fields changes it and stops older serialized instances from being read back.
 * Serializing the whole tree also needs each List placed in a field to be a serializable
 * implementation such as ArrayList, since the nested beans alone are not enough.
 */
public class CartSureConfrimOrderModel implements Serializable {

    private String service_desc;//配送说明
    /**
     * Kept as text like the other amounts, so any arithmetic must parse it first and must handle
     * null, which is what the getter returns until the setter has run.
     */
    private String service_fee;//配送费用
    /**
     * As a primitive int this reads 0 when never set, which cannot be told apart from an explicit
     * zero.
     */
    private int fendan_num;
    /**
     * Order-level weight is set on its own; nothing here sums the BagBean or ListBean weights into
     * it, so a mismatch is not detected.
     */
    private double weight;

    public String getService_desc() {
        return service_desc;
    }

    public void setService_desc(String service_desc) {
        this.service_desc = service_desc;
    }

    public String getService_fee() {
        return service_fee;
    }

    public void setService_fee(String service_fee) {
        this.service_fee = service_fee;
    }

    public int getFendan_num() {
        return fendan_num;
    }

    public void setFendan_num(int fendan_num) {
        this.fendan_num = fendan_num;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    private String money;//大订单商品合计
    private String package_money;//大订单包装费
    /**
     * Null until setBag is called, so code iterating the groups must allow for both null and an
     * empty list.
     */
    private List<BagBean> bag;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getPackage_money() {
        return package_money;
    }

    public void setPackage_money(String package_money) {
        this.package_money = package_money;
    }

    /**
     * Returns the stored list itself, so adding or removing entries through the result changes
     * this model directly.
     */
    public List<BagBean> getBag() {
        return bag;
    }

    /**
     * Keeps the caller's list reference rather than a copy; later changes the caller makes to that
     * list show up here.
     */
    public void setBag(List<BagBean> bag) {
        this.bag = bag;
    }

    /**
     * One group of goods inside the order, with its own subtotals. It is static, so instances are
     * built without an outer object, and no code links its money or weight to the outer totals.
     */
    public static class BagBean implements Serializable {

        private String money;
        private String package_money;
        /**
         * Separate from the weights of the ListBean items in list; nothing adds them up, so this
         * value is only as accurate as whoever sets it.
         */
        private double weight;
        private List<ListBean> list;
        /**
         * f_day and f_time are two independent string lists; this class neither pairs their
         * entries nor checks that their sizes match, so any link between them is left to the code
         * that reads them.
         */
        private List<String> f_day;
        private List<String> f_time;

        /**
         * Returns 0.0 for a group whose weight was never set, the same as a real zero.
         */
        public double getWeight() {
            return weight;
        }

        public void setWeight(double weight) {
            this.weight = weight;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getPackage_money() {
            return package_money;
        }

        public void setPackage_money(String package_money) {
            this.package_money = package_money;
        }

        /**
         * Hands back the stored goods list by reference and may be null; edits through it alter
         * this group.
         */
        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public List<String> getF_day() {
            return f_day;
        }

        public void setF_day(List<String> f_day) {
            this.f_day = f_day;
        }

        public List<String> getF_time() {
            return f_time;
        }

        public void setF_time(List<String> f_time) {
            this.f_time = f_time;
        }

        /**
         * One goods line. Nearly every field is a String, including flags, prices, quantities and
         * times, so no range or format is enforced; only stock_num and weight are numeric.
         */
        public static class ListBean implements Serializable{
            private String supplier_id;

            private String goods_img;
            private String goods_id;
            /**
             * Flags such as is_real, is_fresh, is_shipping and is_reserve hold unchecked strings,
             * so tests on them should use equals on a constant, for example "1".equals(is_fresh),
             * which stays false instead of throwing when the field is null.
             */
            private String is_real;
            private String is_fresh;
            private String is_shipping;
            private String is_reserve;
            private String goods_name;
            /**
             * Prices here and in goods_price, wholesale_price, package_price and user_price are
             * all text; comparing two of them as strings orders "10" before "9", so parse before
             * comparing amounts.
             */
            private String market_price;
            private String brief;
            private String goods_price;
            private String fictitious_stock;//虚拟库存的大小
            /**
             * These timing fields are plain strings with no parsing or validation, so their format
             * is whatever the setter received.
             */
            private String first_shipping_time;//首次可送货时间
            private String wait_shipping_time;//至少等待天数
            private String sale_end_time;//商品在售结束时间

            private String sku;//商品sku
            private String is_best;//精致
            private String is_new;//新品
            private String is_hot;//热销
            private String today_promote;//特惠
            private String sup_sale;

            /**
             * Since null carries its own meaning under the note below, read this with a null-safe
             * check such as "1".equals(extension_code) rather than calling a method on the field.
             */
            private String extension_code;//预定要求代码 null不是预定 1提前7天 2提前14天 3下单第二天送货

            /**
             * Being a primitive, this reads 0 when never set, which looks the same as a line with
             * nothing purchasable.
             */
            private int stock_num;//当前默认规格可以购买数量
            private String scale;//是否按称重规格出售
            /**
             * A string like the other quantities; code enforcing it against goods_number must
             * parse both.
             */
            private String start_num;
            private String pinjie;//拼价购买满足数量与价格
            private String price_type;
            private String unit_price;
            private String unit;
            /**
             * Primitive per-line weight, 0.0 when never set; every_unit stays text and is not
             * combined with it here.
             */
            private double weight;

            private String wholesale_price;//批发价
            private String package_price;//优惠价格

            private String package_name;
            private String is_free_deposit;//定金
            private String is_member;//有优惠的活动显示
            private String user_price;//用户等级特惠
            private String is_volume;//是否是优惠政策

            /**
             * The options this flag refers to live in goods_proce; nothing checks that the flag
             * and that list agree.
             */
            private String is_proce;//是否有加工1数组加工2键值加工3数组与键值加工
            private String use_storage;//是否有库存控制

            private String thumb;

            private String wholesale_id;//批发id
            /**
             * Starts as an empty string, so getGoods_mark returns "" rather than null until set;
             * passing null to setGoods_mark still makes it null.
             */
            private String goods_mark = "";

            private String p_tag;

            public String getP_tag() {
                return p_tag;
            }

            public void setP_tag(String p_tag) {
                this.p_tag = p_tag;
            }

            public String getGoods_mark() {
                return goods_mark;
            }

            public void setGoods_mark(String goods_mark) {
                this.goods_mark = goods_mark;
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
             * Quantity is text; numeric use needs parsing and a plan for null or non-numeric
             * values.
             */
            private String goods_number;

            private String every_unit;//每单位的克重

            public String getBrief() {
                return brief;
            }

            public void setBrief(String brief) {
                this.brief = brief;
            }

            public String getSupplier_id() {
                return supplier_id;
            }

            public void setSupplier_id(String supplier_id) {
                this.supplier_id = supplier_id;
            }

            /**
             * Both lists are null until their setters run, and their getters return the stored
             * references, so edits through them change this line.
             */
            private List<VolumeBean> volume;
            private List<ListGoods_proces> goods_proce;

            public String getEvery_unit() {
                return every_unit;
            }

            public void setEvery_unit(String every_unit) {
                this.every_unit = every_unit;
            }

            public String getSup_sale() {
                return sup_sale;
            }

            public void setSup_sale(String sup_sale) {
                this.sup_sale = sup_sale;
            }

            public String getIs_fresh() {
                return is_fresh;
            }

            public void setIs_fresh(String is_fresh) {
                this.is_fresh = is_fresh;
            }

            public String getIs_shipping() {
                return is_shipping;
            }

            public void setIs_shipping(String is_shipping) {
                this.is_shipping = is_shipping;
            }

            public String getIs_reserve() {
                return is_reserve;
            }

            public void setIs_reserve(String is_reserve) {
                this.is_reserve = is_reserve;
            }

            public String getFirst_shipping_time() {
                return first_shipping_time;
            }

            public void setFirst_shipping_time(String first_shipping_time) {
                this.first_shipping_time = first_shipping_time;
            }

            public String getWait_shipping_time() {
                return wait_shipping_time;
            }

            public void setWait_shipping_time(String wait_shipping_time) {
                this.wait_shipping_time = wait_shipping_time;
            }

            public String getSale_end_time() {
                return sale_end_time;
            }

            public void setSale_end_time(String sale_end_time) {
                this.sale_end_time = sale_end_time;
            }

            public String getExtension_code() {
                return extension_code;
            }

            public void setExtension_code(String extension_code) {
                this.extension_code = extension_code;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public void setGoods_name(String goods_name) {
                this.goods_name = goods_name;
            }

            public String getFictitious_stock() {
                return fictitious_stock;
            }

            public void setFictitious_stock(String fictitious_stock) {
                this.fictitious_stock = fictitious_stock;
            }

            public String getUse_storage() {
                return use_storage;
            }

            public void setUse_storage(String use_storage) {
                this.use_storage = use_storage;
            }

            public String getGoods_img() {
                return goods_img;
            }

            public void setGoods_img(String goods_img) {
                this.goods_img = goods_img;
            }

            public String getGoods_id() {
                return goods_id;
            }

            public void setGoods_id(String goods_id) {
                this.goods_id = goods_id;
            }

            public String getIs_real() {
                return is_real;
            }

            public void setIs_real(String is_real) {
                this.is_real = is_real;
            }

            public String getThumb() {
                return thumb;
            }

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }


            public String getMarket_price() {
                return market_price;
            }

            public void setMarket_price(String market_price) {
                this.market_price = market_price;
            }

            public int getStock_num() {
                return stock_num;
            }

            public void setStock_num(int stock_num) {
                this.stock_num = stock_num;
            }

            public String getScale() {
                return scale;
            }

            public void setScale(String scale) {
                this.scale = scale;
            }


            public String getStart_num() {
                return start_num;
            }

            public void setStart_num(String start_num) {
                this.start_num = start_num;
            }

            public String getPinjie() {
                return pinjie;
            }

            public void setPinjie(String pinjie) {
                this.pinjie = pinjie;
            }

            public String getPrice_type() {
                return price_type;
            }

            public void setPrice_type(String price_type) {
                this.price_type = price_type;
            }

            public String getUnit_price() {
                return unit_price;
            }

            public void setUnit_price(String unit_price) {
                this.unit_price = unit_price;
            }

            public double getWeight() {
                return weight;
            }

            public void setWeight(double weight) {
                this.weight = weight;
            }

            public String getUnit() {
                return unit;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }

            public String getWholesale_price() {
                return wholesale_price;
            }

            public void setWholesale_price(String wholesale_price) {
                this.wholesale_price = wholesale_price;
            }

            public String getPackage_price() {
                return package_price;
            }

            public void setPackage_price(String package_price) {
                this.package_price = package_price;
            }

            public String getPackage_name() {
                return package_name;
            }

            public void setPackage_name(String package_name) {
                this.package_name = package_name;
            }

            public String getIs_free_deposit() {
                return is_free_deposit;
            }

            public void setIs_free_deposit(String is_free_deposit) {
                this.is_free_deposit = is_free_deposit;
            }

            public String getIs_member() {
                return is_member;
            }

            public void setIs_member(String is_member) {
                this.is_member = is_member;
            }

            public String getUser_price() {
                return user_price;
            }

            public void setUser_price(String user_price) {
                this.user_price = user_price;
            }

            public String getIs_volume() {
                return is_volume;
            }

            public void setIs_volume(String is_volume) {
                this.is_volume = is_volume;
            }

            public String getIs_best() {
                return is_best;
            }

            public void setIs_best(String is_best) {
                this.is_best = is_best;
            }

            public String getIs_new() {
                return is_new;
            }

            public void setIs_new(String is_new) {
                this.is_new = is_new;
            }

            public String getIs_hot() {
                return is_hot;
            }

            public void setIs_hot(String is_hot) {
                this.is_hot = is_hot;
            }

            public String getToday_promote() {
                return today_promote;
            }

            public void setToday_promote(String today_promote) {
                this.today_promote = today_promote;
            }

            public String getSku() {
                return sku;
            }

            public void setSku(String sku) {
                this.sku = sku;
            }

            public String getIs_proce() {
                return is_proce;
            }

            public void setIs_proce(String is_proce) {
                this.is_proce = is_proce;
            }

            public String getGoods_number() {
                return goods_number;
            }

            public void setGoods_number(String goods_number) {
                this.goods_number = goods_number;
            }

            /**
             * Returns the stored tier list by reference, possibly null.
             */
            public List<VolumeBean> getVolume() {
                return volume;
            }

            public void setVolume(List<VolumeBean> volume) {
                this.volume = volume;
            }

            public List<ListGoods_proces> getGoods_proce() {
                return goods_proce;
            }

            public void setGoods_proce(List<ListGoods_proces> goods_proce) {
                this.goods_proce = goods_proce;
            }

            /**
             * One option for a goods line, with an id, name, price and a presstag flag.
             */
            public static class ListGoods_proces implements Serializable {
                private String proce_id;
                private String proce_name;
                private String proce_price;
                /**
                 * Boxed Boolean starting at false; unboxing it in a condition throws
                 * NullPointerException if setPresstag(null) was called.
                 */
                private Boolean presstag = false;

                public Boolean getPresstag() {
                    return presstag;
                }

                /**
                 * Accepts null as well as true or false; nothing here guards against the null
                 * case.
                 */
                public void setPresstag(Boolean presstag) {
                    this.presstag = presstag;
                }

                public String getProce_id() {
                    return proce_id;
                }

                public void setProce_id(String proce_id) {
                    this.proce_id = proce_id;
                }

                public String getProce_name() {
                    return proce_name;
                }

                public void setProce_name(String proce_name) {
                    this.proce_name = proce_name;
                }

                public String getProce_price() {
                    return proce_price;
                }

                public void setProce_price(String proce_price) {
                    this.proce_price = proce_price;
                }
            }

            /**
             * One tier entry; all five fields are unchecked strings, so callers must parse any
             * number before comparing or adding.
             */
            public static class VolumeBean implements Serializable {

                private String volume_number;
                private String volume_price;
                private String money_pinjie;
                private String number_pinjie;
                private String volume_tag;

                public String getVolume_number() {
                    return volume_number;
                }

                public void setVolume_number(String volume_number) {
                    this.volume_number = volume_number;
                }

                public String getVolume_price() {
                    return volume_price;
                }

                public void setVolume_price(String volume_price) {
                    this.volume_price = volume_price;
                }

                public String getMoney_pinjie() {
                    return money_pinjie;
                }

                public void setMoney_pinjie(String money_pinjie) {
                    this.money_pinjie = money_pinjie;
                }

                public String getNumber_pinjie() {
                    return number_pinjie;
                }

                public void setNumber_pinjie(String number_pinjie) {
                    this.number_pinjie = number_pinjie;
                }

                public String getVolume_tag() {
                    return volume_tag;
                }

                public void setVolume_tag(String volume_tag) {
                    this.volume_tag = volume_tag;
                }
            }
        }
    }

}
