/*
 * Response type of the add-address request; info carries one address item.
 */
package com.wellara.faceshop.profile.model;

import com.ralmevia.common.base.BaseModel;

/**
 * 收货地址model
 */
public class ConsigneeAddressOneItemModel extends BaseModel {
    public ConsigneeAddressListItemModel info;
}
