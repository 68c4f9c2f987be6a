/*
 * Interfaces for the category recommendation list. HotActivity implements RecommendView and calls
 * loadRecommendList with its category key. RecommendModel reports a RecommendBean, while the
 * view's success callback takes a List<LivesBean>, a different shape from the model's result.
 */
package com.wellara.faceshop.home.contract;

import com.wellara.faceshop.base.BaseView;
import com.wellara.faceshop.base.PresenterAware;
import com.wellara.faceshop.home.bean.LivesBean;
import com.wellara.faceshop.home.bean.RecommendBean;
import com.wellara.faceshop.login.ResultCallback;

import java.util.List;

import rx.Subscription;

public interface RecommendContract {
    interface RecommendView extends PresenterAware<RecommendPresenter> {

        void onGetShopRecommendListSuccess(List<LivesBean> lives);

        void onGetShopRecommendListFail(String error);
    }


    interface RecommendPresenter extends BaseView {
        void loadRecommendList(String category);
    }

    interface RecommendModel {
            Subscription fetchRecommendList(String category, ResultCallback<RecommendBean> callback);
    }
}
