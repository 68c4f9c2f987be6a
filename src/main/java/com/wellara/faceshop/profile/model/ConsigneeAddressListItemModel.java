/*
 * One shipping address as exchanged with the server; the annotated fields map the keys address_id,
 * user_id, province and city onto camelCase names, and the class implements Serializable.
 */
package com.wellara.faceshop.profile.model;

import com.google.gson.annotations.SerializedName;
import com.ralmevia.common.base.BaseModel;

import java.io.Serializable;

/**
 * 收货地址model
 */
public class ConsigneeAddressListItemModel extends BaseModel implements Serializable {
    @SerializedName(value = "address_id")
    public int addressId;
    @SerializedName(value = "user_id")
    public int userId;
    /**
     * Province and city are held as numeric ids; provinceName and cityName carry the display text
     * separately.
     */
    @SerializedName(value = "province")
    public int provinceId;
    @SerializedName(value = "city")
    public int cityId;
    public String consignee;//收货人
    public String provinceName;
    public String cityName;
    public String address;
    public String mobile;
    public boolean isDefault;
}
