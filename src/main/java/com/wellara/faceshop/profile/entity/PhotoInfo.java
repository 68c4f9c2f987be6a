/*
 * Mutable holder for one picture's path and thumbnail id; isTakePicture starts false and nothing
 * in this class sets it.
 */
package com.wellara.faceshop.profile.entity;

import com.meelive.ingkee.base.utils.ProguardKeep;

/**
 * 图片的相关信息
 */
public class PhotoInfo implements ProguardKeep {
    public PhotoInfo() {

    }

    public PhotoInfo(int thumbnailId, String path) {
        this.thumbnailId = thumbnailId;
        this.path = path;
    }

    public String path;

    public int thumbnailId;

    public boolean isTakePicture = false;
}
