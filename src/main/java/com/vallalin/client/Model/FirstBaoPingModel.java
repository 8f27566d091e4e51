package com.vallalin.client.Model;

/** One picture of first/indexpromotion; same record as FirstLunboModel. */
public class FirstBaoPingModel extends FirstLunboModel {
}
