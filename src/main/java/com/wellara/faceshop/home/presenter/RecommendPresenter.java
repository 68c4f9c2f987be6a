/*
 * Loads the recommended live-shop list for an id via RecommendRepository and hands the view only
 * the live_shops list, not the whole bean. Failures from either success check reach
 * onGetShopRecommendListFail. The stored Subscription is what refresh cancels; refresh triggers no
 * new load.
 */
package com.wellara.faceshop.home.presenter;

import com.wellara.faceshop.home.bean.RecommendBean;
import com.wellara.faceshop.home.contract.RecommendContract;
import com.wellara.faceshop.home.data.RecommendRepository;
import com.wellara.faceshop.login.ResultCallback;

import rx.Subscription;

public class RecommendPresenter implements RecommendContract.RecommendPresenter{

    private RecommendContract.RecommendView view;
    private RecommendContract.RecommendModel model;
    private Subscription subscription;

    public RecommendPresenter(RecommendContract.RecommendView view) {
        this.view = view;
        model = new RecommendRepository();
    }

    @Override
    public void refresh() {
        if (subscription !=null && !subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
    }

    @Override
    public void loadRecommendList(String id) {
        // Each load overwrites subscription, so an older request left running is no longer
        // reachable by refresh.
        subscription = model.fetchRecommendList(id, new ResultCallback<RecommendBean>() {

            @Override
            public void onSuccess(RecommendBean bean) {
                // On success the view receives getLive_shops() directly, which can be null if the
                // bean never set it. When the bean's own isSuccess() fails, its error_msg goes to
                // the fail callback instead.
                if (bean.isSuccess()){
                    view.onGetShopRecommendListSuccess(bean.getLive_shops());
                }else{
                    view.onGetShopRecommendListFail(bean.error_msg);
                }
            }

            @Override
            public void onError(String errorMsg) {
                view.onGetShopRecommendListFail(errorMsg);
            }
        });
    }
}
