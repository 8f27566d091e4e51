package com.vallalin.client.Model;

/** One notice of first/gonggao; same record as FirstLunboModel. */
public class FirstGongGaoModel extends FirstLunboModel {
}
