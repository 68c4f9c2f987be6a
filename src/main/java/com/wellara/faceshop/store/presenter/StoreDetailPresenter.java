/*
 * Loads a product's details, a store's details, share info and a seller's profile, and passes each
 * result to the view on the main thread. The four requests are independent, but all store their
 * subscription in one field, so each call replaces the previous one and refresh cancels only the
 * most recent request. The product and store requests report failures to the view with a fixed
 * network-error message; the share and seller requests ignore stream errors.
 */
package com.wellara.faceshop.store.presenter;

import com.wellara.faceshop.profile.model.UserProfileModel;
import com.wellara.faceshop.profile.model.manager.UserProfileNetManager;
import com.wellara.faceshop.room.manager.LiveNetManager;
import com.wellara.faceshop.share.ShareInfoList;
import com.wellara.faceshop.store.bean.GoodsBean;
import com.wellara.faceshop.store.bean.StoreBean;
import com.wellara.faceshop.store.contract.GoodsDetailContract;
import com.wellara.faceshop.store.net.GoodsNetManager;
import com.wellara.faceshop.store.net.StoreNetManager;
import com.meelive.ingkee.network.http.response.ResponseResult;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 获取产品详情/获取店铺详情/获取分享信息/获取店主信息
 */

public class StoreDetailPresenter implements GoodsDetailContract.GoodsDetailPresenter{

    private GoodsDetailContract.GoodsDetailView view;
    /**
     * Holds only the latest request's subscription; earlier requests keep running and can still
     * call the view after refresh.
     */
    private Subscription subscription;

    public StoreDetailPresenter(GoodsDetailContract.GoodsDetailView view) {
        this.view = view;
    }

    @Override
    public void getGoodsDetail(long map) {
        subscription = GoodsNetManager.requestGoodsDetail(map).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ResponseResult<GoodsBean>>() {
            @Override
            public void call(ResponseResult<GoodsBean> stringCResponse) {
                handleResponse(stringCResponse);
            }
            private void handleResponse(ResponseResult<GoodsBean> response) {
                // A missing response or missing data is reported the same way as a thrown error,
                // with the same message.
                if (response== null || response.getData() == null){
                    view.onGetGoodsDetailFail("网络不稳定,请稍后重试");
                }else {
                    view.onGetGoodsDetailSuccess(response.getData());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                view.onGetGoodsDetailFail("网络不稳定,请稍后重试");
            }
        });
    }

    @Override
    public void getStoreDetail(long map) {

        subscription = StoreNetManager.requestStoreDetail(map).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ResponseResult<StoreBean>>() {
            @Override
            public void call(ResponseResult<StoreBean> stringCResponse) {
                handleResponse(stringCResponse);
            }
            private void handleResponse(ResponseResult<StoreBean> response) {
                // Same handling as the product request: no data means failure, data means success.
                if (response== null || response.getData() == null){
                    view.onGetStoreDetailFail("网络不稳定,请稍后重试");
                }else {
                    view.onGetStoreDetailSuccess(response.getData());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                view.onGetStoreDetailFail("网络不稳定,请稍后重试");
            }
        });
    }

    //调取分享的接口
    @Override
    public void getShareInfo(long rel_id) {
        // Requests share info of kind "goods" for rel_id, with the two zeros passed as they stand.
        subscription = LiveNetManager.getShareInfo("goods",0,0,rel_id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseResult<ShareInfoList>>() {
                    @Override
                    public void onCompleted() {

                    }
                    // Errors are swallowed here, so the view gets no callback when this request
                    // fails.
                    @Override
                    public void onError(Throwable e) {

                    }
                    @Override
                    public void onNext(ResponseResult<ShareInfoList> shareInfoListc) {
                        handleResponse(shareInfoListc);
                    }
                    private void handleResponse(ResponseResult<ShareInfoList> response) {
                        // Only a response with data reaches the view; anything else is dropped
                        // without a callback.
                        if (response != null && response.getData()!= null){
                            view.onGetShareInfo(response.getData());
                        }
                    }
                });
    }

    @Override
    public void getSellerInfo(long id) {
        // The id is narrowed to int before the request; values outside the int range wrap to a
        // different number.
        subscription = UserProfileNetManager.fetchProfile((int)id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseResult<UserProfileModel>>() {
                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {

                    }
                    @Override
                    public void onNext(ResponseResult<UserProfileModel> stringCResponse) {
                        handleResponse(stringCResponse);
                    }

                    private void handleResponse(ResponseResult<UserProfileModel> response) {
                        // Success with data and a user calls the success callback. Success with
                        // data but no user calls nothing. A failed or data-less response passes on
                        // its errorMessage, and a null response gets a fixed message.
                        if(response!=null){
                            if(response.isSuccess && response.getData() != null){
                                if (response.getData().user != null){
                                    view.onGetSellerInfoSuccess(response.getData().user);
                                }
                            }else {
                                view.onGetSellerInfoFail(response.errorMessage);
                            }
                        }else {
                            view.onGetSellerInfoFail("请求出错！");
                        }
                    }
                });
    }



    @Override
    public void refresh() {
        // Cancels the latest request if it is still running; with no request made, or one already
        // finished, this does nothing.
        if (subscription != null && !subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
    }
}
