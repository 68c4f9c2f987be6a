/*
 * Interfaces for loading shop content. The presenter's loadShopContent takes no arguments, and the
 * model's fetchShopContent delivers a ShopHotBean through a ResultCallback and returns an rx
 * Subscription. The view gets either a list of ShopHotBean.ContentBean or an error message.
 */
package com.wellara.faceshop.home.contract;

import com.wellara.faceshop.base.BaseView;
import com.wellara.faceshop.base.PresenterAware;
import com.wellara.faceshop.home.bean.ShopHotBean;
import com.wellara.faceshop.login.ResultCallback;

import java.util.List;

import rx.Subscription;

public interface ShopContentContract {
    interface ShopContentView extends PresenterAware<ShopContentPresenter> {

        void showShopContent(List<ShopHotBean.ContentBean> list);

        void showContentError(String errMsg);
    }


    interface ShopContentPresenter extends BaseView {
        void loadShopContent();
    }

    interface ShopContentModel {
        Subscription fetchShopContent(ResultCallback<ShopHotBean> callback);
    }
}
