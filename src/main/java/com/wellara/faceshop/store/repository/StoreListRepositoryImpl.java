/*
 * Requests one page of a store's list and turns the response into one ResultCallback call on the
 * main thread. It returns the Subscription so the caller can cancel it.
 */
package com.wellara.faceshop.store.repository;

import com.wellara.faceshop.R;
import com.wellara.faceshop.base.ErrorAction;
import com.wellara.faceshop.login.ResultCallback;
import com.wellara.faceshop.store.bean.StoreListBean;
import com.wellara.faceshop.store.contract.StoreListContract;
import com.wellara.faceshop.store.net.StoreNetManager;
import com.meelive.ingkee.base.utils.ContextHolder;
import com.meelive.ingkee.network.http.response.ResponseResult;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class StoreListRepositoryImpl implements StoreListContract.StoreListModel {
    @Override
    public Subscription fetchStoreList(long targetUserId, int type, final ResultCallback<StoreListBean> callback) {

        // The second argument, named type here, is what StoreListPresenterImpl passes as the page
        // number, and it goes to the request unchanged. Thrown errors go to ErrorAction and never
        // reach the callback.
        return StoreNetManager.requestStoreList(targetUserId, type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseResult<StoreListBean>>() {
                    @Override
                    public void call(ResponseResult<StoreListBean> stringCResponse) {
                        handleResponse(stringCResponse);
                    }

                    private void handleResponse(ResponseResult<StoreListBean> response) {
                        // A null response gets the default network-error string, and an
                        // unsuccessful or data-less response passes on its own error message. Only
                        // a successful one with data reaches onSuccess.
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
