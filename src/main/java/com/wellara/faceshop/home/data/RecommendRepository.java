/*
 * Requests recommended live shops for an al_id and reports through ResultCallback on the Android
 * main thread. Data with a success flag goes to onSuccess. A failed or empty response sends its
 * error message to onError. A null response sends the default network error string.
 * RecommendPresenter keeps the returned Subscription to cancel it later.
 */
package com.wellara.faceshop.home.data;

import com.wellara.faceshop.R;
import com.wellara.faceshop.base.ErrorAction;
import com.wellara.faceshop.home.bean.RecommendBean;
import com.wellara.faceshop.home.contract.RecommendContract;
import com.wellara.faceshop.home.net.HomeNetManager;
import com.wellara.faceshop.login.ResultCallback;
import com.meelive.ingkee.base.utils.ContextHolder;
import com.meelive.ingkee.network.http.response.ApiResponse;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class RecommendRepository implements RecommendContract.RecommendModel{

    @Override
    public Subscription fetchRecommendList(String al_id, final ResultCallback<RecommendBean> callback) {
        // al_id passes straight to HomeNetManager.fetchRecommend. Stream errors take the
        // ErrorAction path, which does not reach the callback.
        return HomeNetManager.fetchRecommend(al_id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ApiResponse<RecommendBean>>() {

                    @Override
                    public void call(ApiResponse<RecommendBean> response) {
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
