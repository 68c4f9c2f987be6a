/*
 * Names the address to remove by its integer address_id, sent under the ECOMMERCE_ADDRESS_DELETE
 * request key.
 */
package com.wellara.faceshop.profile.model.param;

import com.ralmevia.common.network.builder.InkeDefaultURLBuilder;
import com.meelive.ingkee.network.builder.URLBuilder;
import com.meelive.ingkee.network.http.param.ParamEntity;

@URLBuilder.Request(urlKey = "ECOMMERCE_ADDRESS_DELETE", builder = InkeDefaultURLBuilder.class)
public class DelConsigneeAddressParam extends ParamEntity {
    public int address_id;
}
