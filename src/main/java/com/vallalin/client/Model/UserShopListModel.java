/*
 * Holds one store record, with every field as a string. is_default, is_fw and is_storelng are
 * flags held as text. is_fw, is_storelng and supplier_id have the same names as fields of
 * UserInfoModel.
 */
package com.vallalin.client.Model;

import java.io.Serializable;

/** One store of store/storelist; passed on in an Intent. */
public class UserShopListModel implements Serializable {

    private String store_id;
    private String store_name;
    private String store_number;
    private String store_status;
    private String store_address;
    /**
     * A flag held as text, so it is compared as a string.
     */
    private String is_default;
    private String is_fw;
    private String is_storelng;
    private String supplier_id;

    public String getStore_id() {
        return store_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public String getStore_number() {
        return store_number;
    }

    public String getStore_status() {
        return store_status;
    }

    public String getStore_address() {
        return store_address;
    }

    public String getIs_default() {
        return is_default;
    }

    public String getIs_fw() {
        return is_fw;
    }

    public String getIs_storelng() {
        return is_storelng;
    }

    public String getSupplier_id() {
        return supplier_id;
    }
}
