/*
 * Exposes the order and refund HTTP endpoints as static methods, each filling a private
 * ParamEntity subclass whose @Request annotation names the URL key. Plain reads go through
 * NetworkClient.fetch and return an Observable for the caller to subscribe to. State changes and
 * the refund-reason lookup are subscribed here instead, with results moved to the Android main
 * thread and passed to a ResultCallback. In every callback path a response counts as success only
 * when isSuccess is set and the result is non-null; otherwise the server message is reported, and
 * a null wrapper yields the default network error string.
 */
package com.wellara.faceshop.order.net;

import com.ralmevia.common.base.BaseModel;
import com.ralmevia.common.network.NetworkClient;
import com.ralmevia.common.network.builder.InkeDefaultURLBuilder;
import com.wellara.faceshop.R;
import com.wellara.faceshop.base.ErrorAction;
import com.wellara.faceshop.login.ResultCallback;
import com.wellara.faceshop.order.bean.DialogLiveBean;
import com.wellara.faceshop.order.bean.OrderBean;
import com.wellara.faceshop.order.bean.OrderDetailBean;
import com.wellara.faceshop.order.bean.OrderRefundBean;
import com.wellara.faceshop.order.bean.OrderRefundReasonModel;
import com.meelive.ingkee.base.utils.ContextHolder;
import com.meelive.ingkee.network.builder.URLBuilder.Request;
import com.meelive.ingkee.network.http.response.ResponseWrapper;
import com.meelive.ingkee.network.http.param.ParamEntity;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 订单相关接口
 */
public class OrderNetManager {

    /**
     * Private constructor: the class is used only through its static methods.
     */
    private OrderNetManager() {

    }

    /**
     * 获取订单列表
     */
    public static Observable<ResponseWrapper<OrderBean>> getOrderList(int page) {
        ReqOrderListParam param = new ReqOrderListParam();
        // Only page is set; page_size keeps its default of 20 from ReqOrderListParam.
        param.page = page;
        // The wrapper carries OrderBean.class as the expected result type; the trailing byte
        // argument is 0 in every request in this class.
        return NetworkClient.fetch(param, new ResponseWrapper<>(OrderBean.class), (byte) 0);
    }

    /**
     * 获取订单详情
     */
    public static Observable<ResponseWrapper<OrderDetailBean>> getOrderDetail(String order_id) {

        ReqOrderDetailParam param = new ReqOrderDetailParam();
        ResponseWrapper<OrderDetailBean> getResp = new ResponseWrapper<>(OrderDetailBean.class);
        param.order_id = order_id;
        // The Observable is returned without being subscribed; the caller chooses schedulers and
        // checks isSuccess and the result itself.
        Observable<ResponseWrapper<OrderDetailBean>> result = NetworkClient.fetch(param, getResp, (byte) 0);
        return result;
    }

    /**
     *
     * 店铺直播间反查
     */
    public static Observable<ResponseWrapper<DialogLiveBean>> getDialogLive(int shopId) {
        ReqDialogLiveParam param = new ReqDialogLiveParam();
        ResponseWrapper<DialogLiveBean> getResp = new ResponseWrapper<>(DialogLiveBean.class);
        // The int id is sent as its decimal text, e.g. 1024 becomes "1024".
        param.shop_id = String.valueOf(shopId);

        Observable<ResponseWrapper<DialogLiveBean>> result = NetworkClient.fetch(param, getResp, (byte) 0);
        return result;
    }


    /**
     * 更改订单状态, 标记发货和标记完结
     */
    public static Subscription updateOrder (String order_id, int shipping_status, int order_status, final ResultCallback<BaseModel> callback){
        // observeOn moves delivery to the main thread so the callback can update views; stream
        // errors go to ErrorAction, so they never reach callback.onError. The returned
        // Subscription is the caller's handle for unsubscribing.
        return requestUpdateOrder(order_id, shipping_status, order_status)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object arg) {
                        // The raw Action1 receives Object; the cast holds because
                        // requestUpdateOrder emits ResponseWrapper<BaseModel>.
                        handleResult((ResponseWrapper<BaseModel>)arg);
                    }
                    public void handleResult(ResponseWrapper<BaseModel> args){
                        if (args != null) {
                            // A wrapper with isSuccess true but a null result still counts as a
                            // failure and gets the server's error message; the return keeps
                            // onSuccess from also firing.
                            if (!args.isSuccess || args.getResult() == null) {
                                callback.onError(args.getErrorMessage());
                                return;
                            }
                            callback.onSuccess(args.getResult());
                        }
                        else{
                            // No wrapper at all: report the generic network error string from
                            // resources.
                            callback.onError(ContextHolder.getString(R.string.global_default_network_error));
                        }
                    }
                }, new ErrorAction());
    }

    /**
     * Builds the update request and sends it with submit rather than fetch, as the other
     * state-changing calls here also do.
     */
    private static Observable<ResponseWrapper<BaseModel>> requestUpdateOrder(
            String order_id, int shipping_status, int order_status) {
        ReqOrderUpdateParam param = new ReqOrderUpdateParam();
        // BaseModel is the result type for every state change, so callbacks receive only that base
        // object.
        ResponseWrapper<BaseModel> getResp = new ResponseWrapper<>(BaseModel.class);
        param.order_id           = order_id;
        param.shipping_status    = shipping_status;
        param.order_status       = order_status;

        Observable<ResponseWrapper<BaseModel>> result = NetworkClient.submit(param, getResp, (byte) 0);
        return result;
    }

    /**
     * 获取订单退款详情
     *
     * @param order_id
     */
    public static Observable<ResponseWrapper<OrderRefundBean>> getRefundDetail(String order_id) {
        ReqOrderRefundDetailParam param = new ReqOrderRefundDetailParam();
        ResponseWrapper<OrderRefundBean> getResp = new ResponseWrapper<>(OrderRefundBean.class);
        param.order_id = order_id;
        // Refund detail, like the other reads, is returned for the caller to subscribe to.
        Observable<ResponseWrapper<OrderRefundBean>> result = NetworkClient.fetch(param, getResp, (byte) 0);
        return result;
    }

    /**
     * 订单退款
     *
     * @param order_id
     * @param refundTime        退款时间
     * @param refundType        退款类型
     * @param refundReason      退款原因
     * @param refundReasonDesc  填写的具体描述
     */
    public static Subscription refundOrder(String order_id, String refundTime, String refundType, String refundReason, String refundReasonDesc, String[] evidences, final ResultCallback<BaseModel> callback) {
        // Same delivery and success rule as updateOrder; callback must be non-null, since every
        // branch calls it.
        return requestRefund(order_id, refundTime, refundType, refundReason, refundReasonDesc, evidences)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object args) {
                        handleResult((ResponseWrapper<BaseModel>)args);
                    }
                    public void handleResult(ResponseWrapper<BaseModel> args){
                        if (args != null) {
                            if (!args.isSuccess || args.getResult() == null) {
                                callback.onError(args.getErrorMessage());
                                return;
                            }
                            callback.onSuccess(args.getResult());
                        }
                        else{
                            callback.onError(ContextHolder.getString(R.string.global_default_network_error));
                        }
                    }
                }, new ErrorAction());
    }

    /**
     * Parameter names differ from refundOrder's: refundType lands in apply_type and refundTime in
     * refund_time; the evidences array reference is stored as given.
     */
    private static Observable<ResponseWrapper<BaseModel>> requestRefund(String order_id, String refund_time, String apply_type, String refund_reason, String refund_reason_desc, String[] evidences) {
        ReqOrderRefundParam param = new ReqOrderRefundParam();
        ResponseWrapper<BaseModel> getResp = new ResponseWrapper<>(BaseModel.class);
        param.order_id = order_id;
        param.refund_time = refund_time;
        param.apply_type = apply_type;
        param.refund_reason = refund_reason;
        param.refund_reason_desc = refund_reason_desc;
        param.evidences = evidences;
        Observable<ResponseWrapper<BaseModel>> result = NetworkClient.submit(param, getResp, (byte) 0);
        return result;
    }

    /**
     * 撤销退款
     *
     * @param order_id
     */
    public static Subscription cancelRefund(String order_id, final ResultCallback<BaseModel> callback) {
        // Same flow as updateOrder, with only the order id in the request.
        return requestCancelRefund(order_id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object args) {
                        handleResult((ResponseWrapper<BaseModel>)args);
                    }
                    public void handleResult(ResponseWrapper<BaseModel> args){
                        if(args != null) {
                            if (!args.isSuccess || args.getResult() == null) {
                                callback.onError(args.getErrorMessage());
                                return;
                            }
                            callback.onSuccess(args.getResult());
                        }
                        else{
                            callback.onError(ContextHolder.getString(R.string.global_default_network_error));
                        }
                    }
                }, new ErrorAction());
    }

    /**
     * Only order_id is sent, under the refund revert URL key.
     */
    private static Observable<ResponseWrapper<BaseModel>> requestCancelRefund(String order_id) {
        ReqOrderCancelRefundParam param = new ReqOrderCancelRefundParam();
        ResponseWrapper<BaseModel> getResp = new ResponseWrapper<>(BaseModel.class);
        param.order_id = order_id;
        Observable<ResponseWrapper<BaseModel>> result = NetworkClient.submit(param, getResp, (byte) 0);
        return result;
    }

    /**
     *  获取退款原因列表
     * @param reason_type 原因类型
     */
    public static Subscription getRefundReasons(int reason_type, final ResultCallback<OrderRefundReasonModel> callback) {
        // Unlike the other callback methods, this one reads through fetch, yet it still subscribes
        // here and delivers an OrderRefundReasonModel on the main thread.
        return requestRefundReasons(reason_type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object args) {
                        handleResult((ResponseWrapper<OrderRefundReasonModel>)args);
                    }
                    public void handleResult(ResponseWrapper<OrderRefundReasonModel> args){
                        if (args != null) {
                            if (!args.isSuccess || args.getResult() == null) {
                                callback.onError(args.getErrorMessage());
                                return;
                            }
                            callback.onSuccess(args.getResult());
                        }
                        else {
                            callback.onError(ContextHolder.getString(R.string.global_default_network_error));
                        }
                    }
                }, new ErrorAction());
    }

    private static Observable<ResponseWrapper<OrderRefundReasonModel>> requestRefundReasons(int reason_type) {
        ReqRefundReasonParam param = new ReqRefundReasonParam();
        ResponseWrapper<OrderRefundReasonModel> getResp = new ResponseWrapper<>(OrderRefundReasonModel.class);
        param.reason_type = reason_type;
        Observable<ResponseWrapper<OrderRefundReasonModel>> result = NetworkClient.fetch(param, getResp, (byte) 0);
        return result;
    }

    /**
     * 获取订单列表
     */
    @Request(urlKey = "ECOMMERCE_ORDER_LIST", builder = InkeDefaultURLBuilder.class)
    private static class ReqOrderListParam extends ParamEntity {
        /**
         * Page number as passed to getOrderList; no range check is made here.
         */
        int page;
        /**
         * Fixed page size for every list request.
         */
        int page_size = 20;
    }

    /**
     * 获取订单详情
     */
    @Request(urlKey = "ECOMMERCE_ORDER_INFO_GET", builder = InkeDefaultURLBuilder.class)
    private static class ReqOrderDetailParam extends ParamEntity {
        /**
         * order_id is passed through unchanged; null is not rejected here.
         */
        String order_id;
    }


    /**
     * 店铺直播间反查接口
     */
    @Request(urlKey = "DIALOG_LIVE", builder = InkeDefaultURLBuilder.class)
    private static class ReqDialogLiveParam extends ParamEntity {
        /**
         * Holds the shop id already converted to a string by getDialogLive.
         */
        String shop_id;
    }

    /**
     * 更改订单状态
     */
    @Request(urlKey = "ECOMMERCE_ORDER_UPDATE", builder = InkeDefaultURLBuilder.class)
    private static class ReqOrderUpdateParam extends ParamEntity {
        String order_id;
        /**
         * Both status codes pass through from updateOrder unchecked; their values are chosen by
         * the caller.
         */
        int shipping_status;
        int order_status;
    }

    /**
     * 获取订单退款详情
     */
    @Request(urlKey = "ECOMMERCE_ORDER_REFUND_DETAIL", builder = InkeDefaultURLBuilder.class)
    private static class ReqOrderRefundDetailParam extends ParamEntity {
        String order_id;
    }


    /**
     * 申请订单退款
     */
    @Request(urlKey = "ECOMMERCE_ORDER_REFUND", builder = InkeDefaultURLBuilder.class)
    private static class ReqOrderRefundParam extends ParamEntity {
        /**
         * These fields are public, unlike most other parameter classes here, which use package
         * access; they are filled only by requestRefund.
         */
        public String order_id;
        public String refund_time;
        /**
         * Receives refundOrder's refundType argument.
         */
        public String apply_type;
        public String refund_reason;
        public String refund_reason_desc;
        /**
         * Evidence entries for the refund, passed through from refundOrder.
         */
        public String[] evidences;
    }

    /**
     * 撤销退款
     */
    @Request(urlKey = "ECOMMERCE_ORDER_REFUND_REVERT", builder = InkeDefaultURLBuilder.class)
    private static class ReqOrderCancelRefundParam extends ParamEntity {
        String order_id;
    }

    /**
     * 获取退款原因列表
     */
    @Request(urlKey = "ECOMMERCE_ORDER_REFUND_REASON", builder = InkeDefaultURLBuilder.class)
    private static class ReqRefundReasonParam extends ParamEntity {
        /**
         * Set from the reason_type argument of getRefundReasons.
         */
        public int reason_type;
    }
}
