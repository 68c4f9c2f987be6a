/*
 * Builds the three server requests of the pay flow and returns each one as an Observable. addOrder
 * creates an order from a goods item, a quantity and an address. updateOrder sends new consignee
 * details for an existing order id. createPayOrder asks for payment parameters for an order id and
 * a payment method. PlaceorderDialog calls createPayOrder after either of the other two succeeds,
 * subscribes to each Observable and keeps the Subscription.
 */
package com.wellara.faceshop.pay.manager;

import com.ralmevia.common.network.NetworkClient;
import com.ralmevia.common.network.builder.InkeDefaultURLBuilder;
import com.wellara.faceshop.pay.model.OrderChangeModel;
import com.wellara.faceshop.pay.model.WxPaymentCreateModel;
import com.wellara.faceshop.profile.model.ConsigneeAddressListItemModel;
import com.wellara.faceshop.store.bean.ListBean;
import com.meelive.ingkee.network.builder.URLBuilder;
import com.meelive.ingkee.network.http.ResponseCallback;
import com.meelive.ingkee.network.http.param.ParamEntity;
import com.meelive.ingkee.network.http.response.ModelResponse;

import rx.Observable;

/**
 * Static helpers that fill a request object and pass it to NetworkClient with the response
 * model to parse into.
 */
public class PayNetManager {

    /**
     * 新建订单的请求参数
     */
    @URLBuilder.Request(urlKey = "ECOMMERCE_ORDER_NEW", builder = InkeDefaultURLBuilder.class)
    private static class AddOrderReq extends ParamEntity {

        public long goods_id;

        public int num;

        public String order_amount;

        public String goods_price;

        public String shipping_fee;

        public long seller_id;

        public String consignee;

        /**
         * province and city hold numeric region ids, copied from the address's provinceId and
         * cityId rather than from region names.
         */
        public int province;

        public int city;

        public String address;

        public String mobile;

    }

    /**
     * 增加订单
     */
    public static Observable<ModelResponse<OrderChangeModel>> addOrder(ResponseCallback<ModelResponse<OrderChangeModel>> callback,
                                                           ListBean goods, int num, ConsigneeAddressListItemModel address) {
        // Copies goods id, unit price, shipping fee and seller from the goods bean, and the
        // consignee fields from the address, so both arguments must be non-null.
        AddOrderReq params = new AddOrderReq();
        params.goods_id = goods.getGoods_id();
        params.num = num;
        params.goods_price = goods.getShop_price();
        // The fee goes through String.valueOf to fit the String field, while the price is assigned
        // as returned.
        params.shipping_fee = String.valueOf(goods.getShipping_fee());
        params.seller_id = goods.getSeller_id();
        params.consignee = address.consignee;
        params.province = address.provinceId;
        params.city = address.cityId;
        params.address = address.address;
        params.mobile = address.mobile;
        // The response body is parsed into OrderChangeModel, and the result reaches the callback
        // passed in by the caller.
        Observable<ModelResponse<OrderChangeModel>> observable = NetworkClient
                .request(params, new ModelResponse(OrderChangeModel.class), callback, (byte) 0);
        return observable;
    }


    /**
     * 更新订单的请求参数
     */
    @URLBuilder.Request(urlKey = "ECOMMERCE_ORDER_UPDATE", builder = InkeDefaultURLBuilder.class)
    private static class UpdateOrderReq extends ParamEntity {

        public String order_id;

        public String consignee;

        public int province;

        public int city;

        public String address;

        public String mobile;

    }

    /**
     * 更新订单
     */
    public static Observable<ModelResponse<OrderChangeModel>> updateOrder(ResponseCallback<ModelResponse<OrderChangeModel>> callback,
                                                              String orderId, ConsigneeAddressListItemModel address) {
        // Sends only the order id and the consignee fields; goods, quantity and amounts are not
        // part of this request.
        UpdateOrderReq params = new UpdateOrderReq();
        params.order_id = orderId;
        params.consignee = address.consignee;
        params.province = address.provinceId;
        params.city = address.cityId;
        params.address = address.address;
        params.mobile = address.mobile;
        Observable<ModelResponse<OrderChangeModel>> observable = NetworkClient
                .request(params, new ModelResponse(OrderChangeModel.class), callback, (byte) 0);
        return observable;
    }

    /**
     * 用于生成支付参数的请求参数
     */
    @URLBuilder.Request(urlKey = "PAYMENT_CREATE", builder = InkeDefaultURLBuilder.class)
    private static class CreatePayOrderReq extends ParamEntity {

        public String order_id;

        //支付方式
        public String manner;

    }

    /**
     * Same pattern for payment: manner carries the method string, which PlaceorderDialog sets to
     * "wechat", and the reply is parsed into WxPaymentCreateModel.
     */
    public static Observable<ModelResponse<WxPaymentCreateModel>> createPayOrder(
            ResponseCallback<ModelResponse<WxPaymentCreateModel>> callback, String orderId, String paymentMethod) {
        CreatePayOrderReq params = new CreatePayOrderReq();
        params.order_id = orderId;
        params.manner = paymentMethod;

        Observable<ModelResponse<WxPaymentCreateModel>> observable = NetworkClient
                .request(params, new ModelResponse(WxPaymentCreateModel.class), callback, (byte) 0);
        return observable;
    }


}
