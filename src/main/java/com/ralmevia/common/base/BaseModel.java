package com.ralmevia.common.base;

import com.google.gson.annotations.SerializedName;
import com.meelive.ingkee.base.utils.ProguardKeep;

/**
 * Envelope every server answer carries: dm_error 0 means success, otherwise error_msg tells why.
 */
public class BaseModel implements ProguardKeep {

    @SerializedName("dm_error")
    public int dm_error;

    @SerializedName("error_msg")
    public String error_msg;

    public boolean isSuccess() {
        return dm_error == 0;
    }
}
