/*
 * Loads a ShopHotBean by calling HomeNetManager.fetchShopFollow and reports the outcome through
 * ResultCallback on the main thread. A success flag with data calls onSuccess. A failure flag or
 * missing data calls onError with the response message. A null response uses the default network
 * error string. ShopHotPresenter holds the returned Subscription.
 */
package com.wellara.faceshop.home.data;

import com.wellara.faceshop.R;
import com.wellara.faceshop.base.ErrorAction;
import com.wellara.faceshop.home.bean.ShopHotBean;
import com.wellara.faceshop.home.contract.ShopHotContract;
import com.wellara.faceshop.home.net.HomeNetManager;
import com.wellara.faceshop.login.ResultCallback;
import com.meelive.ingkee.base.utils.ContextHolder;
import com.meelive.ingkee.network.http.response.ApiResponse;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ShopHotRepository implements ShopHotContract.ShopHotModel{

    @Override
    public Subscription fetchShopHot(final ResultCallback<ShopHotBean> callback) {
        // Exceptions from the stream are handed to ErrorAction, which has no access to the
        // callback, so neither callback method runs for them.
        return HomeNetManager.fetchShopFollow()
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
