/*
 * Builds request parameter objects for four live-room endpoints and passes each to
 * NetworkClient.request with a DataResponse bound to the expected model class, returning the
 * resulting Observable to the caller. Each private nested ParamEntity subclass carries a
 * URLBuilder.Request annotation that ties it to a URL key and to InkeDefaultURLBuilder, and its
 * fields hold the values for that request. The public methods only copy their arguments into a
 * fresh parameter object, so they keep no state between calls.
 */
package com.wellara.faceshop.room.manager;

import com.ralmevia.common.network.NetworkClient;
import com.ralmevia.common.network.builder.InkeDefaultURLBuilder;
import com.wellara.faceshop.room.model.LiveInfosModel;
import com.wellara.faceshop.room.model.LiveStatModel;
import com.wellara.faceshop.room.model.LiveUsersResultModel;
import com.wellara.faceshop.share.ShareInfoList;
import com.meelive.ingkee.network.builder.URLBuilder;
import com.meelive.ingkee.network.http.ResponseListener;
import com.meelive.ingkee.network.http.param.ParamEntity;
import com.meelive.ingkee.network.http.response.DataResponse;

import rx.Observable;

public class LiveNetManager {
    public static Observable<DataResponse<LiveUsersResultModel>> getLiveUsers(ResponseListener<DataResponse<LiveUsersResultModel>> listener, String liveId, int start, int count, boolean noCache) {
        GetLiveUsersReq param = new GetLiveUsersReq();
        param.id = liveId;
        param.start = start;
        param.count = count;
        // nocache is an int flag: it stays at its field default of 0 unless the caller asks to
        // bypass the cache, and then it becomes 1.
        if (noCache) {
            param.nocache = 1;
        }
        // The raw DataResponse is built from the model class so the response can be parsed into
        // LiveUsersResultModel. The listener is passed through unchanged and may be null, as other
        // methods here show.
        return NetworkClient.request(param, new DataResponse(LiveUsersResultModel.class), listener, (byte) 0);
    }

    public static Observable<DataResponse<ShareInfoList>> getShareInfo(String scene, int anchor_id, int live_id, long goods_id) {
        GetShareInfoReq param = new GetShareInfoReq();
        param.scene = scene;
        param.anchor_id = anchor_id;
        param.live_id = live_id;
        param.goods_id = goods_id;
        // No listener is passed here, so callers get the result only by subscribing to the
        // returned Observable.
        return NetworkClient.request(param, new DataResponse(ShareInfoList.class), null, (byte) 0);
    }

    public static Observable<DataResponse<LiveInfosModel>> getLiveInfos(ResponseListener<DataResponse<LiveInfosModel>> listener, String id) {
        LiveInfosRequestParam param = new LiveInfosRequestParam();
        param.id = id;
        return NetworkClient.request(param, new DataResponse(LiveInfosModel.class), listener, (byte) 0);
    }

    public static Observable<DataResponse<LiveStatModel>> getLiveStat(ResponseListener<DataResponse<LiveStatModel>> listener, String id, String url, String live_type, int multi) {
        LiveStatReq param = new LiveStatReq();
        param.id = id;
        param.url = url;
        param.live_type = live_type;
        param.multi = multi;
        return NetworkClient.request(param, new DataResponse(LiveStatModel.class), listener, (byte) 0);
    }

    @URLBuilder.Request(urlKey = "LIVE_INFOS", builder = InkeDefaultURLBuilder.class)
    private static class LiveInfosRequestParam extends ParamEntity {
        String id;
        /**
         * Set to 1 by the constructor for every LIVE_INFOS request, and no public method changes
         * it.
         */
        int multiaddr;

        private LiveInfosRequestParam() {
            this.multiaddr = 1;
        }
    }

    @URLBuilder.Request(urlKey = "SHARE_INFO", builder = InkeDefaultURLBuilder.class)
    private static class GetShareInfoReq extends ParamEntity {
        public int anchor_id;
        public long goods_id;
        public int live_id;
        public String scene;

        private GetShareInfoReq() {
        }
    }

    @URLBuilder.Request(urlKey = "LIVE_USERS", builder = InkeDefaultURLBuilder.class)
    private static class GetLiveUsersReq extends ParamEntity {
        int count;
        String id;
        /**
         * Holds 0 unless getLiveUsers sets it to 1.
         */
        int nocache = 0;
        int start;

        private GetLiveUsersReq() {
        }
    }

    @URLBuilder.Request(urlKey = "LIVE_STAT", builder = InkeDefaultURLBuilder.class)
    private static class LiveStatReq extends ParamEntity {
        String id;
        String live_type;
        int multi;
        String url;

        private LiveStatReq() {
        }
    }
}
