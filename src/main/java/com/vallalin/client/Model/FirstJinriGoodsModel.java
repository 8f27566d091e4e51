/*
 * Models a home-page section whose cards each carry their own GoodsBean list. It repeats
 * FirstJinPingGoodsModel's is_show and list pair but does not extend that class.
 */
package com.vallalin.client.Model;

import java.io.Serializable;
import java.util.List;

/** The data of first/firstprolist; is_show "0" hides the section. */
public class FirstJinriGoodsModel implements Serializable {

    private String is_show;
    private List<ListBean> list;

    public String getIs_show() {
        return is_show;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Adds goodslist to the card fields it inherits.
     */
    public static class ListBean extends FirstJinPingGoodsModel.ListBean {

        private List<GoodsBean> goodslist;

        public List<GoodsBean> getGoodslist() {
            return goodslist;
        }
    }
}
