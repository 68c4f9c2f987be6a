/*
 * Gson-mapped service-info response that adds an md5, a log id, switch states and server urls to
 * the error fields inherited from BaseModel, which toString also prints.
 */
package com.ralmevia.common.serviceinfo.model;

import com.google.gson.annotations.SerializedName;
import com.ralmevia.common.base.BaseModel;
import com.meelive.ingkee.base.utils.ProguardKeep;

import java.util.Collections;
import java.util.List;

/**
 * Description : Service info data model
 */
public class ServiceInfoModel extends BaseModel implements ProguardKeep {

    @SerializedName("md5")
    public String md5 = "";

    @SerializedName("logid")
    public String logId = "";

    /**
     * Defaults to an immutable empty list, so adding to it throws when the response had no such
     * array.
     */
    @SerializedName("switch")
    public List<SwitchModel> switchs = Collections.emptyList();

    @SerializedName("server")
    public List<ServerUrlModel> servers = Collections.emptyList();

    @Override
    public String toString() {
        return "ServiceInfoModel{" +
                "md5='" + md5 + '\'' +
                ", logId='" + logId + '\'' +
                ", dm_error=" + dm_error +
                ", switchs=" + switchs +
                ", error_msg='" + error_msg + '\'' +
                ", servers=" + servers +
                '}';
    }
}
