/*
 * Static entry point for one goods item's details. requestGoodsDetail puts the id into an
 * annotated parameter object and hands it to NetworkClient, which returns an Observable of the
 * response parsed as GoodsBean.
 */
package com.wellara.faceshop.store.net;

import com.meelive.ingkee.network.builder.URLBuilder;
import com.meelive.ingkee.network.http.param.ParamEntity;
import com.meelive.ingkee.network.http.response.DataResponse;
import com.ralmevia.common.network.NetworkClient;
import com.ralmevia.common.network.builder.InkeDefaultURLBuilder;
import com.wellara.faceshop.store.bean.GoodsBean;

import rx.Observable;

/**
 * Goods requests.
 */
public class GoodsNetManager {

    /**
     * The private constructor stops instances from being made; the request method is static.
     */
    private GoodsNetManager() {

    }

    @URLBuilder.Request(urlKey = "ECOMMERCE_GOODS_INFO_GET", builder = InkeDefaultURLBuilder.class)
    private static class ReqGoodsDetailParam extends ParamEntity {
        long goods_id;
    }

    /**
     * 商品详情
     */
    public static Observable<DataResponse<GoodsBean>> requestGoodsDetail(long goodsId) {
        // A new parameter object is built on every call, so concurrent requests do not share
        // state.
        ReqGoodsDetailParam param = new ReqGoodsDetailParam();
        param.goods_id = goodsId;
        return NetworkClient.request(param, new DataResponse(GoodsBean.class), (byte) 0);
    }
}
