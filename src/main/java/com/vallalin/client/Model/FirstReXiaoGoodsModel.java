package com.vallalin.client.Model;

/** The data of first/hotlist; same shape as FirstJinPingGoodsModel. */
public class FirstReXiaoGoodsModel extends FirstJinPingGoodsModel {
}
