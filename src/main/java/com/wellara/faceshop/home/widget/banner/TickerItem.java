package com.wellara.faceshop.home.widget.banner;

import com.meelive.ingkee.base.utils.ProguardKeep;

/**
 * One banner of the home feed: the picture shown and the page a tap opens.
 */
public class TickerItem implements ProguardKeep {

    private String image;
    private String link;

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}
