/*
 * Splits store detail loading into view, presenter and model interfaces. The model reports a
 * StoreBean through a ResultCallback and returns the rx Subscription, so the fetch can be
 * unsubscribed.
 */
package com.wellara.faceshop.store.contract;

import com.wellara.faceshop.base.BaseView;
import com.wellara.faceshop.base.PresenterAware;
import com.wellara.faceshop.login.ResultCallback;
import com.wellara.faceshop.store.bean.StoreBean;

import rx.Subscription;

public interface StoreDetailContract {
    interface StoreDetailView extends PresenterAware<StoreDetailPresenter> {
        void onGetStoreSuccess(StoreBean storeBean);

        void onGetStoreFail(String errorMessage);

    }

    interface StoreDetailPresenter extends BaseView {
        void loadStoreDetail(long id);
    }

    interface StoreDetailModel {
        Subscription fetchStoreDetail(long id, ResultCallback<StoreBean> callback);
    }
}
