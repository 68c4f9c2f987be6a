/*
 * Defines the two sides of the live room screen: the presenter takes requests for shop info, the
 * live stream, an order and an int code, and answers through the view's callbacks for the
 * promotion event, order detail, share info, goods list and end of play.
 */
package com.wellara.faceshop.room;

import com.wellara.faceshop.base.BasePresenter;
import com.wellara.faceshop.base.PresenterAware;
import com.wellara.faceshop.order.bean.DialogLiveBean;
import com.wellara.faceshop.order.bean.OrderDetailBean;
import com.wellara.faceshop.room.model.LiveModel;
import com.wellara.faceshop.share.ShareInfoList;
import com.wellara.faceshop.store.bean.StoreListBean;

public interface RoomContract {

    interface Presenter extends BasePresenter {
        void handleCode(int code);

        void requestShopInfo(long shopId, int giveLikes);

        void requestLive(LiveModel liveModel);

        void requestOrder(String orderId);

        void onLiveStart();
    }

    interface View extends PresenterAware<Presenter> {
        void onDialogLiveLoaded(DialogLiveBean liveBean);

        void onOrderDetailLoaded(OrderDetailBean detailBean);

        void setShareInfo(ShareInfoList shareInfo);

        void onGoodsListLoaded(StoreListBean listBean);

        void onPlayEnd();
    }
}
