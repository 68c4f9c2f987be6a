/*
 * Request parameters for adding a consignee address: street text, city and province as ints,
 * consignee name and mobile, bound to the ECOMMERCE_ADDRESS_ADD URL key.
 */
package com.wellara.faceshop.profile.model.param;

import com.ralmevia.common.network.builder.InkeDefaultURLBuilder;
import com.meelive.ingkee.network.builder.URLBuilder;
import com.meelive.ingkee.network.http.param.ParamEntity;

@URLBuilder.Request(urlKey = "ECOMMERCE_ADDRESS_ADD", builder = InkeDefaultURLBuilder.class)
public class AddConsigneeAddressParam extends ParamEntity {
    public String address;
    public int city;
    public String consignee;
    public String mobile;
    public int province;
}
