package com.vallalin.client.Model;

/** The data of first/newlist; same shape as FirstJinPingGoodsModel. */
public class FirstNewGoodsModel extends FirstJinPingGoodsModel {
}
