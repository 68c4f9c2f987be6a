/*
 * Sends a single address to the server to be saved or removed and reports back on the main thread.
 * Both calls follow one outcome rule. A thrown error or a null response yields the generic
 * network-error string, and an unsuccessful response or one without data yields the server's
 * message. On success the view gets optComplete, and the callback gets onSuccess only when
 * isShowToast is true. Only the latest request is kept in subscription, and refresh cancels it.
 */
package com.wellara.faceshop.profile.presenter;

import com.ralmevia.common.base.BaseModel;
import com.wellara.faceshop.R;
import com.wellara.faceshop.login.ResultCallback;
import com.wellara.faceshop.profile.contract.AddressContract;
import com.wellara.faceshop.profile.model.ConsigneeAddressListItemModel;
import com.wellara.faceshop.profile.model.ConsigneeAddressOneItemModel;
import com.wellara.faceshop.profile.model.manager.ConsigneeAddressNetManager;
import com.meelive.ingkee.base.utils.ContextHolder;
import com.meelive.ingkee.network.http.response.HttpResponse;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class AddressEditPresenterImpl implements AddressContract.AddressEditPresenter {
    private AddressContract.AddressEditView view;
    /**
     * Holds only the most recent request; a second call overwrites it, so refresh can cancel only
     * the newer one.
     */
    private Subscription subscription;

    public AddressEditPresenterImpl(AddressContract.AddressEditView view) {
        this.view = view;
    }

    @Override
    public void saveAddress(ConsigneeAddressListItemModel address,boolean isShowToast, ResultCallback<BaseModel> callback) {
        // Results are delivered on the Android main thread, where both the callback and the view
        // are called.
        subscription = ConsigneeAddressNetManager.addAddress(address)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HttpResponse<ConsigneeAddressOneItemModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any stream error is reduced to the generic network-error string; the
                        // throwable is not passed on.
                        callback.onError(ContextHolder.getString(R.string.global_default_network_error));
                    }

                    @Override
                    public void onNext(HttpResponse<ConsigneeAddressOneItemModel> result) {
                        handleResponse(result);
                    }

                    public void handleResponse(HttpResponse<ConsigneeAddressOneItemModel> response) {
                        if (response != null) {
                            // A success flag without data counts as a failure and reports the
                            // server's error message.
                            if (!response.isSuccess || response.getData() == null) {
                                callback.onError(response.getErrorMessage());
                            } else {
                                // With isShowToast false, the callback hears nothing on success,
                                // and only the view's optComplete signals it.
                                if(isShowToast){
                                    callback.onSuccess(response.getData());
                                }
                                AddressEditPresenterImpl.this.view.optComplete();
                            }
                        } else {
                            callback.onError(ContextHolder.getString(R.string.global_default_network_error));
                        }
                    }

                });
    }

    @Override
    public void removeAddress(ConsigneeAddressListItemModel address,boolean isShowToast, ResultCallback<BaseModel> callback) {
        // Removal goes out through updateAddress with the whole address model, and the response
        // body is a BaseModel rather than a single-address model.
        subscription = ConsigneeAddressNetManager.updateAddress(address)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HttpResponse<BaseModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(ContextHolder.getString(R.string.global_default_network_error));
                    }

                    @Override
                    public void onNext(HttpResponse<BaseModel> result) {
                        handleResponse(result);
                    }

                    public void handleResponse(HttpResponse<BaseModel> response) {
                        if (response != null) {
                            if (!response.isSuccess || response.getData() == null) {
                                callback.onError(response.getErrorMessage());
                            } else {
                                // Same rule as saving: onSuccess only with isShowToast, and
                                // optComplete in either case.
                                if(isShowToast){
                                    callback.onSuccess(response.getData());
                                }
                                AddressEditPresenterImpl.this.view.optComplete();
                            }
                        } else {
                            callback.onError(ContextHolder.getString(R.string.global_default_network_error));
                        }
                    }
                });
    }

    @Override
    public void refresh() {
        // Cancels the pending request, if any; results arriving after this reach neither the
        // callback nor the view.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
