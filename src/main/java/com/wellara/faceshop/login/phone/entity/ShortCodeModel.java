/*
 * Response model for the SMS code request, holding the returned request_id.
 */
package com.wellara.faceshop.login.phone.entity;

import com.ralmevia.common.base.BaseModel;
import com.meelive.ingkee.base.utils.ProguardKeep;

public class ShortCodeModel extends BaseModel implements ProguardKeep {

    public String request_id;
}
