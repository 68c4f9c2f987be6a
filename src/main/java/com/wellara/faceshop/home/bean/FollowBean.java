package com.wellara.faceshop.home.bean;

import com.meelive.ingkee.base.utils.ProguardKeep;
import com.ralmevia.common.base.BaseModel;
import com.ralmevia.common.user.entity.UserModel;

import java.util.List;

/**
 * One page of the shops the user follows (RELATION_USER_SHOP_FOLLOW_LIST); total counts all of
 * them, so paging stops once the offset reaches it.
 */
public class FollowBean extends BaseModel {

    private int total;
    private List<ShopsBean> shops;

    public int getTotal() {
        return total;
    }

    public List<ShopsBean> getShops() {
        return shops;
    }

    public static class ShopsBean implements ProguardKeep {
        private int fans_num;
        private ShopBean shop;
        /**
         * The shop owner.
         */
        private UserModel userinfo;

        public int getFans_num() {
            return fans_num;
        }

        public ShopBean getShop() {
            return shop;
        }

        public UserModel getUserinfo() {
            return userinfo;
        }

        public static class ShopBean implements ProguardKeep {
            private int shop_id;

            public int getShop_id() {
                return shop_id;
            }
        }
    }
}
