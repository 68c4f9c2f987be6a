/*
 * Interfaces for the hot shop list, shaped like ShopContentContract. loadShopHot takes no
 * arguments, and fetchShopHot returns an rx Subscription and reports a ShopHotBean through a
 * ResultCallback. The view receives a ContentBean list or an error string.
 */
package com.wellara.faceshop.home.contract;

import com.wellara.faceshop.base.BaseView;
import com.wellara.faceshop.base.PresenterAware;
import com.wellara.faceshop.home.bean.ShopHotBean;
import com.wellara.faceshop.login.ResultCallback;

import java.util.List;

import rx.Subscription;

public interface ShopHotContract {
    interface ShopHotView extends PresenterAware<ShopHotPresenter> {
        void showShopHot(List<ShopHotBean.ContentBean> beans);

        void showHotError(String errMsg);
    }


    interface ShopHotPresenter extends BaseView {
        void loadShopHot();
    }

    interface ShopHotModel {
            Subscription fetchShopHot(ResultCallback<ShopHotBean> callback);
    }
}
