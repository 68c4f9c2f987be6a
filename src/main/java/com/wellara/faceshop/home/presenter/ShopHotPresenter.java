/*
 * Loads the shop-hot content through ShopHotRepository and forwards either getContent() or an
 * error message to the view. The view's showHotError is reached from two places: a bean that
 * reports failure, and a repository-level error. refresh cancels the stored Subscription if it is
 * still active and starts no reload.
 */
package com.wellara.faceshop.home.presenter;

import com.wellara.faceshop.home.bean.ShopHotBean;
import com.wellara.faceshop.home.contract.ShopHotContract;
import com.wellara.faceshop.home.data.ShopHotRepository;
import com.wellara.faceshop.login.ResultCallback;

import rx.Subscription;

public class ShopHotPresenter implements ShopHotContract.ShopHotPresenter{

    private ShopHotContract.ShopHotView view;
    private ShopHotContract.ShopHotModel model;
    private Subscription subscription;


    public ShopHotPresenter(ShopHotContract.ShopHotView view) {
        this.view = view;
        model = new ShopHotRepository();
    }

    @Override
    public void refresh() {
        if (subscription != null && !subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
    }

    @Override
    public void loadShopHot() {
        // Overwrites the stored Subscription, so refresh affects only the latest loadShopHot call.
        subscription = model.fetchShopHot(new ResultCallback<ShopHotBean>() {

            @Override
            public void onSuccess(ShopHotBean bean) {
                // bean.isSuccess() is checked on top of the repository's ApiResponse check. A
                // failing bean's error_msg is shown through showHotError.
                if (bean.isSuccess()){
                    view.showShopHot(bean.getContent());
                }else {
                    view.showHotError(bean.error_msg);
                }
            }

            @Override
            public void onError(String errorMsg) {
                view.showHotError(errorMsg);
            }
        });
    }
}
