/*
 * Response model for getLiveUsers holding a total count and a list of user models.
 */
package com.wellara.faceshop.room.model;

import com.ralmevia.common.base.BaseModel;
import com.ralmevia.common.user.entity.UserModel;

import java.util.ArrayList;

public class LiveUsersResultModel extends BaseModel {
    public int total;
    public ArrayList<UserModel> users;
}
