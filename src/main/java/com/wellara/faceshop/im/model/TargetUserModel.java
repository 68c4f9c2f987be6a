/*
 * Response model for IMManager.requestTargetUserInfo; info holds the returned id, nic and ptr
 * values as strings.
 */
package com.wellara.faceshop.im.model;

import com.ralmevia.common.base.BaseModel;
import com.meelive.ingkee.base.utils.ProguardKeep;

public class TargetUserModel extends BaseModel {

    public TargetUserInfo info;

    public class TargetUserInfo implements ProguardKeep {
        public String  id;         // 用户的ID
        public String  nic;        // 昵称
        public String  ptr;
    }
}
