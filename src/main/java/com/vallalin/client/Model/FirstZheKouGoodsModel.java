package com.vallalin.client.Model;

/** The data of first/supsalelist; same shape as FirstJinPingGoodsModel. */
public class FirstZheKouGoodsModel extends FirstJinPingGoodsModel {
}
