package com.vallalin.client.Model;

import java.io.Serializable;
import java.util.List;

/** The data of goods/goodslist. */
public class CategoryGoodsListModel implements Serializable {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /** Same record as OfenBuyGoodsListModel. */
    public static class ListBean extends OfenBuyGoodsListModel {
    }
}
