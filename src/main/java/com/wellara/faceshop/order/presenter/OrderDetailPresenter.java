/*
 * Drives the order detail screen: loads the order, confirms delivery, cancels a refund, starts
 * WeChat payment and loads the seller's profile, reporting each outcome to the view. Model calls
 * store their Subscription in the single subscription field, so only the latest of getOrderDetail,
 * sureDelivery and cancelRefund stays cancellable. payOrder and getSellerInfo add theirs to the
 * composite instead. refresh cancels both groups, after which pending results no longer reach the
 * view. Model results pass two checks: the model's response check, then the body's own
 * isSuccess().
 */
package com.wellara.faceshop.order.presenter;

import com.ralmevia.common.base.BaseModel;
import com.wellara.faceshop.login.ResultCallback;
import com.wellara.faceshop.order.bean.OrderDetailBean;
import com.wellara.faceshop.order.contract.OrderDetailContract;
import com.wellara.faceshop.order.model.OrderDetailModel;
import com.wellara.faceshop.pay.WxPayManager;
import com.wellara.faceshop.pay.manager.PayNetManager;
import com.wellara.faceshop.pay.model.WxPaymentCreateModel;
import com.wellara.faceshop.profile.model.UserProfileModel;
import com.wellara.faceshop.profile.model.manager.UserProfileNetManager;
import com.ralmevia.common.util.toast.ToastUtil;
import com.meelive.ingkee.base.utils.ContextHolder;
import com.meelive.ingkee.network.http.HttpCallback;
import com.meelive.ingkee.network.http.response.ApiResponse;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class OrderDetailPresenter implements OrderDetailContract.OrderDetailPresenter {
    private OrderDetailContract.OrderDetailView view;
    private OrderDetailContract.OrderDetailModel model;
    /**
     * Holds only the most recent model request; each new one overwrites it without cancelling the
     * previous one.
     */
    private Subscription subscription;
    /**
     * Collects the payment and seller-profile requests so refresh can cancel them together.
     */
    private CompositeSubscription subscriptions;

    public OrderDetailPresenter(OrderDetailContract.OrderDetailView view) {
        model = new OrderDetailModel();
        subscriptions = new CompositeSubscription();
        this.view = view;
    }

    @Override
    public void refresh() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        if (subscriptions != null) {
            // clear() unsubscribes every member yet leaves the composite usable, so later payOrder
            // or getSellerInfo calls can still add to it; unsubscribe() would make later additions
            // cancel at once.
            subscriptions.clear();
        }
    }

    @Override
    public void getOrderDetail(String orderId) {
        subscription = model.getOrderDetail(orderId, new ResultCallback<OrderDetailBean>() {
            @Override
            public void onSuccess(OrderDetailBean result) {
                // The model has already ruled out a null body, so result can be dereferenced;
                // isSuccess() is the body-level status, separate from the response flag.
                if (result.isSuccess()) {
                    view.onGetOrderDetailSuccess(result);
                } else {
                    view.onGetOrderDetailFail(result.error_msg);
                }
            }

            @Override
            public void onError(String errorMsg) {
                view.onGetOrderDetailFail(errorMsg);
            }
        });
    }

    @Override
    public void sureDelivery(String orderId, int createType, int status) {
        // Failures are shown as a toast: onError shows its message, and a body failing isSuccess()
        // shows its error_msg.
        subscription = model.getPagedOrders(orderId, createType, status, new ResultCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel result) {
                if (result.isSuccess()) {
                    view.onSureDeliverySuccess(result);
                } else {
                    ToastUtil.show(result.error_msg);
                }
            }

            @Override
            public void onError(String errorMsg) {
                ToastUtil.show(errorMsg);
            }
        });
    }

    @Override
    public void cancelRefund(String orderId) {
        // Errors and failed bodies are shown as a toast.
        subscription = model.cancelRefund(orderId, new ResultCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel result) {
                if (result.isSuccess()) {
                    view.onCancelRefundSuccess(result);
                } else {
                    ToastUtil.show(result.error_msg);
                }
            }

            @Override
            public void onError(String errorMsg) {
                ToastUtil.show(errorMsg);
            }
        });
    }

    @Override
    public void payOrder(String orderId) {
        // Creates a WeChat payment order for orderId and starts payment as soon as the order
        // returns. String.valueOf turns a null id into the text "null".
        Subscription sub = PayNetManager.createPayOrder(
                new HttpCallback<ApiResponse<WxPaymentCreateModel>>(){
                    @Override
                    public void onSuccess(ApiResponse<WxPaymentCreateModel> result) {
                        // A null response or a null payment model is dropped with no toast; only
                        // onFail shows a message.
                        if(result != null && result.getResult() != null){
                            ToastUtil.show("生成微信订单成功");
                            // The context comes from ContextHolder rather than from the view.
                            WxPayManager.getInstance(ContextHolder.getContext()).pay(result.getResult());
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        ToastUtil.show(errMsg);
                    }
                },
                String.valueOf(orderId),
                "wechat"
        ).subscribe();
        // Keeping it in the composite lets refresh cancel an in-flight payment-order request.
        subscriptions.add(sub);
    }

    @Override
    public void getSellerInfo(long sellerId) {
        // Results are delivered on the main thread so the view can be updated directly.
        Subscription sub = UserProfileNetManager.fetchProfile((int)sellerId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse<UserProfileModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    // A stream error ends here with no view call and no toast.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ApiResponse<UserProfileModel> result) {
                        // The response, its payload and its user must all be non-null; otherwise
                        // nothing reaches the view.
                        if (result != null && result.getResult() != null && result.getResult().user != null) {
                            view.onGetSellerInfoSuccess(result.getResult().user);
                        }
                    }
                });
        subscriptions.add(sub);
    }


}
