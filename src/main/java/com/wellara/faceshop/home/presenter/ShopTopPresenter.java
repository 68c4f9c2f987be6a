/*
 * Loads shop content through ShopTopRepository, which uses HomeNetManager.fetchShopHot, and passes
 * getContent() to the view or an error message to showContentError. The latest Subscription is
 * stored so refresh can cancel an unfinished load. refresh does not request again.
 */
package com.wellara.faceshop.home.presenter;

import com.wellara.faceshop.home.bean.ShopHotBean;
import com.wellara.faceshop.home.contract.ShopContentContract;
import com.wellara.faceshop.home.data.ShopTopRepository;
import com.wellara.faceshop.login.ResultCallback;

import rx.Subscription;

public class ShopTopPresenter implements ShopContentContract.ShopContentPresenter{

    private ShopContentContract.ShopContentView view;
    private ShopContentContract.ShopContentModel model;
    private Subscription subscription;

    public ShopTopPresenter(ShopContentContract.ShopContentView view) {
        this.view = view;
        model = new ShopTopRepository();
    }

    @Override
    public void loadShopContent() {
        // Each call replaces subscription, so a previous load still running cannot be cancelled
        // through refresh.
        subscription = model.fetchShopContent(new ResultCallback<ShopHotBean>() {

            @Override
            public void onSuccess(ShopHotBean bean) {
                // A bean that fails its own isSuccess() check reports error_msg. Repository errors
                // arrive via onError with the response message or the default network error
                // string.
                if (bean.isSuccess()){
                    view.showShopContent(bean.getContent());
                }else {
                    view.showContentError(bean.error_msg);
                }
            }

            @Override
            public void onError(String errorMsg) {
                view.showContentError(errorMsg);
            }
        });
    }

    @Override
    public void refresh() {

        // Unsubscribes only while the request is still active. With no prior load, subscription is
        // null and nothing happens.
        if (subscription != null && !subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
    }
}
