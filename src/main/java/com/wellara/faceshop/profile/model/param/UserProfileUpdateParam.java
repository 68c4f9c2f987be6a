/*
 * Carries nick, gender as an int, portrait and uid for USER_INFO_UPDATE, matching the four values
 * ProfileImageHelper.updateUserProfile takes.
 */
package com.wellara.faceshop.profile.model.param;

import com.ralmevia.common.network.builder.InkeDefaultURLBuilder;
import com.meelive.ingkee.network.builder.URLBuilder;
import com.meelive.ingkee.network.http.param.ParamEntity;

@URLBuilder.Request(urlKey = "USER_INFO_UPDATE", builder = InkeDefaultURLBuilder.class)
public class UserProfileUpdateParam extends ParamEntity {
    public String nick;
    public int gender;
    public String portrait;
    public int uid;
}
