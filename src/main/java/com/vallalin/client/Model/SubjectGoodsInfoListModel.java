/*
 * Models one topic page: its header fields and its tabs. Each InfoBean is a named tab whose goods
 * are OfenBuyGoodsListModel cards, the same type the other goods lists use.
 */
package com.vallalin.client.Model;

import java.io.Serializable;
import java.util.List;

/** One topic of goods/topic. */
public class SubjectGoodsInfoListModel implements Serializable {

    private String title;
    private String topic_img;
    private String base_style;
    /**
     * is_showtime and end_time are strings, and nothing here parses or checks them.
     */
    private String is_showtime;
    private String end_time;
    private List<InfoBean> info;

    public String getTitle() {
        return title;
    }

    public String getTopic_img() {
        return topic_img;
    }

    public String getBase_style() {
        return base_style;
    }

    public String getIs_showtime() {
        return is_showtime;
    }

    public String getEnd_time() {
        return end_time;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean implements Serializable {

        private String info_name;
        private List<OfenBuyGoodsListModel> goods;

        public String getInfo_name() {
            return info_name;
        }

        public List<OfenBuyGoodsListModel> getGoods() {
            return goods;
        }
    }
}
