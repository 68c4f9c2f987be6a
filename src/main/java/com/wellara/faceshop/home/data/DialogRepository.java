/*
 * Fetches the home dialog through HomeNetManager and turns each ApiResponse into one
 * ResultCallback call on the Android main thread. Data with a success flag goes to onSuccess. A
 * failed or data-less response goes to onError with the response's own message. A null response
 * gets the default network error string. The returned Subscription lets DialogPresenter cancel the
 * request.
 */
package com.wellara.faceshop.home.data;

import com.wellara.faceshop.R;
import com.wellara.faceshop.base.ErrorAction;
import com.wellara.faceshop.home.bean.DialogHomeBean;
import com.wellara.faceshop.home.contract.DialogHomeContract;
import com.wellara.faceshop.home.net.HomeNetManager;
import com.wellara.faceshop.login.ResultCallback;
import com.meelive.ingkee.base.utils.ContextHolder;
import com.meelive.ingkee.network.http.response.ApiResponse;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class DialogRepository implements DialogHomeContract.DialogHomeModel{


    @Override
    public Subscription fetchDialogHome(final ResultCallback<DialogHomeBean> callback) {

        // observeOn moves delivery to the main thread so callbacks can touch views. Stream errors
        // go to ErrorAction, which is not given the callback.
        return HomeNetManager.fetchDialogHome()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ApiResponse<DialogHomeBean>>() {

                    @Override
                    public void call(ApiResponse<DialogHomeBean> response) {
                        if (response != null){
                            if (response.isSuccess && response.getData() != null){
                                callback.onSuccess(response.getData());
                            }else {
                                callback.onError(response.getErrorMessage());
                            }
                        }else {
                            callback.onError(ContextHolder.getString(R.string.global_default_network_error));
                        }
                    }
                }, new ErrorAction());

    }
}
