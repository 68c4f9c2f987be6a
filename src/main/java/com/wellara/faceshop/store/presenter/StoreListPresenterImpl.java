/*
 * Loads one page of a store's list through StoreListRepositoryImpl. It reports the page to the
 * view along with the page number that was asked for, or reports an error message.
 */
package com.wellara.faceshop.store.presenter;

import com.wellara.faceshop.login.ResultCallback;
import com.wellara.faceshop.store.bean.StoreListBean;
import com.wellara.faceshop.store.contract.StoreListContract;
import com.wellara.faceshop.store.repository.StoreListRepositoryImpl;

import rx.Subscription;

public class StoreListPresenterImpl implements StoreListContract.StoreListPresenter {
    private StoreListContract.StoreListView view;
    private StoreListContract.StoreListModel repository;
    private Subscription subscription;

    public StoreListPresenterImpl(StoreListContract.StoreListView view) {
        this.view = view;
        repository = new StoreListRepositoryImpl();
    }

    @Override
    public void refresh() {
        if (subscription != null && !subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
    }

    @Override
    public void loadStoreList(long userId, final int page) {
        // page is final so the callback can hand it back; the view uses it to tell a first load
        // from a later page. Each call replaces the stored subscription.
        subscription = repository.fetchStoreList(userId, page, new ResultCallback<StoreListBean>() {
            @Override
            public void onSuccess(StoreListBean storeList) {
                // A response the repository accepted can still carry a failed flag in the bean;
                // that case goes to showError with its error_msg.
                if (storeList.isSuccess()){
                    view.showStoreList(storeList,page);
                }else {
                    view.showError(storeList.error_msg);
                }
            }

            @Override
            public void onError(String errorMsg) {
                view.showError(errorMsg);
            }
        });
    }
}
