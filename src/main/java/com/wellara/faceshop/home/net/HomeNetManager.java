/*
 * Wraps home-screen HTTP endpoints as static methods that each return an RxJava Observable of an
 * HttpResult. Each endpoint pairs a private ParamEntity subclass, whose @URLBuilder.Request
 * annotation names the URL key and the InkeDefaultURLBuilder, with a method that fills that
 * entity's fields and passes it, with a result wrapper typed by the bean class, to the network
 * layer. The class keeps no state, and its private constructor blocks instantiation from outside.
 * Every method except checkSession goes through NetworkClient.request.
 */
package com.wellara.faceshop.home.net;

import com.ralmevia.common.base.BaseModel;
import com.ralmevia.common.network.NetworkClient;
import com.ralmevia.common.network.builder.InkeDefaultURLBuilder;
import com.wellara.faceshop.home.bean.DialogHomeBean;
import com.wellara.faceshop.home.bean.FollowBean;
import com.wellara.faceshop.home.bean.RecommendBean;
import com.wellara.faceshop.home.bean.ShopHotBean;
import com.meelive.ingkee.base.utils.ContextHolder;
import com.meelive.ingkee.network.builder.URLBuilder;
import com.meelive.ingkee.network.http.HttpWorker;
import com.meelive.ingkee.network.http.param.ParamEntity;
import com.meelive.ingkee.network.http.result.HttpResult;

import rx.Observable;

public class HomeNetManager {

    private HomeNetManager() {

    }

    @URLBuilder.Request(urlKey = "LIVE_HOMEPAGE", builder = InkeDefaultURLBuilder.class)
    private static class ReqShopHotParam extends ParamEntity {

    }

    public static Observable<HttpResult<ShopHotBean>> fetchShopHot() {
        return NetworkClient.request(new ReqShopHotParam(), new HttpResult(ShopHotBean.class), (byte) 0);
    }


    @URLBuilder.Request(urlKey = "LIVE_FOLLOW", builder = InkeDefaultURLBuilder.class)
    private static class ReqShopFollowParam extends ParamEntity {

    }

    /**
     * The follow feed is parsed into the same ShopHotBean type as the hot feed, so both share one
     * response shape.
     */
    public static Observable<HttpResult<ShopHotBean>> fetchShopFollow() {
        return NetworkClient.request(new ReqShopFollowParam(), new HttpResult(ShopHotBean.class), (byte) 0);
    }

    @URLBuilder.Request(urlKey = "LIVE_SHOP_LIST", builder = InkeDefaultURLBuilder.class)
    private static class ReqShopRecommendParam extends ParamEntity {
        /**
         * Holds the caller's tab key exactly as passed; fetchRecommend copies it in with no null
         * or empty check.
         */
        String tab_key;
    }

    public static Observable<HttpResult<RecommendBean>> fetchRecommend(String tab_key) {
        ReqShopRecommendParam param = new ReqShopRecommendParam();
        param.tab_key = tab_key;
        return NetworkClient.request(param, new HttpResult(RecommendBean.class), (byte) 0);
    }

    @URLBuilder.Request(urlKey = "RELATION_USER_SHOP_FOLLOW_LIST", builder = InkeDefaultURLBuilder.class)
    private static class ReqFollowParam extends ParamEntity {
        int offset;
        int limit;
    }

    /**
     * offset and limit are copied unchanged into the request entity, with no range check, so
     * paging arithmetic is entirely the caller's job.
     */
    public static Observable<HttpResult<FollowBean>> fetchFollow(int offset, int limit) {
        ReqFollowParam param = new ReqFollowParam();
        param.offset = offset;
        param.limit = limit;
        return NetworkClient.request(param, new HttpResult(FollowBean.class), (byte) 0);
    }

    @URLBuilder.Request(urlKey = "USER_SESSION_CHECK", builder = InkeDefaultURLBuilder.class)
    private static class CheckSessionParam extends ParamEntity {
    }

    public static Observable<HttpResult<BaseModel>> checkSession() {
        CheckSessionParam param = new CheckSessionParam();
        // The raw HttpResult type here is what lets this match the
        // Observable<HttpResult<BaseModel>> return type without a cast.
        HttpResult mResultHandler = new HttpResult<>(BaseModel.class);
        // Unlike the other calls, this bypasses NetworkClient and asks HttpWorker directly, built
        // from the application context, with null as the third argument.
        return HttpWorker.getInstance(ContextHolder.getAppContext()).request(param, mResultHandler, null, (byte) 0);
    }

    @URLBuilder.Request(urlKey = "DIALOG_HOMEPAGE", builder = InkeDefaultURLBuilder.class)
    private static class ReqDialogHomeParam extends ParamEntity {

    }

    public static Observable<HttpResult<DialogHomeBean>> fetchDialogHome() {
        return NetworkClient.request(new ReqDialogHomeParam(), new HttpResult(DialogHomeBean.class), (byte) 0);
    }

}
