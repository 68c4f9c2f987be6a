/*
 * Response model for getLiveStat; alive stays -1 unless the parsed response sets it.
 */
package com.wellara.faceshop.room.model;

import com.ralmevia.common.base.BaseModel;

public class LiveStatModel extends BaseModel {
    public int alive = -1;
}
