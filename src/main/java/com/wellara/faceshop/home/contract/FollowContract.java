/*
 * Interfaces for the paged follow list. FollowActivity implements FollowView, and FollowModel's
 * fetchFollowList reports a FollowBean through a ResultCallback while returning an rx
 * Subscription.
 */
package com.wellara.faceshop.home.contract;

import com.wellara.faceshop.base.BaseView;
import com.wellara.faceshop.base.PresenterAware;
import com.wellara.faceshop.home.bean.FollowBean;
import com.wellara.faceshop.login.ResultCallback;

import rx.Subscription;

public interface FollowContract {
    interface FollowView extends PresenterAware<FollowPresenter> {

        void onGetShopFollowSuccess(FollowBean value);

        void onGetShopFollowFail(String value);
    }


    interface FollowPresenter extends BaseView {
        /**
         * FollowActivity passes the count of items already loaded as offset and 10 as limit.
         */
        void loadFollowPage(int offset, int limit);
    }

    interface FollowModel {
            Subscription fetchFollowList(int offset, int limit, ResultCallback<FollowBean> callback);
    }
}
