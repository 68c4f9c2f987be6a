/*
 * Gson-mapped named switch with a default and a current int value; equality covers all three
 * fields and the hash mixes them in the usual multiply-by-31 way.
 */
package com.ralmevia.common.serviceinfo.model;

import com.google.gson.annotations.SerializedName;
import com.meelive.ingkee.base.utils.ProguardKeep;

/**
 * Description : switch status info data model
 */
public class SwitchModel implements ProguardKeep {

    @SerializedName("name")
    public String name = "";

    /**
     * The trailing underscore is needed because default and switch are Java keywords;
     * SerializedName maps the JSON names back.
     */
    @SerializedName("default")
    public int default_ = 0;

    @SerializedName("switch")
    public int switch_ = 0;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        SwitchModel that = (SwitchModel) o;

        if (default_ != that.default_) {
            return false;
        }
        if (switch_ != that.switch_) {
            return false;
        }
        return name != null ? name.equals(that.name) : that.name == null;

    }

    @Override
    public int hashCode() {
        // For example, a null name with default_ 1 and switch_ 0 gives 0, then 31*0+1 = 1, then
        // 31*1+0 = 31.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + default_;
        result = 31 * result + switch_;
        return result;
    }

    @Override
    public String toString() {
        return "SwitchModel{" +
                "name='" + name + '\'' +
                ", default_=" + default_ +
                ", switch_=" + switch_ +
                '}';
    }
}
