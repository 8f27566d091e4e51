/*
 * Models one goods card in the list screens. CategoryGoodsListModel.ListBean extends it unchanged,
 * and SubjectGoodsInfoListModel.InfoBean holds a list of it. Besides its text fields, each card
 * carries its own GoodsBean wholesale list.
 */
package com.vallalin.client.Model;

import java.io.Serializable;
import java.util.List;

/** One goods of goods/browselist, goods/collectlist, goods/recommendlist and of a goods/topic tab. */
public class OfenBuyGoodsListModel implements Serializable {

    private String goods_id;
    private String goods_name;
    private String thumb;
    private String brief;
    private String p_tag;
    /**
     * The range is kept as one string, not as two numbers.
     */
    private String price_range;
    private String every_unit;
    private List<GoodsBean> wholesale;//批发规格

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getThumb() {
        return thumb;
    }

    public String getBrief() {
        return brief;
    }

    public String getP_tag() {
        return p_tag;
    }

    public String getPrice_range() {
        return price_range;
    }

    public String getEvery_unit() {
        return every_unit;
    }

    public List<GoodsBean> getWholesale() {
        return wholesale;
    }
}
