/*
 * Drives a live room screen: it fetches shop goods, share info, order details and a code-keyed
 * dialog payload, and hands each result to the view, or null when the request fails. Once
 * requestLive supplies a stream, it also polls that stream's live status every five seconds.
 * Request subscriptions collect in one CompositeSubscription and polls are queued on a main-looper
 * Handler, so refresh can cancel both at once. The poll loop works like this: pollRunnable sends a
 * status request, and its callback, liveStatCallback, posts pollRunnable again while polling is
 * true and the stream is not reported ended.
 */
package com.wellara.faceshop.room;

import android.os.Handler;
import android.os.Looper;

import com.wellara.faceshop.R;
import com.wellara.faceshop.login.ResultCallback;
import com.wellara.faceshop.order.bean.DialogLiveBean;
import com.wellara.faceshop.order.bean.OrderDetailBean;
import com.wellara.faceshop.order.contract.OrderDetailContract;
import com.wellara.faceshop.order.model.OrderDetailModel;
import com.wellara.faceshop.room.constant.LiveStatus;
import com.wellara.faceshop.room.manager.LiveNetManager;
import com.wellara.faceshop.room.model.LiveModel;
import com.wellara.faceshop.room.model.LiveStatModel;
import com.wellara.faceshop.share.ShareInfoList;
import com.wellara.faceshop.store.bean.StoreListBean;
import com.wellara.faceshop.store.net.StoreNetManager;
import com.ralmevia.common.util.toast.ToastUtil;
import com.meelive.ingkee.base.utils.ContextHolder;
import com.meelive.ingkee.network.http.HttpCallback;
import com.meelive.ingkee.network.http.result.HttpResult;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class RoomPresenterImpl implements RoomContract.Presenter {
    /**
     * Delay in milliseconds, because Handler.postDelayed takes milliseconds: 5000 means one status
     * request about every five seconds.
     */
    private static final int pollInterval = 5000;

    /**
     * Holds each subscription started by the request methods so refresh can cancel them together;
     * clear, unlike unsubscribe, leaves the composite able to accept later additions.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private OrderDetailContract.OrderDetailModel orderApi = new OrderDetailModel();

    private RoomContract.View view;
    /**
     * Bound to the main looper, so pollRunnable runs on the UI thread; polls are only ever queued
     * here, which lets refresh drop them with a single call.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Stream last passed to requestLive; pollRunnable reads its id, stream_addr, live_type and
     * multi on every tick, and the field stays null until requestLive receives a non-null model.
     */
    private LiveModel liveModel = null;
    /**
     * Starts true and is only ever set false, by refresh; once it is false, the status callback no
     * longer posts the next poll, so the loop ends after any request already in flight.
     */
    private boolean polling = true;

    public RoomPresenterImpl(RoomContract.View view) {
        this.view = view;
        // Registers this presenter with the view as soon as the presenter is constructed.
        view.setPresenter(this);
    }

    @Override
    public void refresh() {
        // Cancels every tracked request, so cleared subscriptions stop delivering results to the
        // view.
        if (subscriptions != null) {
            subscriptions.clear();
        }
        // Stops the poll loop from posting itself again; the next line removes any poll already
        // queued, and both steps are needed because a status reply still in flight would otherwise
        // post a new poll.
        polling = false;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void requestShopInfo(long creator_id, final int type) {
        Subscription subscription = StoreNetManager.getStoreList(creator_id, type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<HttpResult<StoreListBean>>() {
                    @Override
                    public void call(HttpResult<StoreListBean> response) {
                        // A null response only shows the toast from the
                        // global_default_network_error string and leaves the view untouched; a
                        // non-null response that is unsuccessful or has no data passes null to the
                        // view instead.
                        if (response != null) {
                            if (response.isSuccess && response.getData() != null) {
                                if (view != null) {
                                    view.onGoodsListLoaded(response.getData());
                                }
                            } else {
                                if (view != null) {
                                    view.onGoodsListLoaded((StoreListBean) null);
                                }
                            }
                        } else {
                            ToastUtil.show(ContextHolder.getString(R.string.global_default_network_error));
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void onLiveStart() {
        // Errors go to the empty onError, so if this request fails, setShareInfo is never called
        // and the view keeps whatever share info it had.
        Subscription subscription = LiveNetManager.getShareInfo("live", 0, 0, 0L)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HttpResult<ShareInfoList>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(HttpResult<ShareInfoList> response) {
                        if (response != null && response.getData() != null) {
                            if (view != null) {
                                view.setShareInfo(response.getData());
                            }
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void requestOrder(String orderId) {
        // A response whose success flag is false and a transport error both reach the view as
        // null, so the view handles every failure through one null case.
        Subscription subscription = orderApi.getOrderDetail(orderId, new ResultCallback<OrderDetailBean>() {
            @Override
            public void onSuccess(OrderDetailBean response) {
                if (response.isSuccess()) {
                    view.onOrderDetailLoaded(response);
                } else {
                    view.onOrderDetailLoaded((OrderDetailBean) null);
                }
            }

            @Override
            public void onError(String error) {
                view.onOrderDetailLoaded((OrderDetailBean) null);
            }
        });
        subscriptions.add(subscription);
    }

    @Override
    public void requestLive(LiveModel live) {
        if (live == null) {
            return;
        }
        this.liveModel = live;//拿到直播流信息，启动定时器进行轮询是否关播
        // Removing first keeps at most one poll queued, so calling requestLive twice restarts the
        // five-second wait instead of starting two loops.
        handler.removeCallbacks(pollRunnable);
        handler.postDelayed(pollRunnable, pollInterval);
    }

    @Override
    public void handleCode(int code) {
        // Works like requestOrder: the view gets the DialogLiveBean on success and null on a false
        // success flag or an error.
        Subscription subscription = orderApi.getDialogLive(code, new ResultCallback<DialogLiveBean>() {
            @Override
            public void onSuccess(DialogLiveBean response) {
                if (response.isSuccess()) {
                    view.onDialogLiveLoaded(response);
                } else {
                    view.onDialogLiveLoaded((DialogLiveBean) null);
                }
            }

            @Override
            public void onError(String error) {
                view.onDialogLiveLoaded((DialogLiveBean) null);
            }
        });
        subscriptions.add(subscription);
    }

    /**
     * One poll tick: it sends a status request for the stored stream with liveStatCallback as the
     * handler; the next tick is scheduled by that callback, not here.
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            LiveNetManager
                    .getLiveStat(liveStatCallback,
                            liveModel.id,
                            liveModel.stream_addr,
                            liveModel.live_type,
                            liveModel.multi)
                    .subscribe();
        }
    };

    /**
     * Decides after each status reply whether polling goes on.
     */
    private HttpCallback<HttpResult<LiveStatModel>> liveStatCallback = new HttpCallback<HttpResult<LiveStatModel>>() {
        @Override
        public void onSuccess(HttpResult<LiveStatModel> result) {
            LiveStatModel model = result.getData();
            //轮询
            if (model == null) {
                // A reply with no data is treated like a failure: if polling is still on, the next
                // poll runs in five seconds.
                if (polling) {
                    handler.removeCallbacks(pollRunnable);
                    handler.postDelayed(pollRunnable, pollInterval);
                }
                return;
            }
            //处理返回直播状态
            switch (model.alive) {
                // STATUS_ENDED notifies the view and posts nothing, which ends the loop;
                // STATUS_LIVE posts the next poll. Any other alive value matches neither case, so
                // polling stops then too.
                case LiveStatus.STATUS_ENDED://直播结束
                    if (view != null) {
                        view.onPlayEnd();
                    }
                    break;
                case LiveStatus.STATUS_LIVE://正在直播继续轮询
                    if (polling) {
                        handler.removeCallbacks(pollRunnable);
                        handler.postDelayed(pollRunnable, pollInterval);
                    }
                    break;
            }

        }

        @Override
        public void onFail(int code, String error) {
            //失败也是继续轮询
            if (polling) {
                handler.removeCallbacks(pollRunnable);
                handler.postDelayed(pollRunnable, pollInterval);
            }
        }
    };
}
