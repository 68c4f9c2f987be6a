/*
 * Loads one page of followed shops for a cursor and page size, mapping the ApiResponse to
 * ResultCallback on the main thread. onSuccess requires both the success flag and non-null data.
 * Otherwise onError receives the server message, or the default network error string when the
 * response itself is null. The Subscription returned lets FollowPresenter cancel the page load.
 */
package com.wellara.faceshop.home.data;

import com.wellara.faceshop.R;
import com.wellara.faceshop.base.ErrorAction;
import com.wellara.faceshop.home.bean.FollowBean;
import com.wellara.faceshop.home.contract.FollowContract;
import com.wellara.faceshop.home.net.HomeNetManager;
import com.wellara.faceshop.login.ResultCallback;
import com.meelive.ingkee.base.utils.ContextHolder;
import com.meelive.ingkee.network.http.response.ApiResponse;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class FollowRepository implements FollowContract.FollowModel{

    @Override
    public Subscription fetchFollowList(int cursor, int size, final ResultCallback<FollowBean> callback) {
        // cursor and size are forwarded untouched. Errors raised by the stream are routed to
        // ErrorAction rather than to the callback.
        return HomeNetManager.fetchFollow(cursor,size)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ApiResponse<FollowBean>>() {

                    @Override
                    public void call(ApiResponse<FollowBean> response) {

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
                },new ErrorAction());
    }
}
