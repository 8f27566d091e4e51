/*
 * Holds one store's profile as Strings: review status, identifiers, manager contact, address and
 * coordinates, image data and names, business licence details, delivery time, category and default
 * contact. Every field is private, with a getter that returns it unchanged and a setter that
 * overwrites it, so the class does no encoding, splitting, parsing or validation. Fields can be
 * filled in any order, and any unset field reads as null. It implements Serializable without a
 * declared serialVersionUID, so changing the set of fields changes the serialized form.
 */
package com.vallalin.client.Model;

import java.io.Serializable;

public class UserShopDetialInfoModel implements Serializable {

    /**
     * The status codes are Strings, so callers must test them with string equality, for example
     * "1".equals(getStore_status()), rather than ==. That test also copes with a null status.
     */
    private String store_status;//店铺审核状态：0正在审核，1通过，2未通过
    private String store_id;//店铺id
    /**
     * Stored without any check that this user matches store_id; the two are independent values.
     */
    private String user_id;//店铺绑定的用户id

    private String store_number;//店铺编号
    private String store_name;//店铺名字
    private String store_manager;//店长名字
    private String store_manager_tel;//店长的手机号码
    /**
     * Held as text like the status, so a check against the documented codes must use equals, and
     * null means the value was never set.
     */
    private String store_manager_gender;//店铺性别：0女1男

    private String store_address;//店铺地址（级联选择）
    private String store_address_other;//店铺具体门址
    /**
     * Longitude and latitude are Strings, so they must be parsed to numbers before any distance or
     * map calculation, and the class does not check their range.
     */
    private String longitude;//经度
    private String latitude;//纬度

    /**
     * The whole encoded image sits in one String. It stays in memory for the life of the model and
     * is written out with any serialized copy.
     */
    private String storefront_img;//店面图片base64
    private String other_img_type;//其他更多图片
    /**
     * other_img and other_img_name hold several entries in one String each. The class never splits
     * them, and it does not check that they hold the same number of entries.
     */
    private String other_img;//其他更多图片base64  用 分割
    private String other_img_name;//其他更多图片 用 分割

    /**
     * Stored as a String in the same way as the other images; nothing here decodes or validates
     * it.
     */
    private String business_licence;//营业执照图片
    private String business_licence_name;//公司名字
    private String business_licens_number;//营业执照号码
    /**
     * The expiry is kept exactly as given, including the special value in the field note. Any
     * handling of that value has to happen in the caller.
     */
    private String business_licens_expirydate;//营业执照的有效日期0800年代表长期
    private String delivery_time;//配送时间

    /**
     * Stored as a single String with no parsing; nothing here restricts what it can hold.
     */
    private String store_class;//经营类目
    private String default_consignee_name;//默认联系人姓名
    private String default_consignee_tel;//默认联系人电话号码

    public String getOther_img_name() {
        return other_img_name;
    }

    public void setOther_img_name(String other_img_name) {
        this.other_img_name = other_img_name;
    }

    public String getStore_status() {
        return store_status;
    }

    public void setStore_status(String store_status) {
        this.store_status = store_status;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getStore_number() {
        return store_number;
    }

    public void setStore_number(String store_number) {
        this.store_number = store_number;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getStore_manager() {
        return store_manager;
    }

    public void setStore_manager(String store_manager) {
        this.store_manager = store_manager;
    }

    public String getStore_manager_tel() {
        return store_manager_tel;
    }

    public void setStore_manager_tel(String store_manager_tel) {
        this.store_manager_tel = store_manager_tel;
    }

    public String getStore_manager_gender() {
        return store_manager_gender;
    }

    public void setStore_manager_gender(String store_manager_gender) {
        this.store_manager_gender = store_manager_gender;
    }

    public String getStore_address() {
        return store_address;
    }

    public void setStore_address(String store_address) {
        this.store_address = store_address;
    }

    public String getStore_address_other() {
        return store_address_other;
    }

    public void setStore_address_other(String store_address_other) {
        this.store_address_other = store_address_other;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getStorefront_img() {
        return storefront_img;
    }

    public void setStorefront_img(String storefront_img) {
        this.storefront_img = storefront_img;
    }

    public String getOther_img_type() {
        return other_img_type;
    }

    public void setOther_img_type(String other_img_type) {
        this.other_img_type = other_img_type;
    }

    public String getOther_img() {
        return other_img;
    }

    public void setOther_img(String other_img) {
        this.other_img = other_img;
    }

    public String getBusiness_licence() {
        return business_licence;
    }

    public void setBusiness_licence(String business_licence) {
        this.business_licence = business_licence;
    }

    public String getBusiness_licence_name() {
        return business_licence_name;
    }

    public void setBusiness_licence_name(String business_licence_name) {
        this.business_licence_name = business_licence_name;
    }

    public String getBusiness_licens_number() {
        return business_licens_number;
    }

    public void setBusiness_licens_number(String business_licens_number) {
        this.business_licens_number = business_licens_number;
    }

    public String getBusiness_licens_expirydate() {
        return business_licens_expirydate;
    }

    public void setBusiness_licens_expirydate(String business_licens_expirydate) {
        this.business_licens_expirydate = business_licens_expirydate;
    }

    public String getDelivery_time() {
        return delivery_time;
    }

    public void setDelivery_time(String delivery_time) {
        this.delivery_time = delivery_time;
    }

    public String getStore_class() {
        return store_class;
    }

    public void setStore_class(String store_class) {
        this.store_class = store_class;
    }

    public String getDefault_consignee_name() {
        return default_consignee_name;
    }

    public void setDefault_consignee_name(String default_consignee_name) {
        this.default_consignee_name = default_consignee_name;
    }

    public String getDefault_consignee_tel() {
        return default_consignee_tel;
    }

    public void setDefault_consignee_tel(String default_consignee_tel) {
        this.default_consignee_tel = default_consignee_tel;
    }
}
