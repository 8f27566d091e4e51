package com.vallalin.client.Model;

/** The data of first/promotelist; same shape as FirstJinPingGoodsModel. */
public class FirstTeJiaGoodsModel extends FirstJinPingGoodsModel {
}
