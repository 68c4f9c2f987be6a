/*
 * Response model wrapping one goods item in its public info field.
 */
package com.wellara.faceshop.store.bean;

import com.ralmevia.common.base.BaseModel;

public class GoodsBean extends BaseModel {
    public ListBean info;

}
