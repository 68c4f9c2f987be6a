/*
 * Top-level response of the address-list request; info holds the list wrapper.
 */
package com.wellara.faceshop.profile.model;

import com.ralmevia.common.base.BaseModel;

/**
 * 收货地址model
 */
public class ConsigneeAddressModel extends BaseModel {
    public ConsigneeAddressInfoModel info;

}
