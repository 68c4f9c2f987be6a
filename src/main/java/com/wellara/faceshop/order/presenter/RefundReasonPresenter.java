/*
 * Loads the refund reasons for a type and submits a refund request, both through OrderNetManager
 * callbacks. No Subscription is kept, so refresh has nothing to cancel and is empty. Reasons reach
 * the view as the raw list from the response; a missing response, info or view produces a
 * server-error toast. After a refund is submitted, the view is only told it finished, and the
 * BaseModel result is not inspected.
 */
package com.wellara.faceshop.order.presenter;

import com.ralmevia.common.base.BaseModel;
import com.wellara.faceshop.R;
import com.wellara.faceshop.login.ResultCallback;
import com.wellara.faceshop.order.bean.OrderRefundReasonModel;
import com.wellara.faceshop.order.contract.RefundReasonContract;
import com.wellara.faceshop.order.net.OrderNetManager;
import com.ralmevia.common.util.toast.ToastUtil;
import com.meelive.ingkee.base.utils.ContextHolder;

public class RefundReasonPresenter implements RefundReasonContract.RefundReasonPresenter {
    private RefundReasonContract.RefundReasonView view;

    public RefundReasonPresenter(RefundReasonContract.RefundReasonView view) {
        this.view = view;
    }


    @Override
    public void refresh() {

    }

    @Override
    public void loadRefundReasons(int type) {
        OrderNetManager.getRefundReasons(type, new ResultCallback<OrderRefundReasonModel>() {
            @Override
            public void onSuccess(OrderRefundReasonModel result) {
                // A null view also leads to the toast, since all three checks share one branch.
                if (result != null && result.info != null && view != null) {
                    view.getRefundReason(result.info.reason);
                } else {
                    ToastUtil.show(ContextHolder.getString(R.string.network_connect_server_error));
                }

            }

            @Override
            public void onError(String errorMsg) {
                ToastUtil.show(errorMsg);
            }
        });
    }

    @Override
    public void submitRefundRequest(String id, String refund_type, String refund_yuanyin, String refund_notes, String refund_phone, String[] img) {
        // The text arguments and the image array go to refundOrder unchanged, in the same order.
        OrderNetManager.refundOrder(id, refund_type, refund_yuanyin, refund_notes, refund_phone, img, new ResultCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel result) {
                if (view != null) {
                    view.orderRefund();
                }
            }

            @Override
            public void onError(String errorMsg) {
                ToastUtil.show(errorMsg);
            }
        });
    }
}
