/*
 * Holds one goods record as a plain mutable bean: private fields, mostly Strings, each read and
 * written through getters and setters that store or return the value unchanged, with no
 * validation, parsing or cross-field logic. The nested ListGoods_volume and ListGoods_proce types
 * describe the entries of the goods_volume and goods_proce lists. A few fields start with non-null
 * defaults, while the rest begin as null or zero, so callers must treat most values as possibly
 * absent. The outer class and both nested types implement Serializable, so a whole instance can be
 * written out and read back, lists included.
 */
package com.vallalin.client.Model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class structure.
 * Adding, removing or retyping a field therefore changes it, and instances serialized before the
 * change then fail to deserialize with InvalidClassException.
 */
public class GoodsBean implements Serializable
{

    /**
     * Prices, weights and counts in this group are kept as raw strings, and nothing in this class
     * parses them. A caller doing arithmetic must parse the text itself and handle both null and
     * malformed values.
     */
    private String pack_type;
    private String use_storage;
    private String start_num;
    private String weight;
    private String unit_price;
    private String unit;

    /**
     * These three values are only stored and returned. No method here compares the start and end
     * values or chooses between crazy_oh_price and the other price fields.
     */
    private String crazy_oh_start;
    private String crazy_oh_end;
    private String crazy_oh_price;

    private String package_name;
    private String pinjie;
    private String package_price;
    private String is_free_deposit;

    private String volume_title;
    private String is_proce;
    private String is_volume;

    private String today_promote;

    /**
     * Unlike most fields, this group starts non-null, so a freshly built bean can be read before
     * any setter runs. The id and goods_volume_start are empty strings, the name is a fixed
     * escaped text, and the price is 0.0.
     */
    private String userchooseproce_id = "";
    private String userchooseproce_name = "\u5907\u6ce8";
    /**
     * This is a boxed Double, so setUserchooseproce_price(null) is accepted and stored. A caller
     * that then unboxes it to double throws NullPointerException; the 0.0 default protects only
     * until such a call.
     */
    private Double userchooseproce_price = 0.0;
    private String goods_volume_start = "";

    /**
     * Defaults to the string "1" rather than null, so code comparing this flag sees that value
     * until a setter replaces it. The other is_ flags in this group start as null.
     */
    private String is_on_sale = "1";
    private String promote_start_date;
    private String promote_end_date;
    private String is_member;
    private String user_price;
    private String wait_shipping_time_gs;
    private String goods_attr_id;
    /**
     * setAttr_value_id stores the caller's list object itself, and getAttr_value_id returns that
     * same object. Changes made through either reference show through the other.
     */
    private List<String> attr_value_id;
    private String goods_sn;
    private String goods_sc;
    private String cat_id;
    private String shop_price;
    private String market_price;
    private String goods_weight;
    private String coupon_price;
    private String content;
    private String sales;
    private String supplier_id;
    private String is_best;
    private String is_new;
    private String is_promote;
    private String is_morning_market;
    private String is_reserve;
    private String sup_sale;
    private String is_fresh;
    private String is_shipping;

    public String getToday_promote()
    {
        return today_promote;
    }

    public void setToday_promote(String today_promote)
    {
        this.today_promote = today_promote;
    }

    public String getVolume_title()
    {
        return volume_title;
    }

    public void setVolume_title(String volume_title)
    {
        this.volume_title = volume_title;
    }

    public String getUserchooseproce_name()
    {
        return userchooseproce_name;
    }

    public void setUserchooseproce_name(String userchooseproce_name)
    {
        this.userchooseproce_name = userchooseproce_name;
    }

    public Double getUserchooseproce_price()
    {
        return userchooseproce_price;
    }

    public void setUserchooseproce_price(Double userchooseproce_price)
    {
        this.userchooseproce_price = userchooseproce_price;
    }

    public String getGoods_volume_start()
    {
        return goods_volume_start;
    }

    public void setGoods_volume_start(String goods_volume_start)
    {
        this.goods_volume_start = goods_volume_start;
    }

    public String getUserchooseproce_id()
    {
        return userchooseproce_id;
    }

    public void setUserchooseproce_id(String userchooseproce_id)
    {
        this.userchooseproce_id = userchooseproce_id;
    }


    /**
     * Both lists start null, and their setters keep the caller's list object rather than a copy.
     * Serializing the bean succeeds only if the list object and every element in it are
     * serializable, which the nested entry types satisfy.
     */
    private List<ListGoods_proce> goods_proce;


    private List<ListGoods_volume> goods_volume;

    public String getIs_proce()
    {
        return is_proce;
    }

    public void setIs_proce(String is_proce)
    {
        this.is_proce = is_proce;
    }

    public String getIs_volume()
    {
        return is_volume;
    }

    public void setIs_volume(String is_volume)
    {
        this.is_volume = is_volume;
    }

    public List<ListGoods_proce> getGoods_proce()
    {
        return goods_proce;
    }

    public void setGoods_proce(List<ListGoods_proce> goods_proce)
    {
        this.goods_proce = goods_proce;
    }

    public List<ListGoods_volume> getGoods_volume()
    {
        return goods_volume;
    }

    public void setGoods_volume(List<ListGoods_volume> goods_volume)
    {
        this.goods_volume = goods_volume;
    }

    public String getIs_on_sale()
    {
        return is_on_sale;
    }

    public void setIs_on_sale(String is_on_sale)
    {
        this.is_on_sale = is_on_sale;
    }

    public String getPromote_start_date()
    {
        return promote_start_date;
    }

    public void setPromote_start_date(String promote_start_date)
    {
        this.promote_start_date = promote_start_date;
    }

    public String getPromote_end_date()
    {
        return promote_end_date;
    }

    public void setPromote_end_date(String promote_end_date)
    {
        this.promote_end_date = promote_end_date;
    }

    public String getIs_member()
    {
        return is_member;
    }

    public void setIs_member(String is_member)
    {
        this.is_member = is_member;
    }

    public String getUser_price()
    {
        return user_price;
    }

    public void setUser_price(String user_price)
    {
        this.user_price = user_price;
    }

    public String getWait_shipping_time_gs()
    {
        return wait_shipping_time_gs;
    }

    public void setWait_shipping_time_gs(String wait_shipping_time_gs)
    {
        this.wait_shipping_time_gs = wait_shipping_time_gs;
    }

    public String getGoods_attr_id()
    {
        return goods_attr_id;
    }

    public void setGoods_attr_id(String goods_attr_id)
    {
        this.goods_attr_id = goods_attr_id;
    }

    public List<String> getAttr_value_id()
    {
        return attr_value_id;
    }

    public void setAttr_value_id(List<String> attr_value_id)
    {
        this.attr_value_id = attr_value_id;
    }

    /**
     * One entry of the goods_volume list, made of three string values kept exactly as given.
     * Because it is static, it holds no reference to an enclosing GoodsBean and can be created or
     * serialized on its own.
     */
    public static class ListGoods_volume implements Serializable
    {
        private String volume_number;
        private String volume_price;
        /**
         * This field is separate from the outer bean's own volume_title. Setting one leaves the
         * other unchanged.
         */
        private String volume_title;

        public String getVolume_number()
        {
            return volume_number;
        }

        public void setVolume_number(String volume_number)
        {
            this.volume_number = volume_number;
        }

        public String getVolume_price()
        {
            return volume_price;
        }

        public void setVolume_price(String volume_price)
        {
            this.volume_price = volume_price;
        }

        public String getVolume_title()
        {
            return volume_title;
        }

        public void setVolume_title(String volume_title)
        {
            this.volume_title = volume_title;
        }
    }

    /**
     * One entry of the goods_proce list. It is static, so it needs no outer instance, and it adds
     * a presstag flag to the id, name and price values.
     */
    public static class ListGoods_proce implements Serializable
    {
        public Boolean getPresstag()
        {
            return presstag;
        }

        public void setPresstag(Boolean presstag)
        {
            this.presstag = presstag;
        }

        /**
         * Boxed Boolean initialized to false, so a new entry reads as false. setPresstag(null) is
         * still accepted, and using the result in an if then throws NullPointerException on
         * unboxing. The accessors above may refer to this field even though it is declared after
         * them.
         */
        private Boolean presstag = false;

        public String getProce_id()
        {
            return proce_id;
        }

        public void setProce_id(String proce_id)
        {
            this.proce_id = proce_id;
        }

        public String getProce_name()
        {
            return proce_name;
        }

        public void setProce_name(String proce_name)
        {
            this.proce_name = proce_name;
        }

        public String getProce_price()
        {
            return proce_price;
        }

        public void setProce_price(String proce_price)
        {
            this.proce_price = proce_price;
        }

        private String proce_id;
        private String proce_name;
        /**
         * Kept as a String, unlike the outer bean's Double userchooseproce_price. Carrying a
         * chosen entry's price into the bean therefore needs a conversion from this text.
         */
        private String proce_price;
    }

    private String wholesale_id;
    private String wholesale_price;
    private String brief;
    private String brand_name;

    /**
     * Starts as the fixed string "11" rather than null, so getThumb returns a non-null value until
     * setThumb(null) is called.
     */
    private String thumb = "11";

    public String getBrief()
    {
        return brief;
    }

    public void setBrief(String brief)
    {
        this.brief = brief;
    }

    public String getBrand_name()
    {
        return brand_name;
    }

    public void setBrand_name(String brand_name)
    {
        this.brand_name = brand_name;
    }

    /**
     * Starts empty, so string operations on it work without a null check until a setter stores
     * null.
     */
    private String goods_mark = "";

    public String getGoods_mark()
    {
        return goods_mark;
    }

    public void setGoods_mark(String goods_mark)
    {
        this.goods_mark = goods_mark;
    }

    public String getP_tag()
    {
        return p_tag;
    }

    public void setP_tag(String p_tag)
    {
        this.p_tag = p_tag;
    }

    private String songday;

    public String getSongday()
    {
        return songday;
    }

    public void setSongday(String songday)
    {
        this.songday = songday;
    }

    private String every_unit;

    public String getEvery_unit()
    {
        return every_unit;
    }

    public void setEvery_unit(String every_unit)
    {
        this.every_unit = every_unit;
    }

    public String getThumb()
    {
        return thumb;
    }

    public void setThumb(String thumb)
    {
        this.thumb = thumb;
    }

    /**
     * Declared after its accessors and initialized to an empty string. getP_tag on a new bean
     * returns "" rather than null.
     */
    private String p_tag = "";

    public String getGoods_price()
    {
        return goods_price;
    }

    public void setGoods_price(String goods_price)
    {
        this.goods_price = goods_price;
    }

    /**
     * No initializer, so getGoods_price returns null until it is set. It is stored apart from
     * shop_price, market_price, user_price and the other price fields, with nothing here keeping
     * them in step.
     */
    private String goods_price;

    public String getRec_id()
    {
        return rec_id;
    }

    public void setRec_id(String rec_id)
    {
        this.rec_id = rec_id;
    }

    /**
     * Starts as an empty string, so a new bean reports "" from getRec_id rather than null.
     */
    private String rec_id = "";

    public String getWholesale_id()
    {
        return wholesale_id;
    }

    public void setWholesale_id(String wholesale_id)
    {
        this.wholesale_id = wholesale_id;
    }

    public String getWholesale_price()
    {
        return wholesale_price;
    }

    public void setWholesale_price(String wholesale_price)
    {
        this.wholesale_price = wholesale_price;
    }

    /**
     * Read and written only through getScale and setScale. Its text is never combined with unit or
     * unit_price here.
     */
    private String scale;

    public String getUnit()
    {
        return unit;
    }

    public void setUnit(String unit)
    {
        this.unit = unit;
    }

    public String getScale()
    {
        return scale;
    }

    public void setScale(String scale)
    {
        this.scale = scale;
    }

    public String getUnit_price()
    {
        return unit_price;
    }

    public void setUnit_price(String unit_price)
    {
        this.unit_price = unit_price;
    }

    public String getWeight()
    {
        return weight;
    }

    public void setWeight(String weight)
    {
        this.weight = weight;
    }

    public String getUse_storage()
    {
        return use_storage;
    }

    public void setUse_storage(String use_storage)
    {
        this.use_storage = use_storage;
    }

    public String getStart_num()
    {
        return start_num;
    }

    public void setStart_num(String start_num)
    {
        this.start_num = start_num;
    }

    public String getPinjie()
    {
        return pinjie;
    }

    public void setPinjie(String pinjie)
    {
        this.pinjie = pinjie;
    }

    public String getPackage_name()
    {
        return package_name;
    }

    public void setPackage_name(String package_name)
    {
        this.package_name = package_name;
    }

    public String getPackage_price()
    {
        return package_price;
    }

    public void setPackage_price(String package_price)
    {
        this.package_price = package_price;
    }

    public String getIs_free_deposit()
    {
        return is_free_deposit;
    }

    public void setIs_free_deposit(String is_free_deposit)
    {
        this.is_free_deposit = is_free_deposit;
    }

    private String goods_img;
    private String goods_name;
    /**
     * These are primitive ints, so they default to 0 and can never be null, unlike the string
     * fields around them. A stock_num of 0 therefore looks the same as one that was never set.
     */
    private int is_attention;
    private int stock_num;
    /**
     * Like the other lists, album starts null, and the setter keeps the caller's list itself. Code
     * that iterates getAlbum() on a bean that was never filled throws NullPointerException.
     */
    private List<String> album;
    private String fictitious_stock;
    private String first_shipping_time;
    private String sale_end_time;

    public String getWait_shipping_time()
    {
        return wait_shipping_time;
    }

    public void setWait_shipping_time(String wait_shipping_time)
    {
        this.wait_shipping_time = wait_shipping_time;
    }

    public String getSale_end_time()
    {
        return sale_end_time;
    }

    public void setSale_end_time(String sale_end_time)
    {
        this.sale_end_time = sale_end_time;
    }

    public String getFirst_shipping_time()
    {
        return first_shipping_time;
    }

    public void setFirst_shipping_time(String first_shipping_time)
    {
        this.first_shipping_time = first_shipping_time;
    }

    public String getFictitious_stock()
    {
        return fictitious_stock;
    }

    public void setFictitious_stock(String fictitious_stock)
    {
        this.fictitious_stock = fictitious_stock;
    }

    /**
     * Separate from wait_shipping_time_gs declared near the top. Each has its own accessors, and
     * nothing here keeps the two in step.
     */
    private String wait_shipping_time;

    public int getStock_num()
    {
        return stock_num;
    }

    public void setStock_num(int stock_num)
    {
        this.stock_num = stock_num;
    }

    public int getIs_attention()
    {
        return is_attention;
    }

    public void setIs_attention(int is_attention)
    {
        this.is_attention = is_attention;
    }

    public List<String> getAlbum()
    {
        return album;
    }

    public void setAlbum(List<String> album)
    {
        this.album = album;
    }


    public String getMorning_market_start_gs()
    {
        return morning_market_start_gs;
    }

    public void setMorning_market_start_gs(String morning_market_start_gs)
    {
        this.morning_market_start_gs = morning_market_start_gs;
    }

    public String getMorning_market_status()
    {
        return morning_market_status;
    }

    public void setMorning_market_status(String morning_market_status)
    {
        this.morning_market_status = morning_market_status;
    }

    public String getMorning_market_price()
    {
        return morning_market_price;
    }

    public void setMorning_market_price(String morning_market_price)
    {
        this.morning_market_price = morning_market_price;
    }

    public String getCrazy_oh_start()
    {
        return crazy_oh_start;
    }

    public void setCrazy_oh_start(String crazy_oh_start)
    {
        this.crazy_oh_start = crazy_oh_start;
    }

    public String getCrazy_oh_end()
    {
        return crazy_oh_end;
    }

    public void setCrazy_oh_end(String crazy_oh_end)
    {
        this.crazy_oh_end = crazy_oh_end;
    }

    public String getCrazy_oh_price()
    {
        return crazy_oh_price;
    }

    public void setCrazy_oh_price(String crazy_oh_price)
    {
        this.crazy_oh_price = crazy_oh_price;
    }

    /**
     * Declared after their accessors above. These morning_market values are independent of the
     * is_morning_market flag, which nothing here reads when they are set.
     */
    private String morning_market_status;
    private String morning_market_start_gs;
    private String morning_market_price;
    private String is_hot;

    private String url;

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getIs_hot()
    {
        return is_hot;
    }

    public void setIs_hot(String is_hot)
    {
        this.is_hot = is_hot;
    }

    /**
     * Read by getGoods_id and written by setGoods_id further down. It has no default, so it is
     * null on a new bean.
     */
    private String goods_id;

    public boolean isSelected()
    {
        return isSelected;
    }

    public void setSelected(boolean selected)
    {
        isSelected = selected;
    }

    /**
     * Defaults to true, so a new bean counts as selected until setSelected(false) is called. With
     * the field named isSelected, the accessors isSelected() and setSelected follow the JavaBeans
     * pattern for a boolean property named selected.
     */
    private boolean isSelected = true;

    public String getTotal_price()
    {
        return total_price;
    }

    public void setTotal_price(String total_price)
    {
        this.total_price = total_price;
    }

    /**
     * Stored apart from number and the price fields, and no method here recomputes it. For
     * example, a bean with number 2 and total_price "10" still reports "10" after setNumber(3),
     * until setTotal_price is called.
     */
    private String total_price;

    public int getNumber()
    {
        return number;
    }

    public void setNumber(int number)
    {
        this.number = number;
    }

    /**
     * Starts at 1 instead of Java's default 0. setNumber accepts any int, including zero or
     * negative values, without checking.
     */
    private int number = 1;

    public String getGoods_img()
    {
        return goods_img;
    }

    public void setGoods_img(String goods_img)
    {
        this.goods_img = goods_img;
    }

    public String getGoods_name()
    {
        return goods_name;
    }

    public void setGoods_name(String goods_name)
    {
        this.goods_name = goods_name;
    }

    public String getGoods_id()
    {
        return goods_id;
    }

    public void setGoods_id(String goods_id)
    {
        this.goods_id = goods_id;
    }

    public String getGoods_sn()
    {
        return goods_sn;
    }

    public void setGoods_sn(String goods_sn)
    {
        this.goods_sn = goods_sn;
    }

    public String getGoods_sc()
    {
        return goods_sc;
    }

    public void setGoods_sc(String goods_sc)
    {
        this.goods_sc = goods_sc;
    }

    public String getCat_id()
    {
        return cat_id;
    }

    public void setCat_id(String cat_id)
    {
        this.cat_id = cat_id;
    }

    /**
     * shop_price, market_price and coupon_price are independent strings, and no method here picks
     * one of them as the effective price.
     */
    public String getShop_price()
    {
        return shop_price;
    }

    public void setShop_price(String shop_price)
    {
        this.shop_price = shop_price;
    }

    public String getMarket_price()
    {
        return market_price;
    }

    public void setMarket_price(String market_price)
    {
        this.market_price = market_price;
    }

    public String getGoods_weight()
    {
        return goods_weight;
    }

    public void setGoods_weight(String goods_weight)
    {
        this.goods_weight = goods_weight;
    }

    public String getCoupon_price()
    {
        return coupon_price;
    }

    public void setCoupon_price(String coupon_price)
    {
        this.coupon_price = coupon_price;
    }

    /**
     * content is returned exactly as stored, with no trimming or escaping, so any formatting in
     * the text passes through unchanged.
     */
    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public String getSales()
    {
        return sales;
    }

    public void setSales(String sales)
    {
        this.sales = sales;
    }

    public String getSupplier_id()
    {
        return supplier_id;
    }

    public void setSupplier_id(String supplier_id)
    {
        this.supplier_id = supplier_id;
    }

    public String getIs_best()
    {
        return is_best;
    }

    public void setIs_best(String is_best)
    {
        this.is_best = is_best;
    }

    public String getIs_new()
    {
        return is_new;
    }

    public void setIs_new(String is_new)
    {
        this.is_new = is_new;
    }

    public String getIs_promote()
    {
        return is_promote;
    }

    public void setIs_promote(String is_promote)
    {
        this.is_promote = is_promote;
    }

    public String getIs_morning_market()
    {
        return is_morning_market;
    }

    public void setIs_morning_market(String is_morning_market)
    {
        this.is_morning_market = is_morning_market;
    }

    public String getIs_reserve()
    {
        return is_reserve;
    }

    public void setIs_reserve(String is_reserve)
    {
        this.is_reserve = is_reserve;
    }

    public String getSup_sale()
    {
        return sup_sale;
    }

    public void setSup_sale(String sup_sale)
    {
        this.sup_sale = sup_sale;
    }

    /**
     * pack_type is declared at the top of the class with the other packaging values, but its
     * accessors sit here. Like the other string fields without an initializer, it starts null.
     */
    public String getPack_type()
    {
        return pack_type;
    }

    public void setPack_type(String pack_type)
    {
        this.pack_type = pack_type;
    }

    public String getIs_fresh()
    {
        return is_fresh;
    }

    public void setIs_fresh(String is_fresh)
    {
        this.is_fresh = is_fresh;
    }

    /**
     * is_shipping is a string flag like is_fresh, so a caller testing it must compare text and
     * allow for null, because it has no default.
     */
    public String getIs_shipping()
    {
        return is_shipping;
    }

    public void setIs_shipping(String is_shipping)
    {
        this.is_shipping = is_shipping;
    }
}
