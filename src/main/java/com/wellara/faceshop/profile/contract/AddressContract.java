/*
 * Declares the address screens' contract: each presenter interface pairs with a view interface
 * that names it as its presenter type, one pair for the address list and one for editing a single
 * address. Presenters report each call's outcome through a ResultCallback and call back into their
 * view to show list data, end a refresh and signal completion.
 */
package com.wellara.faceshop.profile.contract;

import com.ralmevia.common.base.BaseModel;
import com.wellara.faceshop.base.BaseView;
import com.wellara.faceshop.base.PresenterAware;
import com.wellara.faceshop.login.ResultCallback;
import com.wellara.faceshop.profile.model.ConsigneeAddressListItemModel;
import com.wellara.faceshop.profile.model.ConsigneeAddressModel;

import java.util.List;

public interface AddressContract {

    interface AddressListPresenter extends BaseView {
        void loadAddresses();

        void deleteAddress(List<ConsigneeAddressListItemModel> addresses,int position, ResultCallback<BaseModel> callback);
    }

    interface AddressListView extends PresenterAware<AddressListPresenter> {
        void showAddressList(ConsigneeAddressModel model);

        void endRefresh();

        void optComplete();
    }

    interface AddressEditPresenter extends BaseView {
        /**
         * When isShowToast is false, the implementation skips callback.onSuccess but still calls
         * optComplete on the view.
         */
        void saveAddress(ConsigneeAddressListItemModel address,boolean isShowToast, ResultCallback<BaseModel> callback);

        void removeAddress(ConsigneeAddressListItemModel address,boolean isShowToast, ResultCallback<BaseModel> callback);
    }

    interface AddressEditView extends PresenterAware<AddressEditPresenter> {
        void optComplete();
    }
}
