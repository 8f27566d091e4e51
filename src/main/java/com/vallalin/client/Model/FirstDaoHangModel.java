package com.vallalin.client.Model;

/** One entry of first/daohang: a FirstLunboModel record with its title and icon. */
public class FirstDaoHangModel extends FirstLunboModel {

    private String name;
    private String image;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
