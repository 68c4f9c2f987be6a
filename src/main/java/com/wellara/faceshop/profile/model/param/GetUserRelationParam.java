/*
 * Queries RELATION_USER_SHOP_SEARCH for one shop; shop_id here is a String, unlike the int shop_id
 * in ChangeFollowStateParam.
 */
package com.wellara.faceshop.profile.model.param;

import com.ralmevia.common.network.builder.InkeDefaultURLBuilder;
import com.meelive.ingkee.network.builder.URLBuilder;
import com.meelive.ingkee.network.http.param.ParamEntity;

@URLBuilder.Request(urlKey = "RELATION_USER_SHOP_SEARCH", builder = InkeDefaultURLBuilder.class)
public class GetUserRelationParam extends ParamEntity {
    public String shop_id;
}
