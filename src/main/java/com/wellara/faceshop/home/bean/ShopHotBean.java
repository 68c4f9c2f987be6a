package com.wellara.faceshop.home.bean;

import com.meelive.ingkee.base.utils.ProguardKeep;
import com.ralmevia.common.base.BaseModel;
import com.wellara.faceshop.home.widget.banner.TickerItem;

import java.util.List;

/**
 * Home feed answer (LIVE_HOMEPAGE for the hot tab, LIVE_FOLLOW for the follow tab): a list of
 * content nodes, each a "live" section (title, tab key, lives) or a "banner" strip.
 */
public class ShopHotBean extends BaseModel {

    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean implements ProguardKeep {
        /**
         * "live" or "banner".
         */
        private String node_type;
        private String title;
        /**
         * Category key HotActivity sends as LIVE_SHOP_LIST's tab_key.
         */
        private String tab_key;
        private List<LivesBean> lives;
        private List<TickerItem> banners;

        public String getNode_type() {
            return node_type;
        }

        public String getTitle() {
            return title;
        }

        public String getTab_key() {
            return tab_key;
        }

        public List<LivesBean> getLives() {
            return lives;
        }

        public List<TickerItem> getBanners() {
            return banners;
        }
    }
}
