/*
 * Holds one consignee: an id, a name, a phone number and a default flag, all as strings.
 */
package com.vallalin.client.Model;

import java.io.Serializable;

/** One consignee of store/addresslist. */
public class UserShopMenDianModel implements Serializable {

    private String consignee_id;
    private String consignee_name;
    private String consignee_tel;
    /**
     * A flag held as text, like UserShopListModel.is_default.
     */
    private String is_default;

    public String getConsignee_id() {
        return consignee_id;
    }

    public String getConsignee_name() {
        return consignee_name;
    }

    public String getConsignee_tel() {
        return consignee_tel;
    }

    public String getIs_default() {
        return is_default;
    }
}
