/*
 * Carries one goods item, its seller and shop details, and a list of media entries, and can be
 * passed between Android components as a Parcelable. Plain getters and setters expose each field.
 * writeToParcel and the Parcel constructor turn the fields into a Parcel and back in one fixed
 * order, and CREATOR is the entry point Android uses to rebuild single instances and arrays.
 * StoreShopAdapter reads the name, price and thumbnail and passes the whole object on when an item
 * is tapped.
 */
package com.wellara.faceshop.store.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.meelive.ingkee.base.utils.ProguardKeep;

import java.util.ArrayList;

public class ListBean implements Parcelable, ProguardKeep {
    private long goods_id;
    private long seller_id;
    private String goods_name;
    private int goods_number;
    /**
     * Kept as a string, so StoreShopAdapter prints it as received, with no number formatting or
     * parsing.
     */
    private String shop_price;
    private String goods_thumb;
    private String original_img;
    private String goods_desc;
    private int sales_volume;
    private String shipping_fee;
    /**
     * Stays null unless given to the constructor or set later; the parcel code writes a null list
     * and restores it as null.
     */
    private ArrayList<MediaArrBean> media_arr;
    private String shop_name;
    private String shop_url;
    private String live_id;
    private int thirty_days_sales_volume;
    private int fans_num;
    private String cat_name;
    private int is_living;
    private String refund_inform;

    public String getRefund_inform() {
        return refund_inform;
    }

    public void setRefund_inform(String refund_inform) {
        this.refund_inform = refund_inform;
    }

    /**
     * The only public constructor: every field except media_arr starts at its default, 0 or null,
     * until a setter runs.
     */
    public ListBean(ArrayList<MediaArrBean> media_arr) {
        this.media_arr = media_arr;
    }

    public long getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(long goods_id) {
        this.goods_id = goods_id;
    }

    public long getSeller_id() {
        return seller_id;
    }

    public void setSeller_id(long seller_id) {
        this.seller_id = seller_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public int getGoods_number() {
        return goods_number;
    }

    public void setGoods_number(int goods_number) {
        this.goods_number = goods_number;
    }

    public String getShop_price() {
        return shop_price;
    }

    public void setShop_price(String shop_price) {
        this.shop_price = shop_price;
    }

    public String getGoods_thumb() {
        return goods_thumb;
    }

    public void setGoods_thumb(String goods_thumb) {
        this.goods_thumb = goods_thumb;
    }

    public String getOriginal_img() {
        return original_img;
    }

    public void setOriginal_img(String original_img) {
        this.original_img = original_img;
    }

    public String getGoods_desc() {
        return goods_desc;
    }

    public void setGoods_desc(String goods_desc) {
        this.goods_desc = goods_desc;
    }

    public int getSales_volume() {
        return sales_volume;
    }

    public void setSales_volume(int sales_volume) {
        this.sales_volume = sales_volume;
    }

    public String getShipping_fee() {
        return shipping_fee;
    }

    public void setShipping_fee(String shipping_fee) {
        this.shipping_fee = shipping_fee;
    }

    public ArrayList<MediaArrBean> getMedia_arr() {
        return media_arr;
    }

    public void setMedia_arr(ArrayList<MediaArrBean> media_arr) {
        this.media_arr = media_arr;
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

    public String getLive_id() {
        return live_id;
    }

    public void setLive_id(String live_id) {
        this.live_id = live_id;
    }

    public int getThirty_days_sales_volume() {
        return thirty_days_sales_volume;
    }

    public void setThirty_days_sales_volume(int thirty_days_sales_volume) {
        this.thirty_days_sales_volume = thirty_days_sales_volume;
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

    public int getIs_living() {
        return is_living;
    }

    public void setIs_living(int is_living) {
        this.is_living = is_living;
    }

    @Override
    public int describeContents() {
        // 0 means the parcelled content needs no special handling, such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.goods_id);
        dest.writeLong(this.seller_id);
        dest.writeString(this.goods_name);
        dest.writeInt(this.goods_number);
        dest.writeString(this.shop_price);
        dest.writeString(this.goods_thumb);
        dest.writeString(this.goods_desc);
        dest.writeInt(this.sales_volume);
        dest.writeString(this.shipping_fee);
        // writeTypedList writes each MediaArrBean through its own writeToParcel and marks a null
        // list, so createTypedArrayList restores null.
        dest.writeTypedList(this.media_arr);
        dest.writeInt(this.thirty_days_sales_volume);
        dest.writeInt(this.fans_num);
        dest.writeString(this.cat_name);
        dest.writeString(this.refund_inform);
        dest.writeString(this.original_img);
        dest.writeString(this.shop_name);
        dest.writeString(this.shop_url);
        dest.writeString(this.live_id);
        dest.writeInt(this.is_living);
    }

    /**
     * Mirrors writeToParcel step by step; adding a field means adding a matching write and read at
     * the same position in both.
     */
    protected ListBean(Parcel in) {
        this.goods_id = in.readLong();
        this.seller_id = in.readLong();
        this.goods_name = in.readString();
        this.goods_number = in.readInt();
        this.shop_price = in.readString();
        this.goods_thumb = in.readString();
        this.goods_desc = in.readString();
        this.sales_volume = in.readInt();
        this.shipping_fee = in.readString();
        // Uses MediaArrBean.CREATOR to rebuild each entry as a new object.
        this.media_arr = in.createTypedArrayList(MediaArrBean.CREATOR);
        this.thirty_days_sales_volume = in.readInt();
        this.fans_num = in.readInt();
        this.cat_name = in.readString();
        this.refund_inform = in.readString();
        this.original_img = in.readString();
        this.shop_name = in.readString();
        this.shop_url = in.readString();
        this.live_id = in.readString();
        this.is_living = in.readInt();
    }

    /**
     * Android finds this static field by name to unparcel a ListBean; newArray only allocates and
     * leaves every slot null.
     */
    public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
        @Override
        public ListBean createFromParcel(Parcel source) {
            return new ListBean(source);
        }

        @Override
        public ListBean[] newArray(int size) {
            return new ListBean[size];
        }
    };
}
