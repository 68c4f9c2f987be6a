/*
 * Splits paged store list loading into view, presenter and model interfaces, each request keyed by
 * a long id and an int page. The model returns an rx Subscription, and the view receives the page
 * number together with the result.
 */
package com.wellara.faceshop.store.contract;

import com.wellara.faceshop.base.BaseView;
import com.wellara.faceshop.base.PresenterAware;
import com.wellara.faceshop.login.ResultCallback;
import com.wellara.faceshop.store.bean.StoreListBean;

import rx.Subscription;

public interface StoreListContract {

    interface StoreListView extends PresenterAware<StoreListPresenter> {
        void showStoreList(StoreListBean storeListBean, int currentPage);

        void showError(String message);
    }

    interface StoreListPresenter extends BaseView {
        void loadStoreList(long id, int page);

    }

    interface StoreListModel {
        Subscription fetchStoreList(long id, int page, ResultCallback<StoreListBean> callback);
    }
}
