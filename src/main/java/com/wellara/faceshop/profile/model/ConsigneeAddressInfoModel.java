/*
 * Wraps the list of shipping addresses carried inside ConsigneeAddressModel.info.
 */
package com.wellara.faceshop.profile.model;

import com.ralmevia.common.base.BaseModel;

import java.util.List;

/**
 * 收货地址model
 */
public class ConsigneeAddressInfoModel extends BaseModel {
    public List<ConsigneeAddressListItemModel> list;
}
