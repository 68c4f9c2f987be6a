/*
 * Opens the room player screen for a live stream and a goods item by fetching the live info and
 * the store info at the same time. The two responses are zipped into one Intent that carries the
 * first live model and the shop info. That Intent is started only when both parts are present.
 */
package com.wellara.faceshop.room.manager;

import android.content.Context;
import android.content.Intent;

import com.wellara.faceshop.home.bean.ShopInfoBean;
import com.wellara.faceshop.room.RoomPlayerActivity;
import com.wellara.faceshop.room.model.LiveInfosModel;
import com.wellara.faceshop.room.model.LiveModel;
import com.wellara.faceshop.store.bean.StoreBean;
import com.wellara.faceshop.store.net.StoreNetManager;
import com.meelive.ingkee.network.http.response.DataResponse;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class LiveRoomManager {
    public static void launchRoom(final Context context, String liveId, long goodsId) {
        // zip waits until both requests have emitted and pairs their first results. If either
        // request fails, the whole chain fails and onError receives it.
        Observable.zip(LiveNetManager.getLiveInfos(null, liveId), StoreNetManager.getStoreInfo(goodsId), new Func2<DataResponse<LiveInfosModel>, DataResponse<StoreBean>, Intent>() {
            public Intent call(DataResponse<LiveInfosModel> liveResponse, DataResponse<StoreBean> storeResponse) {
                LiveModel newBie;
                // Only the first entry of lives is used. A null response, null data or an empty
                // list leaves newBie null.
                if (liveResponse == null || liveResponse.getData() == null || com.meelive.ingkee.base.utils.collection.CollectionUtils.isEmpty(liveResponse.getData().lives)) {
                    newBie = null;
                } else {
                    newBie = liveResponse.getData().lives.get(0);
                }
                ShopInfoBean shopBean = null;
                if (!(storeResponse == null || storeResponse.getData() == null || storeResponse.getData().getInfo() == null)) {
                    shopBean = storeResponse.getData().getInfo();
                }
                // A missing live or shop yields a null Intent rather than an error, and openRoom
                // skips a null Intent.
                if (newBie == null || shopBean == null) {
                    return null;
                }
                Intent intent = new Intent(context, RoomPlayerActivity.class);
                intent.putExtra("LIVE_MODEL", newBie);
                intent.putExtra("SHOP_MODEL", shopBean);
                return intent;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Intent>() {
            public void onCompleted() {
            }

            // Errors end the chain and no screen is opened.
            public void onError(Throwable e) {
            }

            public void onNext(Intent intent) {
                openRoom(intent);
            }

            public void openRoom(Intent intent) {
                if (intent != null) {
                    context.startActivity(intent);
                }
            }
        });
    }
}
