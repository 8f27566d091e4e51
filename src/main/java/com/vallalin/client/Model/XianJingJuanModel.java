/*
 * Holds one coupon record: its name, issue time, amount, a minimum amount, an order id, a usable
 * date range, a status text and an int status. Every field has a getter that returns it unchanged
 * and a setter that overwrites it, with no parsing or checks. It implements Serializable without a
 * declared serialVersionUID.
 */
package com.vallalin.client.Model;

import java.io.Serializable;

public class XianJingJuanModel implements Serializable {

    private String coupon_name;//优惠卷名字
    private String send_time;//发放时间
    /**
     * send_amount and min_amount are Strings, so comparing an order total against them requires
     * parsing both first.
     */
    private String send_amount;//优惠卷金钱
    private String min_amount;
    private String order_id;
    /**
     * The start and end dates are stored as given; nothing checks their format or that the start
     * precedes the end.
     */
    private String use_start_date;//使用开始时间
    private String use_end_date;//使用结束时间
    /**
     * status and status_num are set independently, and nothing here keeps the text consistent with
     * the number.
     */
    private String status;//优惠卷使用状态
    /**
     * A primitive int, so it reads 0 when never set, which cannot be told apart from a real status
     * of 0.
     */
    private int status_num;

    public String getCoupon_name() {
        return coupon_name;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }

    public String getSend_time() {
        return send_time;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

    public String getSend_amount() {
        return send_amount;
    }

    public void setSend_amount(String send_amount) {
        this.send_amount = send_amount;
    }

    public String getMin_amount() {
        return min_amount;
    }

    public void setMin_amount(String min_amount) {
        this.min_amount = min_amount;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getUse_start_date() {
        return use_start_date;
    }

    public void setUse_start_date(String use_start_date) {
        this.use_start_date = use_start_date;
    }

    public String getUse_end_date() {
        return use_end_date;
    }

    public void setUse_end_date(String use_end_date) {
        this.use_end_date = use_end_date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getStatus_num() {
        return status_num;
    }

    public void setStatus_num(int status_num) {
        this.status_num = status_num;
    }
}
