/*
 * Loads a store's details through StoreDetailRepositoryImpl and turns the result into a success or
 * failure call on the view; refresh cancels the request started last.
 */
package com.wellara.faceshop.store.presenter;

import com.wellara.faceshop.login.ResultCallback;
import com.wellara.faceshop.store.bean.StoreBean;
import com.wellara.faceshop.store.contract.StoreDetailContract;
import com.wellara.faceshop.store.repository.StoreDetailRepositoryImpl;

import rx.Subscription;

public class StoreDetailPresenterImpl implements StoreDetailContract.StoreDetailPresenter {

    private StoreDetailContract.StoreDetailView view;
    private StoreDetailContract.StoreDetailModel repository;
    private Subscription subscription;

    public StoreDetailPresenterImpl(StoreDetailContract.StoreDetailView view) {
        this.view = view;
        repository = new StoreDetailRepositoryImpl();

    }

    @Override
    public void refresh() {
        // Only the latest subscription is kept, so this cancels just that request.
        if (subscription != null && !subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
    }

    @Override
    public void loadStoreDetail(long userId) {

        subscription = repository.fetchStoreDetail(userId, new ResultCallback<StoreBean>() {
            @Override
            public void onSuccess(StoreBean storeBean) {
                // The repository already checked the response; this also checks the bean's own
                // success flag and reports its error_msg when that flag is false.
                if (storeBean.isSuccess()){
                    view.onGetStoreSuccess(storeBean);
                }else {
                    view.onGetStoreFail(storeBean.error_msg);
                }
            }

            @Override
            public void onError(String errorMsg) {
                view.onGetStoreFail(errorMsg);
            }
        });
    }
}
