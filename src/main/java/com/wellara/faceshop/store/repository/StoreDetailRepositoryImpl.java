/*
 * Requests a store's details over the network and turns the response into one ResultCallback call
 * on the main thread; the returned Subscription lets the caller cancel it.
 */
package com.wellara.faceshop.store.repository;

import com.wellara.faceshop.R;
import com.wellara.faceshop.base.ErrorAction;
import com.wellara.faceshop.login.ResultCallback;
import com.wellara.faceshop.store.bean.StoreBean;
import com.wellara.faceshop.store.contract.StoreDetailContract;
import com.wellara.faceshop.store.net.StoreNetManager;
import com.meelive.ingkee.base.utils.ContextHolder;
import com.meelive.ingkee.network.http.response.ResponseResult;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class StoreDetailRepositoryImpl implements StoreDetailContract.StoreDetailModel {
    @Override
    public Subscription fetchStoreDetail(long targetUserId, final ResultCallback<StoreBean> callback) {
        // Thrown errors go to a new ErrorAction, which is given no reference to the callback, so
        // the callback is not called for them.
        return StoreNetManager.requestStoreDetail(targetUserId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseResult<StoreBean>>() {
                    @Override
                    public void call(ResponseResult<StoreBean> stringCResponse) {
                        handleResponse(stringCResponse);
                    }

                    private void handleResponse(ResponseResult<StoreBean> response) {
                        // A null response gets the default network-error string, and a response
                        // flagged unsuccessful or without data passes on its own error message.
                        // Only a successful one with data reaches onSuccess.
                        if (response != null){
                            if (response.isSuccess&&response.getData() != null){
                                callback.onSuccess(response.getData());
                            }else {
                                callback.onError(response.getErrorMessage());
                            }
                        }else {
                            callback.onError(ContextHolder.getString(R.string.global_default_network_error));
                        }
                    }
                },new ErrorAction());

    }
}
