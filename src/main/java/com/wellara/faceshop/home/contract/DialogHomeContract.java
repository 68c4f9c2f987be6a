/*
 * Interfaces for the home dialog. The presenter exposes requestDialogHome, and the view has only a
 * success callback carrying a DialogHomeBean. The model's fetchDialogHome returns an rx
 * Subscription and delivers the bean through a ResultCallback.
 */
package com.wellara.faceshop.home.contract;

import com.wellara.faceshop.base.BaseView;
import com.wellara.faceshop.base.PresenterAware;
import com.wellara.faceshop.home.bean.DialogHomeBean;
import com.wellara.faceshop.login.ResultCallback;

import rx.Subscription;

public interface DialogHomeContract {

    interface DialogHomePresenter extends BaseView {
        void requestDialogHome();
    }

    interface DialogHomeView extends PresenterAware<DialogHomePresenter> {

        void onGetDialogHomeSuccess(DialogHomeBean value);

    }

    interface DialogHomeModel {
        Subscription fetchDialogHome(ResultCallback<DialogHomeBean> callback);
    }
}
