/*
 * Drives paged loading of followed shops: loadFollowPage asks FollowRepository for a cursor and
 * size, then reports success or failure to the view. The Subscription of the latest load is kept
 * so refresh can cancel an in-flight page. refresh does not reload anything itself.
 */
package com.wellara.faceshop.home.presenter;

import com.wellara.faceshop.home.bean.FollowBean;
import com.wellara.faceshop.home.contract.FollowContract;
import com.wellara.faceshop.home.data.FollowRepository;
import com.wellara.faceshop.login.ResultCallback;

import rx.Subscription;

public class FollowPresenter implements FollowContract.FollowPresenter{

    private FollowContract.FollowView view;
    private FollowContract.FollowModel model;
    private Subscription subscription;

    public FollowPresenter(FollowContract.FollowView view) {
        this.view = view;
        model = new FollowRepository();
    }

    @Override
    public void refresh() {
        if (subscription != null && !subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
    }

    @Override
    public void loadFollowPage(int cursor, int size) {
        // Assigning here replaces any earlier Subscription without cancelling it, so only the
        // newest page load is reachable by refresh.
        subscription = model.fetchFollowList(cursor, size, new ResultCallback<FollowBean>() {

            @Override
            public void onSuccess(FollowBean bean) {
                // Two failure paths end in onGetShopFollowFail. A bean whose own isSuccess() is
                // false sends its error_msg. A repository onError sends the response message or
                // the default network error string.
                if (bean.isSuccess()){
                    view.onGetShopFollowSuccess(bean);
                }else {
                    view.onGetShopFollowFail(bean.error_msg);
                }
            }

            @Override
            public void onError(String errorMsg) {
                view.onGetShopFollowFail(errorMsg);
            }
        });
    }
}
