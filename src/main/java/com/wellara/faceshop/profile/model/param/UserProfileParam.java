/*
 * Requests one user's profile from USER_INFO_GET, chosen by the integer id field.
 */
package com.wellara.faceshop.profile.model.param;

import com.ralmevia.common.network.builder.InkeDefaultURLBuilder;
import com.meelive.ingkee.network.builder.URLBuilder;
import com.meelive.ingkee.network.http.param.ParamEntity;

@URLBuilder.Request(urlKey = "USER_INFO_GET", builder = InkeDefaultURLBuilder.class)
public class UserProfileParam extends ParamEntity {
    public int id;
}
