/*
 * Response payload holding the url of an uploaded portrait image.
 */
package com.wellara.faceshop.profile.model;

import com.ralmevia.common.base.BaseModel;

public class UploadPortraitModel extends BaseModel {
    public String url;
}
