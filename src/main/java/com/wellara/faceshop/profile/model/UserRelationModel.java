/*
 * Follow-relation payload; loadFollowState treats following == 1 as followed and any other value
 * as not followed.
 */
package com.wellara.faceshop.profile.model;

import com.ralmevia.common.base.BaseModel;

public class UserRelationModel extends BaseModel {

    public int following;  //0:没关注 1关注
}
