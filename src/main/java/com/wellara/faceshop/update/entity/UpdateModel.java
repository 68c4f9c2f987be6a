/*
 * Holds the update-check reply as Gson parses it. The top-level model carries one nested upgrade
 * record with the version, download url, dialog texts, md5 and mode. Both classes are
 * Serializable, so the whole model can be passed along.
 */
package com.wellara.faceshop.update.entity;

import com.google.gson.annotations.SerializedName;
import com.ralmevia.common.base.BaseModel;
import com.meelive.ingkee.base.utils.ProguardKeep;

import java.io.Serializable;

public class UpdateModel extends BaseModel implements ProguardKeep, Serializable {
    @SerializedName("upgrade")
    public Upgrade upgrade;

    /**
     * Returns upgrade.mode, so upgrade must be non-null first or this throws NullPointerException.
     */
    public int getType() {
        return upgrade.mode;
    }

    public static class Upgrade implements ProguardKeep, Serializable {
        @SerializedName("version")
        public String version;
        @SerializedName("url")
        public String url;
        @SerializedName("updatetitle")
        public String updatetitle; // 新版本更新标题
        @SerializedName("cancledesc")
        public String cancledesc; // 取消按钮文案
        @SerializedName("confirmdesc")
        public String confirmdesc; // 确认按钮文案
        @SerializedName("desc")
        public String desc;
        @SerializedName("md5")
        public String md5;
        @SerializedName("mode")
        public int mode;
    }
}
