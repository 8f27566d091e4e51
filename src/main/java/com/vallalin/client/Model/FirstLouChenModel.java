/*
 * Each floor is a list of ad pictures. AdBean adds nothing to FirstBestGoodsModel, so each ad also
 * carries its picture size.
 */
package com.vallalin.client.Model;

import java.io.Serializable;
import java.util.List;

/** One floor of first/indeximgad. */
public class FirstLouChenModel implements Serializable {

    private List<AdBean> ad;

    public List<AdBean> getAd() {
        return ad;
    }

    public static class AdBean extends FirstBestGoodsModel {
    }
}
