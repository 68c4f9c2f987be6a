/*
 * Loads a ShopHotBean by calling HomeNetManager.fetchShopHot, the same bean type ShopHotRepository
 * returns from a different request. The response maps to onSuccess, to onError with the server
 * message, or to onError with the default network error string when null. All callbacks run on the
 * main thread, and ShopTopPresenter keeps the Subscription.
 */
package com.wellara.faceshop.home.data;

import com.wellara.faceshop.R;
import com.wellara.faceshop.base.ErrorAction;
import com.wellara.faceshop.home.bean.ShopHotBean;
import com.wellara.faceshop.home.contract.ShopContentContract;
import com.wellara.faceshop.home.net.HomeNetManager;
import com.wellara.faceshop.login.ResultCallback;
import com.meelive.ingkee.base.utils.ContextHolder;
import com.meelive.ingkee.network.http.response.ApiResponse;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ShopTopRepository implements ShopContentContract.ShopContentModel{


    @Override
    public Subscription fetchShopContent(final ResultCallback<ShopHotBean> callback) {

        // Delivery switches to the main thread. Stream errors are passed to ErrorAction instead of
        // the callback.
        return HomeNetManager.fetchShopHot()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ApiResponse<ShopHotBean>>() {

                    @Override
                    public void call(ApiResponse<ShopHotBean> response) {
                        if (response != null){
                            if (response.isSuccess && response.getData() != null){
                                callback.onSuccess(response.getData());
                            }else{
                                callback.onError(response.getErrorMessage());
                            }
                        }else {
                            callback.onError(ContextHolder.getString(R.string.global_default_network_error));
                        }
                    }
                },new ErrorAction());
    }
}
