/*
 * Read-only holder for one order: every field is private and exposed only through getters, so
 * nothing in this class changes a value after deserialization. When a response lacks a key, the
 * field keeps Java's default, which is null for strings and the list and 0 for the numeric fields.
 * Callers therefore must treat 0 as possibly meaning "not sent".
 */
package com.wellara.faceshop.order.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One order as the server sends it, in lists, details and refund details. Values come only from
 * deserialization, so field names double as response keys. Times are epoch seconds; the *_delta
 * fields are seconds left.
 */
public class OrderInfoBean implements Serializable {

    /**
     * order_id is a string, while seller_id is a long; the two are not interchangeable when
     * building requests.
     */
    private String order_id;
    private long seller_id;
    private String shop_name;
    private String shop_url;

    private String goods_name;
    private String goods_thumb;
    /**
     * goods_price, goods_amount, shipping_fee and order_amount are kept as strings exactly as
     * sent, so any sum or comparison must parse them first.
     */
    private String goods_price;
    private String goods_amount;
    /**
     * num is the item count as an int; it is 0 when absent.
     */
    private int num;
    private String shipping_fee;
    private String order_amount;
    private String refund_inform;
    private String to_buyer;

    /**
     * order_show_status is a numeric code and order_show_status_desc is the matching display text
     * sent alongside it; this class does not map one to the other.
     */
    private int order_show_status;
    private String order_show_status_desc;
    /**
     * add_time and pay_time are strings, unlike the long refund_time, so they cannot be compared
     * numerically without parsing.
     */
    private String add_time;
    private String pay_time;
    private long paying_time_delta;
    private long shipping_time_delta;

    private String consignee;
    private String mobile;
    /**
     * province and city are numeric codes, while address is free text.
     */
    private int province;
    private int city;
    private String address;

    private String shipping_code;
    private String invoice_no;

    /**
     * can_refund is an int flag rather than a boolean, so callers test its value; a missing key
     * reads as 0.
     */
    private int can_refund;
    private int refund_type;
    private int refund_status;
    private String refund_status_desc;
    private String apply_type;
    private String refund_reason;
    private String refund_desc;
    private long refund_time;
    private long refund_time_delta;
    /**
     * refund_remarks is null when the response has no such key, so check for null before
     * iterating.
     */
    private List<String> refund_remarks;

    public String getOrder_id() {
        return order_id;
    }

    public long getSeller_id() {
        return seller_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getShop_url() {
        return shop_url;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_thumb() {
        return goods_thumb;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public String getGoods_amount() {
        return goods_amount;
    }

    public int getNum() {
        return num;
    }

    public String getShipping_fee() {
        return shipping_fee;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public String getRefund_inform() {
        return refund_inform;
    }

    public String getTo_buyer() {
        return to_buyer;
    }

    public int getOrder_show_status() {
        return order_show_status;
    }

    public String getOrder_show_status_desc() {
        return order_show_status_desc;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getPay_time() {
        return pay_time;
    }

    public long getPaying_time_delta() {
        return paying_time_delta;
    }

    public long getShipping_time_delta() {
        return shipping_time_delta;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getMobile() {
        return mobile;
    }

    public int getProvince() {
        return province;
    }

    public int getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public String getShipping_code() {
        return shipping_code;
    }

    public String getInvoice_no() {
        return invoice_no;
    }

    public int getCan_refund() {
        return can_refund;
    }

    public int getRefund_type() {
        return refund_type;
    }

    public int getRefund_status() {
        return refund_status;
    }

    public String getRefund_status_desc() {
        return refund_status_desc;
    }

    public String getApply_type() {
        return apply_type;
    }

    public String getRefund_reason() {
        return refund_reason;
    }

    public String getRefund_desc() {
        return refund_desc;
    }

    public long getRefund_time() {
        return refund_time;
    }

    public long getRefund_time_delta() {
        return refund_time_delta;
    }

    public List<String> getRefund_remarks() {
        return refund_remarks;
    }
}
