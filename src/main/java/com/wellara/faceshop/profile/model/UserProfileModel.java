/*
 * Profile response payload; user holds the returned UserModel read by the data source and the
 * managers.
 */
package com.wellara.faceshop.profile.model;

import com.ralmevia.common.base.BaseModel;
import com.ralmevia.common.user.entity.UserModel;

public class UserProfileModel extends BaseModel {

    public UserModel user;
}
