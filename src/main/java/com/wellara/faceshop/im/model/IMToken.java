/*
 * Response model for IMManager.requestImToken; the nested info holds a token string and a user_id.
 */
package com.wellara.faceshop.im.model;

import com.ralmevia.common.base.BaseModel;
import com.meelive.ingkee.base.utils.ProguardKeep;

public class IMToken extends BaseModel {

    public IMTokenInfo info;

    public class IMTokenInfo implements ProguardKeep {
        public String token;
        public String user_id;
    }
}
