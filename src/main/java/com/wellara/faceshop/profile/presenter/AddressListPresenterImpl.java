/*
 * Loads the current user's address list and deletes single addresses, delivering results on the
 * main thread. Loading pushes data to the view and ends its refresh; deletion reports through the
 * caller's callback and then the view's optComplete. Both requests share one subscription field,
 * so refresh cancels whichever started last.
 */
package com.wellara.faceshop.profile.presenter;

import com.ralmevia.common.base.BaseModel;
import com.ralmevia.common.user.UserManager;
import com.ralmevia.common.user.entity.UserModel;
import com.wellara.faceshop.R;
import com.wellara.faceshop.login.ResultCallback;
import com.wellara.faceshop.profile.contract.AddressContract;
import com.wellara.faceshop.profile.model.ConsigneeAddressListItemModel;
import com.wellara.faceshop.profile.model.ConsigneeAddressModel;
import com.wellara.faceshop.profile.model.manager.ConsigneeAddressNetManager;
import com.meelive.ingkee.base.utils.ContextHolder;
import com.meelive.ingkee.network.http.response.HttpResponse;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class AddressListPresenterImpl implements AddressContract.AddressListPresenter {
    private AddressContract.AddressListView view;
    private Subscription subscription;

    public AddressListPresenterImpl(AddressContract.AddressListView view) {
        this.view = view;
    }

    @Override
    public void loadAddresses() {
        UserModel userModel = UserManager.getSingleton().getCurrentUser();
        // With no signed-in user, nothing is requested and endRefresh is not called, so the view's
        // refresh state is left as it is.
        if (userModel == null) {
            return;
        }

        // The request is keyed by the current user's id.
        subscription = ConsigneeAddressNetManager.fetchAddressList(userModel.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HttpResponse<ConsigneeAddressModel>>() {
                    @Override
                    public void onCompleted() {
                        // endRefresh runs here and also in handleResponse, so a normal load calls
                        // it twice; the view must tolerate repeated calls.
                        view.endRefresh();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load only ends the refresh; the view gets no error and
                        // showAddressList is not called.
                        view.endRefresh();
                    }

                    @Override
                    public void onNext(HttpResponse<ConsigneeAddressModel> result) {
                        handleResponse(result);
                    }

                    public void handleResponse(HttpResponse<ConsigneeAddressModel> response) {
                        // A null response or null data leaves the shown list unchanged.
                        if (response != null && response.getData() != null) {
                            AddressListPresenterImpl.this.view.showAddressList(response.getData());
                        }
                        AddressListPresenterImpl.this.view.endRefresh();
                    }
                });
    }
    @Override
    public void deleteAddress(List<ConsigneeAddressListItemModel> addresses,int position, ResultCallback<BaseModel> callback) {
        // A null or empty list returns without calling the callback.
        if(addresses==null||addresses.size()==0){
            return;
        }
        // position must be within the list; if it is out of range, get throws before any request
        // is made.
        int addressId = addresses.get(position).addressId;
        subscription = ConsigneeAddressNetManager.deleteAddress(addressId)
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
                            // A failed response, or one with null data, goes to the callback.
                            // Success goes to callback.onSuccess, then to the view through
                            // optComplete.
                            if (!response.isSuccess || response.getData() == null) {
                                callback.onError(response.getErrorMessage());
                            } else {
                                // Unlike the edit presenter, this always calls onSuccess before
                                // optComplete.
                                callback.onSuccess(response.getData());
                                AddressListPresenterImpl.this.view.optComplete();
                            }
                        } else {
                            callback.onError(ContextHolder.getString(R.string.global_default_network_error));
                        }
                    }
                });
    }

    @Override
    public void refresh() {
        // Cancels only the last started request, load or delete; an earlier one keeps running.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
