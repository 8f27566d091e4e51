package com.vallalin.client.Adapter;

import com.vallalin.client.Model.OrderInfoModel;

/**
 * One picture and count per goods line of the order on the order details screen.
 */
public class OrderInfoGoodslistRecycleerAdapter extends OrderGoodsImgAdapter<OrderInfoModel.GoodsOrderBean> {
    @Override
    protected String getThumb(OrderInfoModel.GoodsOrderBean goods) {
        return goods.getGoods_thumb();
    }

    @Override
    protected String getNumber(OrderInfoModel.GoodsOrderBean goods) {
        return String.valueOf(goods.getGoods_number());
    }
}
