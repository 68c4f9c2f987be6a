/*
 * Response model that adds one bind flag to the BaseModel fields.
 */
package com.wellara.faceshop.login.phone.entity;

import com.ralmevia.common.base.BaseModel;

public class IsPhoneBindModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    public boolean bind;
}
