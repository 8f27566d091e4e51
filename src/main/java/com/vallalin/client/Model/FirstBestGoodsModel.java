package com.vallalin.client.Model;

/** One picture of first/indexfoot: a FirstLunboModel record with its picture size. */
public class FirstBestGoodsModel extends FirstLunboModel {

    private String img_width;
    private String img_height;

    public String getImg_width() {
        return img_width;
    }

    public String getImg_height() {
        return img_height;
    }
}
