package com.vallalin.client.Model;

/** One picture of first/indextopic; same record as FirstLunboModel. */
public class FirstZhutiModel extends FirstLunboModel {
}
