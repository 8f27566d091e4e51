package com.vallalin.client.Model;

import java.io.Serializable;
import java.util.List;

/** The data of goods/cartlist: the cart lines and their totals. */
public class CartGoodsListModel implements Serializable {

    private int number;//购物车商品件数
    private String total;
    private String package_total;//押金合计
    private List<GoodsBean> goodslist;

    public int getNumber() {
        return number;
    }

    public String getTotal() {
        return total;
    }

    public String getPackage_total() {
        return package_total;
    }

    public List<GoodsBean> getGoodslist() {
        return goodslist;
    }
}
