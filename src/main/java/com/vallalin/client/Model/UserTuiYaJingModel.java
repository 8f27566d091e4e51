/*
 * Holds one deposit record: identifiers, amount, submit, accept and refund times, status, type,
 * refund method, a mark, a description, an order number, a package total and a list of package
 * lines. The fields are filled through setters or by Gson, which the annotation on the package
 * list shows is in use. Each getter returns its field unchanged, so no value is parsed or checked.
 * Both this class and PackageBean implement Serializable without declaring a serialVersionUID.
 */
package com.vallalin.client.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UserTuiYaJingModel implements Serializable {

    /**
     * With Gson's default naming, each field without an annotation maps to the JSON key spelled
     * exactly like the field.
     */
    private String deposit_id;
    private String order_id;
    private String deposit_money;
    /**
     * The three times are Strings stored independently, and nothing checks their format or that
     * they occur in order.
     */
    private String submit_time;
    private String accept_time;
    private String refund_time;
    /**
     * status, deposit_type and refund_way are free text here, so callers must compare them with
     * equals and handle null.
     */
    private String status;
    private String deposit_type;
    private String refund_way;
    private String mark;
    private String deposit_desc;
    private String order_sn;
    /**
     * Kept separately from the packageX entries. Nothing checks that it equals the sum of each
     * entry's price multiplied by its count.
     */
    private String package_money;
    /**
     * A Java field cannot be named package because it is a reserved word, so the field is called
     * packageX, and this annotation maps it to the JSON key "package". Renaming the field is
     * harmless, but changing or dropping the annotation would stop Gson from filling it.
     */
    @SerializedName("package")
    private List<PackageBean> packageX;

    public String getDeposit_id() {
        return deposit_id;
    }

    public void setDeposit_id(String deposit_id) {
        this.deposit_id = deposit_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getDeposit_money() {
        return deposit_money;
    }

    public void setDeposit_money(String deposit_money) {
        this.deposit_money = deposit_money;
    }

    public String getSubmit_time() {
        return submit_time;
    }

    public void setSubmit_time(String submit_time) {
        this.submit_time = submit_time;
    }

    public String getAccept_time() {
        return accept_time;
    }

    public void setAccept_time(String accept_time) {
        this.accept_time = accept_time;
    }

    public String getRefund_time() {
        return refund_time;
    }

    public void setRefund_time(String refund_time) {
        this.refund_time = refund_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDeposit_type() {
        return deposit_type;
    }

    public void setDeposit_type(String deposit_type) {
        this.deposit_type = deposit_type;
    }

    public String getRefund_way() {
        return refund_way;
    }

    public void setRefund_way(String refund_way) {
        this.refund_way = refund_way;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getDeposit_desc() {
        return deposit_desc;
    }

    public void setDeposit_desc(String deposit_desc) {
        this.deposit_desc = deposit_desc;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getPackage_money() {
        return package_money;
    }

    public void setPackage_money(String package_money) {
        this.package_money = package_money;
    }

    /**
     * Returns the stored list itself, or null if it was never set or the key was absent from the
     * parsed JSON.
     */
    public List<PackageBean> getPackageX() {
        return packageX;
    }

    /**
     * Stores the reference as given, so later edits made through the caller's reference also
     * change this model.
     */
    public void setPackageX(List<PackageBean> packageX) {
        this.packageX = packageX;
    }

    /**
     * Implements Serializable so the enclosing model can be Java-serialized when packageX has
     * entries. package_price and goods_number are
     * Strings, e.g. "2.00" and "3" need parsing to give 6.00.
     */
    public static class PackageBean implements Serializable {

        private String package_name;
        private String package_price;
        private String goods_number;

        public String getPackage_name() {
            return package_name;
        }

        public void setPackage_name(String package_name) {
            this.package_name = package_name;
        }

        public String getPackage_price() {
            return package_price;
        }

        public void setPackage_price(String package_price) {
            this.package_price = package_price;
        }

        public String getGoods_number() {
            return goods_number;
        }

        public void setGoods_number(String goods_number) {
            this.goods_number = goods_number;
        }
    }
}
