/*
 * Holds one product record as serializable fields with plain getters and setters, plus static
 * nested types reached through its wholesale list. Data only goes in through setters and out
 * through getters: no method computes, checks or links one field to another. Nearly every value,
 * prices and flags included, is kept as text, so callers parse and compare it themselves, while
 * the few int fields read 0 when never set. A GoodsInfoModel holds WholesaleBean items, and each
 * of those holds VolumeBean and ListGoods_proce items, so serializing the outer object writes that
 * whole tree.
 */
package com.vallalin.client.Model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class structure.
 * Adding, removing or renaming a field or method therefore changes it, and streams written before
 * the change fail to deserialize with InvalidClassException. Default serialization also records
 * field names, which ties stored data to these exact snake_case names.
 */
public class GoodsInfoModel implements Serializable {

    /**
     * Identifiers are text, so compare them with equals rather than ==. WholesaleBean keeps its
     * own goods_id, and nothing here keeps the two in step.
     */
    private String goods_id;
    private String goods_sn;
    private String goods_name;
    private String goods_sc;
    private String cat_id;
    /**
     * Prices are Strings, so arithmetic needs parsing first. For example, new BigDecimal("12.50")
     * gives an exact 12.50, a null value throws NullPointerException, and text such as "" or "abc"
     * throws NumberFormatException.
     */
    private String shop_price;
    private String market_price;
    /**
     * Kept apart from shop_price and promote_price. No method here picks between the prices; the
     * caller decides which one applies.
     */
    private String morning_market_price;
    private String goods_weight;
    private String promote_price;
    private String content;
    private String brief;
    private String sales;
    private String thumb;
    private String goods_img;
    private String foot_img;

    /**
     * Date and promotion values are raw Strings with no parsing or range check. A start later than
     * the end is stored as is.
     */
    private String today_promote;
    private String supplier_id;
    private String promote_start_date;
    private String promote_end_date;
    /**
     * The is_* flags are Strings, not booleans. Testing one means comparing text, and writing the
     * constant first, as in "x".equals(getIs_best()), avoids a NullPointerException when the flag
     * was never set.
     */
    private String is_best;
    private String is_new;
    private String is_hot;
    private String is_promote;
    private String is_morning_market;
    /**
     * An int, unlike its String neighbours, so an unset value and a real 0 both read as 0.
     */
    private int use_storage;
    private String is_reserve;
    private String sup_sale;
    private String pack_type;
    private String is_real;
    private String is_fresh;
    private String is_shipping;
    private String wait_shipping_time;
    private String sale_end_time;
    private String first_shipping_time;
    /**
     * Text, while stock_num is an int, and no code relates the two.
     */
    private String fictitious_stock;
    private String every_unit;
    /**
     * Stored, not derived: it is not recomputed from the prices or from the wholesale entries when
     * those change.
     */
    private String total_price;
    private String price_type;
    private String user_price;
    private String is_member;
    /**
     * Defaults to 0 when never set, the same reading as a genuine zero.
     */
    private int stock_num;
    private int w_count;
    /**
     * An int, unlike the String is_* flags above, so it is checked numerically rather than with
     * equals.
     */
    private int is_attention;
    /**
     * Null until setAlbum is called. The getter hands back the same list object the setter
     * received, so changes made through either reference show up in this model.
     */
    private List<String> album;
    /**
     * Serializing the model also serializes this list and every WholesaleBean in it. The list
     * implementation it is given, such as ArrayList, must itself be Serializable, or writeObject
     * throws NotSerializableException.
     */
    private List<WholesaleBean> wholesale;

    public String getFoot_img() {
        return foot_img;
    }

    public void setFoot_img(String foot_img) {
        this.foot_img = foot_img;
    }



    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public int getUse_storage() {
        return use_storage;
    }

    public void setUse_storage(int use_storage) {
        this.use_storage = use_storage;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_sn() {
        return goods_sn;
    }

    public void setGoods_sn(String goods_sn) {
        this.goods_sn = goods_sn;
    }

    public String getGoods_sc() {
        return goods_sc;
    }

    public void setGoods_sc(String goods_sc) {
        this.goods_sc = goods_sc;
    }

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getShop_price() {
        return shop_price;
    }

    public void setShop_price(String shop_price) {
        this.shop_price = shop_price;
    }

    public String getMarket_price() {
        return market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public String getMorning_market_price() {
        return morning_market_price;
    }

    public void setMorning_market_price(String morning_market_price) {
        this.morning_market_price = morning_market_price;
    }

    public String getGoods_weight() {
        return goods_weight;
    }

    public void setGoods_weight(String goods_weight) {
        this.goods_weight = goods_weight;
    }

    public String getPromote_price() {
        return promote_price;
    }

    public void setPromote_price(String promote_price) {
        this.promote_price = promote_price;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getSales() {
        return sales;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
    }

    public String getToday_promote() {
        return today_promote;
    }

    public void setToday_promote(String today_promote) {
        this.today_promote = today_promote;
    }

    public String getSupplier_id() {
        return supplier_id;
    }

    public void setSupplier_id(String supplier_id) {
        this.supplier_id = supplier_id;
    }

    public String getPromote_start_date() {
        return promote_start_date;
    }

    public void setPromote_start_date(String promote_start_date) {
        this.promote_start_date = promote_start_date;
    }

    public String getPromote_end_date() {
        return promote_end_date;
    }

    public void setPromote_end_date(String promote_end_date) {
        this.promote_end_date = promote_end_date;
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

    public String getIs_promote() {
        return is_promote;
    }

    public void setIs_promote(String is_promote) {
        this.is_promote = is_promote;
    }

    public String getIs_morning_market() {
        return is_morning_market;
    }

    public void setIs_morning_market(String is_morning_market) {
        this.is_morning_market = is_morning_market;
    }

    public String getIs_reserve() {
        return is_reserve;
    }

    public void setIs_reserve(String is_reserve) {
        this.is_reserve = is_reserve;
    }

    public String getSup_sale() {
        return sup_sale;
    }

    public void setSup_sale(String sup_sale) {
        this.sup_sale = sup_sale;
    }

    public String getPack_type() {
        return pack_type;
    }

    public void setPack_type(String pack_type) {
        this.pack_type = pack_type;
    }

    public String getIs_real() {
        return is_real;
    }

    public void setIs_real(String is_real) {
        this.is_real = is_real;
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

    public String getFirst_shipping_time() {
        return first_shipping_time;
    }

    public void setFirst_shipping_time(String first_shipping_time) {
        this.first_shipping_time = first_shipping_time;
    }

    public String getFictitious_stock() {
        return fictitious_stock;
    }

    public void setFictitious_stock(String fictitious_stock) {
        this.fictitious_stock = fictitious_stock;
    }

    public String getEvery_unit() {
        return every_unit;
    }

    public void setEvery_unit(String every_unit) {
        this.every_unit = every_unit;
    }

    public String getTotal_price() {
        return total_price;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    public String getPrice_type() {
        return price_type;
    }

    public void setPrice_type(String price_type) {
        this.price_type = price_type;
    }

    public String getUser_price() {
        return user_price;
    }

    public void setUser_price(String user_price) {
        this.user_price = user_price;
    }

    public String getIs_member() {
        return is_member;
    }

    public void setIs_member(String is_member) {
        this.is_member = is_member;
    }

    public int getStock_num() {
        return stock_num;
    }

    public void setStock_num(int stock_num) {
        this.stock_num = stock_num;
    }

    public int getW_count() {
        return w_count;
    }

    public void setW_count(int w_count) {
        this.w_count = w_count;
    }

    public int getIs_attention() {
        return is_attention;
    }

    public void setIs_attention(int is_attention) {
        this.is_attention = is_attention;
    }

    /**
     * Returns the stored reference, or null if none was set. No defensive copy is made.
     */
    public List<String> getAlbum() {
        return album;
    }

    public void setAlbum(List<String> album) {
        this.album = album;
    }

    public List<WholesaleBean> getWholesale() {
        return wholesale;
    }

    /**
     * Keeps the caller's list itself, so later edits to that list change this model's wholesale
     * entries.
     */
    public void setWholesale(List<WholesaleBean> wholesale) {
        this.wholesale = wholesale;
    }

    /**
     * Static nested, so an instance holds no hidden reference to a GoodsInfoModel. It can be
     * created and serialized on its own, without pulling an outer object into the stream.
     */
    public static class WholesaleBean implements Serializable {



        /**
         * Separate from the outer class's every_unit. Setting one never updates the other.
         */
        private String every_unit;

        public String getEvery_unit() {
            return every_unit;
        }

        public void setEvery_unit(String every_unit) {
            this.every_unit = every_unit;
        }


        /**
         * Boxed Boolean starting at false, so the getter returns FALSE until it is set. After
         * setPresstag(null), a test like if (getPresstag()) unboxes null and throws
         * NullPointerException. Each instance keeps its own value.
         */
        private Boolean presstag = false;

        public String getVolume_title() {
            return volume_title;
        }

        public void setVolume_title(String volume_title) {
            this.volume_title = volume_title;
        }

        /**
         * Declared after its accessors, which is legal in Java. Field order in the source has no
         * effect on access.
         */
        private String volume_title;

        public Boolean getPresstag() {
            return presstag;
        }

        public void setPresstag(Boolean presstag) {
            this.presstag = presstag;
        }

        public String getMarket_price() {
            return market_price;
        }

        public void setMarket_price(String market_price) {
            this.market_price = market_price;
        }

        public String getPinjie() {
            return pinjie;
        }

        public void setPinjie(String pinjie) {
            this.pinjie = pinjie;
        }

        /**
         * The numeric-looking fields below are Strings. Compared as text they misorder:
         * "10".compareTo("9") is negative because '1' sorts before '9'. Parse them before
         * comparing or doing any arithmetic.
         */
        private String goods_id;
        private String wholesale_id;
        private String wholesale_price;
        private String market_price;
        private String unit;
        private String scale;
        private String unit_price;
        private String weight;
        private String start_num;
        private String package_name;
        private String package_price;
        /**
         * The is_* values here are text, like the outer flags. Nothing ties is_volume to the
         * volume list or is_proce to goods_proce: either list may be set or null whatever the flag
         * says.
         */
        private String is_free_deposit;
        private String is_volume;
        private String is_proce;

        private String pinjie;
        /**
         * Null until set. It is serialized along with this entry, so its elements must be
         * Serializable, which VolumeBean is.
         */
        private List<VolumeBean> volume;
        private List<ListGoods_proce> goods_proce;

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getWholesale_id() {
            return wholesale_id;
        }

        public void setWholesale_id(String wholesale_id) {
            this.wholesale_id = wholesale_id;
        }

        public String getWholesale_price() {
            return wholesale_price;
        }

        public void setWholesale_price(String wholesale_price) {
            this.wholesale_price = wholesale_price;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getScale() {
            return scale;
        }

        public void setScale(String scale) {
            this.scale = scale;
        }

        public String getUnit_price() {
            return unit_price;
        }

        public void setUnit_price(String unit_price) {
            this.unit_price = unit_price;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public String getStart_num() {
            return start_num;
        }

        public void setStart_num(String start_num) {
            this.start_num = start_num;
        }

        public String getPackage_name() {
            return package_name;
        }

        public void setPackage_name(String package_name) {
            this.package_name = package_name;
        }

        public String getPackage_price() {
            return package_price;
        }

        public void setPackage_price(String package_price) {
            this.package_price = package_price;
        }

        public String getIs_free_deposit() {
            return is_free_deposit;
        }

        public void setIs_free_deposit(String is_free_deposit) {
            this.is_free_deposit = is_free_deposit;
        }

        public String getIs_volume() {
            return is_volume;
        }

        public void setIs_volume(String is_volume) {
            this.is_volume = is_volume;
        }

        public String getIs_proce() {
            return is_proce;
        }

        public void setIs_proce(String is_proce) {
            this.is_proce = is_proce;
        }

        public List<VolumeBean> getVolume() {
            return volume;
        }

        public void setVolume(List<VolumeBean> volume) {
            this.volume = volume;
        }



        public List<ListGoods_proce> getGoods_proce() {
            return goods_proce;
        }

        public void setGoods_proce(List<ListGoods_proce> goods_proce) {
            this.goods_proce = goods_proce;
        }

        /**
         * Static nested inside WholesaleBean. Its presstag is a separate Boolean from the
         * enclosing entry's presstag, so setting one leaves the other unchanged.
         */
        public static class ListGoods_proce implements Serializable {

            private String proce_id;
            private String proce_name;
            /**
             * Text like the other prices, so a null or malformed value throws when parsed.
             */
            private String proce_price;
            /**
             * Starts at false, and setting it to null makes an unboxing test throw
             * NullPointerException, the same as the WholesaleBean field.
             */
            private Boolean presstag = false;

            public Boolean getPresstag() {
                return presstag;
            }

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
         * Holds two text values. Sorting a list of these by volume_number as text puts "100",
         * "20", "5" in that order, so parse the numbers before ordering them.
         */
        public static class VolumeBean implements Serializable{

            private String volume_number;
            private String volume_price;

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
        }
    }
}
