/*
 * Compact user record with short field names; getUserModel copies uid, sex, nick and portrait into
 * a new UserModel, leaving its other fields as its constructor sets them.
 */
package com.wellara.faceshop.profile.model;

import com.ralmevia.common.base.BaseModel;
import com.ralmevia.common.user.entity.UserModel;

public class UserWrapperModel extends BaseModel {

    public int uid;
    public int sex;
    public String nick;
    public String portrait;

    public UserModel getUserModel() {
        UserModel userModel = new UserModel();
        userModel.id = uid;
        userModel.gender = sex;
        userModel.portrait = portrait;
        userModel.nick = nick;
        return userModel;
    }
}
