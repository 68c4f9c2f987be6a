/*
 * Describes a shop (name, url, description, category, fan count, thirty-day sales volume, live
 * state and related live id) and lets it be passed between Android components as a Parcel.
 * writeToParcel and the Parcel constructor move the ten fields in one fixed order. CREATOR is the
 * hook Android calls to rebuild instances. LivesBean embeds one of these per list entry.
 */
package com.wellara.faceshop.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.meelive.ingkee.base.utils.ProguardKeep;

public class ShopInfoBean implements Parcelable,ProguardKeep {

    private int shop_id;// 	店铺ID
    private String shop_name;//	店铺名称
    private String shop_url;
    private String shop_desc;// 	店铺描述
    private String cat_name;
    private int fans_num;
    private int thirty_days_sales_volume;
    /**
     * is_living and is_fans are ints, not booleans; they travel through writeInt and readInt, so
     * any int value round-trips unchanged.
     */
    private int is_living;
    private String live_id;
    private int is_fans;

    public String getLive_id() {
        return live_id;
    }

    public void setLive_id(String live_id) {
        this.live_id = live_id;
    }

    public int getIs_living() {
        return is_living;
    }

    public void setIs_living(int is_living) {

        this.is_living = is_living;
    }

    public int getIs_fans() {
        return is_fans;
    }

    public void setIs_fans(int is_fans) {
        this.is_fans = is_fans;
    }

    public int getFans_num() {
        return fans_num;
    }

    public void setFans_num(int fans_num) {
        this.fans_num = fans_num;
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public int getThirty_days_sales_volume() {
        return thirty_days_sales_volume;
    }

    public void setThirty_days_sales_volume(int thirty_days_sales_volume) {
        this.thirty_days_sales_volume = thirty_days_sales_volume;
    }

    public int getShop_id() {
        return shop_id;
    }

    public void setShop_id(int shop_id) {
        this.shop_id = shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getShop_url() {
        return shop_url;
    }

    public void setShop_url(String shop_url) {
        this.shop_url = shop_url;
    }

    public String getShop_desc() {
        return shop_desc;
    }

    public void setShop_desc(String shop_desc) {
        this.shop_desc = shop_desc;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor, so the Parcel needs no special
        // contents flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the Parcel layout: shop_id, shop_name, shop_url, shop_desc, cat_name,
        // fans_num, thirty_days_sales_volume, is_living, is_fans, live_id. This differs from the
        // declaration order (live_id goes last). The Parcel constructor must read in exactly this
        // order, so a new field has to be appended at the same position in both places.
        dest.writeInt(this.shop_id);
        dest.writeString(this.shop_name);
        dest.writeString(this.shop_url);
        dest.writeString(this.shop_desc);
        dest.writeString(this.cat_name);
        dest.writeInt(this.fans_num);
        dest.writeInt(this.thirty_days_sales_volume);
        dest.writeInt(this.is_living);
        dest.writeInt(this.is_fans);
        dest.writeString(this.live_id);
    }

    /**
     * Leaves every int at 0 and every string at null until setters run.
     */
    public ShopInfoBean() {
    }

    protected ShopInfoBean(Parcel in) {

        // Reads back in the order writeToParcel wrote. If two reads were swapped, for example
        // is_fans and live_id, every later value would be misassigned.
        this.shop_id = in.readInt();
        this.shop_name = in.readString();
        this.shop_url = in.readString();
        this.shop_desc = in.readString();
        this.cat_name = in.readString();
        this.fans_num = in.readInt();
        this.thirty_days_sales_volume = in.readInt();
        this.is_living = in.readInt();
        this.is_fans = in.readInt();
        this.live_id = in.readString();
    }

    /**
     * Android looks up this public static CREATOR to rebuild a ShopInfoBean from a Parcel.
     * newArray returns an array of the requested size filled with nulls.
     */
    public static final Parcelable.Creator<ShopInfoBean> CREATOR = new Parcelable.Creator<ShopInfoBean>() {
        @Override
        public ShopInfoBean createFromParcel(Parcel source) {
            return new ShopInfoBean(source);
        }

        @Override
        public ShopInfoBean[] newArray(int size) {
            return new ShopInfoBean[size];
        }
    };
}
