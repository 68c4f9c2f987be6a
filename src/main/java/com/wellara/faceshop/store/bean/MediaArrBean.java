/*
 * Holds one media entry of a goods item, a type string and a URL, and parcels both as strings in
 * that order so it can travel inside ListBean's media list.
 */
package com.wellara.faceshop.store.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.meelive.ingkee.base.utils.ProguardKeep;

public class MediaArrBean implements Parcelable,ProguardKeep {
    private String media_type;
    private String url;

    public String getMedia_type() {
        return media_type;
    }

    public void setMedia_type(String media_type) {
        this.media_type = media_type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public MediaArrBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.media_type);
        dest.writeString(this.url);
    }

    protected MediaArrBean(Parcel in) {
        this.media_type = in.readString();
        this.url = in.readString();
    }

    /**
     * ListBean's Parcel constructor passes this to createTypedArrayList to rebuild each entry.
     */
    public static final Creator<MediaArrBean> CREATOR = new Creator<MediaArrBean>() {
        @Override
        public MediaArrBean createFromParcel(Parcel source) {
            return new MediaArrBean(source);
        }

        @Override
        public MediaArrBean[] newArray(int size) {
            return new MediaArrBean[size];
        }
    };
}
