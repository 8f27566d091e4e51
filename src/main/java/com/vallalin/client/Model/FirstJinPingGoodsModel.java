/*
 * Models one home-page goods section as a show flag and a list of goods cards. FirstNewGoodsModel,
 * FirstReXiaoGoodsModel, FirstTeJiaGoodsModel and FirstZheKouGoodsModel extend it unchanged, and
 * FirstJinriGoodsModel.ListBean extends its ListBean, so a field change here reaches all of them.
 */
package com.vallalin.client.Model;

import java.io.Serializable;
import java.util.List;

/** The data of first/bestlist; is_show "0" hides the section. */
public class FirstJinPingGoodsModel implements Serializable {

    /**
     * The flag is held as a string, so callers compare it with text, not with a number.
     */
    private String is_show;
    private List<ListBean> list;

    public String getIs_show() {
        return is_show;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One goods card of the section. All five fields are strings.
     */
    public static class ListBean implements Serializable {

        private String goods_id;
        private String goods_name;
        private String thumb;
        private String price_range;
        private String every_unit;

        public String getGoods_id() {
            return goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getThumb() {
            return thumb;
        }

        public String getPrice_range() {
            return price_range;
        }

        public String getEvery_unit() {
            return every_unit;
        }
    }
}
