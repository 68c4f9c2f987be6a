package com.wellara.faceshop.store.net;

import com.meelive.ingkee.network.builder.URLBuilder;
import com.meelive.ingkee.network.http.param.ParamEntity;
import com.meelive.ingkee.network.http.response.DataResponse;
import com.ralmevia.common.network.NetworkClient;
import com.ralmevia.common.network.builder.InkeDefaultURLBuilder;
import com.wellara.faceshop.store.bean.StoreBean;
import com.wellara.faceshop.store.bean.StoreListBean;

import rx.Observable;

/**
 * Shop requests: one shop's details and its goods, a page at a time.
 */
public class StoreNetManager {

    private StoreNetManager() {

    }

    @URLBuilder.Request(urlKey = "ECOMMERCE_SHOP_INFO_GET", builder = InkeDefaultURLBuilder.class)
    private static class ReqStoreDetailParam extends ParamEntity {
        long shop_id;
    }

    /**
     * 店铺详情
     */
    public static Observable<DataResponse<StoreBean>> requestStoreDetail(long shopId) {
        ReqStoreDetailParam param = new ReqStoreDetailParam();
        param.shop_id = shopId;
        return NetworkClient.request(param, new DataResponse(StoreBean.class), (byte) 0);
    }

    /**
     * The shop details the live room opens with; the same request as {@link #requestStoreDetail}.
     */
    public static Observable<DataResponse<StoreBean>> getStoreInfo(long shopId) {
        return requestStoreDetail(shopId);
    }

    @URLBuilder.Request(urlKey = "ECOMMERCE_GOODS_LIST", builder = InkeDefaultURLBuilder.class)
    private static class ReqStoreListParam extends ParamEntity {
        long shop_id;
        int page;
    }

    /**
     * 店铺商品列表, page starts at 1; the server answers 20 goods a page.
     */
    public static Observable<DataResponse<StoreListBean>> requestStoreList(long shopId, int page) {
        ReqStoreListParam param = new ReqStoreListParam();
        param.shop_id = shopId;
        param.page = page;
        return NetworkClient.request(param, new DataResponse(StoreListBean.class), (byte) 0);
    }

    /**
     * The goods the live room lists; the same request as {@link #requestStoreList}.
     */
    public static Observable<DataResponse<StoreListBean>> getStoreList(long shopId, int page) {
        return requestStoreList(shopId, page);
    }
}
