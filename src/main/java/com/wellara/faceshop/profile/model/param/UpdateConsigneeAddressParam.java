/*
 * Same fields as AddConsigneeAddressParam plus address_id, which selects the stored address that
 * the ECOMMERCE_ADDRESS_UPDATE request changes.
 */
package com.wellara.faceshop.profile.model.param;

import com.ralmevia.common.network.builder.InkeDefaultURLBuilder;
import com.meelive.ingkee.network.builder.URLBuilder;
import com.meelive.ingkee.network.http.param.ParamEntity;

@URLBuilder.Request(urlKey = "ECOMMERCE_ADDRESS_UPDATE", builder = InkeDefaultURLBuilder.class)
public class UpdateConsigneeAddressParam extends ParamEntity {
    public String address;
    public int address_id;
    public int city;
    public String consignee;
    public String mobile;
    public int province;
}
