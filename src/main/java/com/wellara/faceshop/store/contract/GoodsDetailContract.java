/*
 * Declares the two sides of the goods detail screen. The presenter interface has four request
 * methods, each taking a long id. The view interface receives results through success and failure
 * callbacks for store, goods and seller, plus a share callback with no failure counterpart.
 */
package com.wellara.faceshop.store.contract;

import com.ralmevia.common.user.entity.UserModel;
import com.wellara.faceshop.base.BaseView;
import com.wellara.faceshop.base.PresenterAware;
import com.wellara.faceshop.share.ShareInfoList;
import com.wellara.faceshop.store.bean.GoodsBean;
import com.wellara.faceshop.store.bean.StoreBean;

public interface GoodsDetailContract {

    interface GoodsDetailView extends PresenterAware<GoodsDetailPresenter> {
        void onGetStoreDetailFail(String errorMessage);

        void onGetStoreDetailSuccess(StoreBean bean);

        void onGetGoodsDetailFail(String errorMessage);

        void onGetGoodsDetailSuccess(GoodsBean bean);

        void onGetShareInfo(ShareInfoList shareInfo);

        void onGetSellerInfoSuccess(UserModel userModel);

        void onGetSellerInfoFail(String errorMessage);
    }

    interface GoodsDetailPresenter extends BaseView {
        void getStoreDetail(long storeId);

        void getGoodsDetail(long goodsId);

        void getSellerInfo(long userId);

        void getShareInfo(long goodsId);
    }
}
