package com.ralmevia.common.user.entity;

import com.ralmevia.common.base.BaseModel;

/**
 * Answer of a login: the user's id and the session that later requests carry. first_login is 1
 * when the account was just created.
 */
public class LoginResultEntity extends BaseModel {

    public int uid;
    public String session;
    public int first_login;
}
