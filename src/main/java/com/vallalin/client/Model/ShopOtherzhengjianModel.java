/*
 * A plain pair of an id and a description, both held as strings.
 */
package com.vallalin.client.Model;

import java.io.Serializable;

/** One licence type of store/getidtype. */
public class ShopOtherzhengjianModel implements Serializable {

    private String type_id;
    private String type_desc;

    public String getType_id() {
        return type_id;
    }

    public String getType_desc() {
        return type_desc;
    }
}
