/*
 * Response model for live-info requests; lives may be null or empty.
 */
package com.wellara.faceshop.room.model;

import com.ralmevia.common.base.BaseModel;

import java.util.ArrayList;

public class LiveInfosModel extends BaseModel {
    public ArrayList<LiveModel> lives;
}
