/*
 * Has no fields, so only its annotation matters: it binds the request to the ECOMMERCE_ADDRESS_GET
 * key and InkeDefaultURLBuilder.
 */
package com.wellara.faceshop.profile.model.param;

import com.ralmevia.common.network.builder.InkeDefaultURLBuilder;
import com.meelive.ingkee.network.builder.URLBuilder;
import com.meelive.ingkee.network.http.param.ParamEntity;

@URLBuilder.Request(urlKey = "ECOMMERCE_ADDRESS_GET", builder = InkeDefaultURLBuilder.class)
public class ConsigneeAddressListParam extends ParamEntity {
}
