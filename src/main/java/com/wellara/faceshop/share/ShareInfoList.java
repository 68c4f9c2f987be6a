/*
 * Holds a list of share templates, each entry carrying a type tag plus title, content, icon and
 * url strings that ShareHelper fills in.
 */
package com.wellara.faceshop.share;

import com.ralmevia.common.base.BaseModel;
import com.meelive.ingkee.base.utils.ProguardKeep;

import java.util.List;

public class ShareInfoList extends BaseModel {
    public List<ShareInfo> share_list;

    class ShareInfo implements ProguardKeep {
        public String type;
        public String title;
        public String content;
        public String icon;
        public String url;
    }
}
