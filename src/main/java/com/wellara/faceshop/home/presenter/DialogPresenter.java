/*
 * Asks DialogRepository for the home dialog and shows it only when both the ApiResponse and the
 * bean report success. The latest Subscription is stored so refresh can cancel it. refresh starts
 * nothing new, so showing fresh data takes another requestDialogHome call.
 */
package com.wellara.faceshop.home.presenter;

import com.wellara.faceshop.home.bean.DialogHomeBean;
import com.wellara.faceshop.home.contract.DialogHomeContract;
import com.wellara.faceshop.home.data.DialogRepository;
import com.wellara.faceshop.login.ResultCallback;

import rx.Subscription;

public class DialogPresenter implements DialogHomeContract.DialogHomePresenter{

    private DialogHomeContract.DialogHomeView view;
    private DialogHomeContract.DialogHomeModel model;
    private Subscription subscription;

    public DialogPresenter(DialogHomeContract.DialogHomeView view) {
        this.view = view;
        model = new DialogRepository();
    }

    @Override
    public void refresh() {
        if (subscription != null && !subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
    }

    @Override
    public void requestDialogHome() {

       // Each call overwrites subscription, so refresh can only cancel the most recent request.
       subscription = model.fetchDialogHome(new ResultCallback<DialogHomeBean>() {

            @Override
            public void onSuccess(DialogHomeBean bean) {
                // The ApiResponse flag was already checked by the repository; bean.isSuccess() is
                // BaseModel's own result. A bean failing it is dropped without notifying the view.
                if (bean.isSuccess()){
                    view.onGetDialogHomeSuccess(bean);
                }
            }

            @Override
            public void onError(String errorMsg) {

            }
        });
    }
}
