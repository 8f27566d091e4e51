package com.vallalin.client.Adapter;

import com.vallalin.client.Model.CartSureConfrimOrderModel;

/**
 * One picture and count per goods line of a parcel in the split-order dialog.
 */
public class OrderOpenTwoGoodslistRecycleerAdapter extends OrderGoodsImgAdapter<CartSureConfrimOrderModel.BagBean.ListBean> {
    @Override
    protected String getThumb(CartSureConfrimOrderModel.BagBean.ListBean goods) {
        return goods.getThumb();
    }

    @Override
    protected String getNumber(CartSureConfrimOrderModel.BagBean.ListBean goods) {
        return String.valueOf(goods.getGoods_number());
    }
}
