/*
 * Mutable holder for one photo album: its name, path, thumbnail id, count, a chosen flag and the
 * photos it contains.
 */
package com.wellara.faceshop.profile.entity;

import com.meelive.ingkee.base.utils.ProguardKeep;

import java.util.ArrayList;

public class PhotoAlbum implements ProguardKeep {
    public PhotoAlbum() {

    }

    public PhotoAlbum(String name) {
        this.name = name;
    }

    public String name;

    public String path;

    public int thumbnailId;

    public int count;

    public boolean isChosen = false;

    /**
     * Starts as an empty list rather than null, so callers can add photos without a null check.
     */
    public ArrayList<PhotoInfo> photoList = new ArrayList<>();
}
