/*
 * Parameters for the RELATION_USER_SHOP_FOLLOW request: an integer shop_id and an event string
 * that is passed through as given.
 */
package com.wellara.faceshop.profile.model.param;

import com.ralmevia.common.network.builder.InkeDefaultURLBuilder;
import com.meelive.ingkee.network.builder.URLBuilder;
import com.meelive.ingkee.network.http.param.ParamEntity;

@URLBuilder.Request(urlKey = "RELATION_USER_SHOP_FOLLOW", builder = InkeDefaultURLBuilder.class)
public class ChangeFollowStateParam extends ParamEntity {
    public int shop_id;
    public String event;
}
