/*
 * Describes one live stream as returned by the server and can be passed between Android components
 * as a Parcelable. Its equality depends on a flag. Normally two models match by id, but when
 * isByFilterCreatorId is set and a creator is present they match by creator id. The live_type
 * string decides which live-type checks return true. writeToParcel and the Parcel constructor must
 * keep exactly the same field order.
 */
package com.wellara.faceshop.room.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ralmevia.common.base.BaseModel;
import com.ralmevia.common.user.entity.UserModel;

public class LiveModel extends BaseModel implements Parcelable {
    public static final String AUDIO_LIVE = "audiolive";
    public static final int AUDIO_ROOM_ID = 400;
    /**
     * Used by Android to rebuild instances from a Parcel through the protected Parcel constructor.
     */
    public static final Creator<LiveModel> CREATOR = new Creator<LiveModel>() {
        public LiveModel createFromParcel(Parcel in) {
            return new LiveModel(in);
        }

        public LiveModel[] newArray(int size) {
            return new LiveModel[size];
        }
    };
    public static final String CHANNEL_LIVE = "public";
    public static final String FRIEND_LIVE = "friendlive";
    public static final String GAME_KEY = "game";
    public static final String NEWBIE_LIVE = "newbie";
    public static final String NORNAL_LIVE = "normal_live";
    private static final long serialVersionUID = 1;
    public UserModel creator;
    public String distance;
    public String from;
    public int group;
    public String id;
    public String image;
    public boolean isByFilterCreatorId;
    public boolean isNull;
    public int landscape;
    public String live_type;
    public String logFrom;
    public int multi;
    public String name;
    public int online_users;
    public String recommend_reason;
    public String token;
    public int top;
    public String buz_url;
    public String city;
    public int link;
    public int nopic_line_color;
    public int optimal;
    public int pic;
    public int pub;
    public int pub_stat;
    public String publish_addr;
    public int ptype;
    public String share_addr;
    public String sub_live_type;
    public String stream_addr;
    public int position;
    public int rotate;
    public String rec;
    public String record_url;
    public int record_seconds;
    public String tab_key;
    public int tag_id;
    public int room_id;
    public int status;
    public int slot;
    public String create_time;
    public boolean playPreLive;
    public int channel_id;
    public String bg_image;
    public String text;
    public String channel_tag;
    public String extend_type;

    /**
     * id and distance start as empty strings, and pub_stat starts as 1. The other fields keep Java
     * defaults.
     */
    public LiveModel() {
        this.id = "";
        this.optimal = 0;
        this.pub_stat = 1;
        this.distance = "";
        this.isByFilterCreatorId = false;
        this.isNull = false;
    }

    public LiveModel(boolean isNull) {
        this.id = "";
        this.optimal = 0;
        this.pub_stat = 1;
        this.distance = "";
        this.isByFilterCreatorId = false;
        this.isNull = false;
        // The earlier assignment of false is overridden by the argument, so this constructor
        // differs from the default one only in isNull.
        this.isNull = isNull;
    }

    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LiveModel)) {
            return false;
        }
        // Without the creator filter, or without a creator, equality is decided by id alone, and
        // this relies on id being non-null.
        if (!this.isByFilterCreatorId || this.creator == null) {
            return this.id.equals(((LiveModel) obj).id);
        }
        LiveModel lm = (LiveModel) obj;
        // With the filter set, models with different ids still match when their creators share an
        // id. For example, ids "a" and "b" that both have creator id 7 are equal.
        if (lm.creator != null && this.creator.id == lm.creator.id) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        // The creator id is used as the hash only when the filter is set and the id is positive. A
        // creator id of 0 falls back to the hash of id.
        if (!this.isByFilterCreatorId || this.creator == null || this.creator.id <= 0) {
            return this.id.hashCode();
        }
        return this.creator.id;
    }

    public boolean isMultiLive() {
        // Matches the FRIEND_LIVE value. TextUtils.equals returns false for a null live_type.
        return TextUtils.equals("friendlive", this.live_type);
    }

    public boolean isNewBie() {
        return TextUtils.equals("newbie", this.live_type);
    }

    public boolean isPublic() {
        return TextUtils.equals("public", this.live_type);
    }

    public boolean isMultiNewUi() {
        // This always returns false, so isMultiWithNewUi is false for every model.
        return false;
    }

    public boolean isMultiWithNewUi() {
        return isMultiLive() && isMultiNewUi();
    }

    public boolean isHqRoom() {
        // Calling equalsIgnoreCase on the literal means a null extend_type gives false instead of
        // throwing.
        return "hq".equalsIgnoreCase(this.extend_type);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Every instance field is written. The read order in the Parcel constructor must match
        // this order exactly, and a new field must be added at the same position in both methods.
        dest.writeInt(this.slot);
        dest.writeParcelable(this.creator, flags);
        dest.writeString(this.id);
        dest.writeString(this.city);
        dest.writeString(this.image);
        dest.writeString(this.name);
        dest.writeInt(this.multi);
        dest.writeInt(this.link);
        dest.writeInt(this.online_users);
        dest.writeInt(this.status);
        dest.writeString(this.stream_addr);
        dest.writeString(this.sub_live_type);
        dest.writeInt(this.optimal);
        dest.writeInt(this.room_id);
        dest.writeString(this.publish_addr);
        dest.writeString(this.share_addr);
        dest.writeInt(this.top);
        dest.writeInt(this.pub);
        dest.writeInt(this.pic);
        dest.writeInt(this.pub_stat);
        dest.writeInt(this.nopic_line_color);
        dest.writeString(this.rec);
        dest.writeString(this.record_url);
        dest.writeString(this.buz_url);
        dest.writeInt(this.record_seconds);
        dest.writeString(this.create_time);
        dest.writeInt(this.group);
        dest.writeString(this.distance);
        dest.writeInt(this.position);
        dest.writeInt(this.rotate);
        dest.writeInt(this.landscape);
        dest.writeInt(this.tag_id);
        dest.writeString(this.token);
        dest.writeString(this.from);
        dest.writeString(this.logFrom);
        dest.writeString(this.recommend_reason);
        dest.writeString(this.live_type);
        dest.writeString(this.tab_key);
        dest.writeInt(this.ptype);
        // Booleans are written as one byte each, 1 for true and 0 for false.
        dest.writeByte(this.isByFilterCreatorId ? (byte) 1 : 0);
        dest.writeByte(this.playPreLive ? (byte) 1 : 0);
        dest.writeByte(this.isNull ? (byte) 1 : 0);
        dest.writeInt(this.channel_id);
        dest.writeString(this.bg_image);
        dest.writeString(this.text);
        dest.writeString(this.channel_tag);
        dest.writeString(this.extend_type);
    }

    protected LiveModel(Parcel in) {
        // Defaults are set first, then each one is overwritten by the values read from the Parcel.
        this.id = "";
        this.optimal = 0;
        this.pub_stat = 1;
        this.distance = "";
        this.isByFilterCreatorId = false;
        this.isNull = false;
        this.slot = in.readInt();
        // The creator is read with UserModel's class loader so that the nested Parcelable can be
        // rebuilt.
        this.creator = (UserModel) in.readParcelable(UserModel.class.getClassLoader());
        this.id = in.readString();
        this.city = in.readString();
        this.image = in.readString();
        this.name = in.readString();
        this.multi = in.readInt();
        this.link = in.readInt();
        this.online_users = in.readInt();
        this.status = in.readInt();
        this.stream_addr = in.readString();
        this.sub_live_type = in.readString();
        this.optimal = in.readInt();
        this.room_id = in.readInt();
        this.publish_addr = in.readString();
        this.share_addr = in.readString();
        this.top = in.readInt();
        this.pub = in.readInt();
        this.pic = in.readInt();
        this.pub_stat = in.readInt();
        this.nopic_line_color = in.readInt();
        this.rec = in.readString();
        this.record_url = in.readString();
        this.buz_url = in.readString();
        this.record_seconds = in.readInt();
        this.create_time = in.readString();
        this.group = in.readInt();
        this.distance = in.readString();
        this.position = in.readInt();
        this.rotate = in.readInt();
        this.landscape = in.readInt();
        this.tag_id = in.readInt();
        this.token = in.readString();
        this.from = in.readString();
        this.logFrom = in.readString();
        this.recommend_reason = in.readString();
        this.live_type = in.readString();
        this.tab_key = in.readString();
        this.ptype = in.readInt();
        // Any nonzero byte is read back as true.
        this.isByFilterCreatorId = in.readByte() != (byte) 0;
        this.playPreLive = in.readByte() != (byte) 0;
        this.isNull = in.readByte() != (byte) 0;
        this.channel_id = in.readInt();
        this.bg_image = in.readString();
        this.text = in.readString();
        this.channel_tag = in.readString();
        this.extend_type = in.readString();
    }
}
