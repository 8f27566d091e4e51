package com.vallalin.client.Adapter;

import com.vallalin.client.Model.GoodsOrderManagerModel;

/**
 * One picture and count per goods line of an order in the order lists.
 */
public class OrderListGoodslistRecycleerAdapter extends OrderGoodsImgAdapter<GoodsOrderManagerModel.GoodsOrderlistBean> {
    @Override
    protected String getThumb(GoodsOrderManagerModel.GoodsOrderlistBean goods) {
        return goods.getGoods_thumb();
    }

    @Override
    protected String getNumber(GoodsOrderManagerModel.GoodsOrderlistBean goods) {
        return String.valueOf(goods.getGoods_number());
    }
}
