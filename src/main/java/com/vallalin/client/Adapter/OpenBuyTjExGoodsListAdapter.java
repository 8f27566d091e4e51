package com.vallalin.client.Adapter;

/**
 * The goods list of the 推荐 tab. It shows the same goods rows, with the same add/reduce
 * callbacks, as the 最近浏览 tab's OpenBuyLiurExGoodsListAdapter; OfenToTuiJianFragment drives it
 * exactly as OfenToLiulangFragment drives that one.
 */
public class OpenBuyTjExGoodsListAdapter extends OpenBuyLiurExGoodsListAdapter {
}
