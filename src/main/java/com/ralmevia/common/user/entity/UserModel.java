/*
 * Parcelable so a user can travel in Intents and Bundles; the parcel carries the five fields in a
 * fixed order.
 */
package com.ralmevia.common.user.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.meelive.ingkee.base.utils.ProguardKeep;

/**
 * A user as the server describes one (USER_INFO_GET and the user fields of other answers). Id 0
 * means no user.
 */
public class UserModel implements ProguardKeep, Parcelable {

    public int id;
    public String nick;
    public String portrait;
    public int gender;
    public String description;

    public UserModel() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A new field must go at the
     * same position in both methods, or every later field reads the wrong value.
     */
    protected UserModel(Parcel in) {
        id = in.readInt();
        nick = in.readString();
        portrait = in.readString();
        gender = in.readInt();
        description = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(nick);
        dest.writeString(portrait);
        dest.writeInt(gender);
        dest.writeString(description);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild parcelled instances and
     * arrays.
     */
    public static final Creator<UserModel> CREATOR = new Creator<UserModel>() {
        @Override
        public UserModel createFromParcel(Parcel in) {
            return new UserModel(in);
        }

        @Override
        public UserModel[] newArray(int size) {
            return new UserModel[size];
        }
    };
}
