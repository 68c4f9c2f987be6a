/*
 * Static builders for profile, relation and visitor requests: each fills a parameter object and
 * hands it to NetworkClient as a GET or POST, returning the Observable without subscribing. The
 * uid comes from the UserManager singleton at call time, so profile calls use whichever uid it
 * holds then. Two parameter classes are private here, each annotated with a urlKey and a URL
 * builder class. visitorLogin and fetchFollowings use a four-argument NetworkClient overload with
 * a null argument and byte 1, unlike the other calls.
 */
package com.wellara.faceshop.profile.model.manager;

import com.ralmevia.common.base.BaseModel;
import com.ralmevia.common.network.NetworkClient;
import com.ralmevia.common.network.builder.InkeDefaultURLBuilder;
import com.ralmevia.common.network.client.ClientInfo;
import com.ralmevia.common.user.UserManager;
import com.ralmevia.common.user.entity.VisitorModel;
import com.wellara.faceshop.channel.ChannelManager;
import com.wellara.faceshop.profile.model.UserProfileModel;
import com.wellara.faceshop.profile.model.UserRelationModel;
import com.wellara.faceshop.profile.model.param.ChangeFollowStateParam;
import com.wellara.faceshop.profile.model.param.GetUserRelationParam;
import com.wellara.faceshop.profile.model.param.UserProfileParam;
import com.wellara.faceshop.profile.model.param.UserProfileUpdateParam;
import com.wellara.faceshop.update.util.FileMd5;
import com.meelive.ingkee.network.builder.URLBuilder;
import com.meelive.ingkee.network.http.param.ParamEntity;
import com.meelive.ingkee.network.http.result.HttpResult;

import rx.Observable;

/**
 * 用户个人信息管理，网络部分
 * 1.获取用户信息
 * 2.其他在UserProfileManager
 */
public class UserProfileNetManager {

    /**
     * 用户个人信息更新，type 决定更新昵称还是头像
     */
    public static Observable<HttpResult<UserProfileModel>> updateProfile(String nickname, int gender, String headUrl, int type) {
        // gender is always sent, so a nickname or portrait update also resends the caller's gender
        // value.
        UserProfileUpdateParam param = new UserProfileUpdateParam();
        param.uid = UserManager.getSingleton().getUid();
        param.gender = gender;
        // type 2034 updates the nickname, any other type the portrait
        if (type != 2034) {
            // Only one of portrait or nick is assigned per request; for example type 2034 sets
            // nick and leaves portrait unassigned.
            param.portrait = headUrl;
        } else {
            param.nick = nickname;
        }
        return NetworkClient.post(param, new HttpResult(UserProfileModel.class), (byte) 0);
    }

    /**
     * 只更新性别
     */
    public static Observable<HttpResult<UserProfileModel>> updateGender(int gender) {
        // Same parameter class as updateProfile, but only uid and gender are assigned, so neither
        // nick nor portrait is set.
        UserProfileUpdateParam param = new UserProfileUpdateParam();
        param.uid = UserManager.getSingleton().getUid();
        param.gender = gender;
        return NetworkClient.post(param, new HttpResult(UserProfileModel.class), (byte) 0);

    }

    /**
     * Fetches any user's profile by uid with a GET; fetchSelfProfile calls it with the current
     * uid.
     */
    public static Observable<HttpResult<UserProfileModel>> fetchProfile(int uid) {
        UserProfileParam param = new UserProfileParam();
        param.id = uid;
        Observable<HttpResult<UserProfileModel>> observable = NetworkClient.get(param, new HttpResult(UserProfileModel.class), (byte) 0);
        return observable;
    }

    public static Observable<HttpResult<UserProfileModel>> fetchSelfProfile() {
        return fetchProfile(UserManager.getSingleton().getUid());
    }


    public static Observable<HttpResult<UserRelationModel>> fetchRelation(int shop_id) {
        GetUserRelationParam param = new GetUserRelationParam();
        // shop_id is sent as a string by concatenation with an empty string, so 42 becomes "42",
        // while follow and unfollow send it as an int.
        param.shop_id = shop_id + "";
        Observable<HttpResult<UserRelationModel>> observable = NetworkClient.get(param, new HttpResult(UserRelationModel.class), (byte) 0);
        return observable;
    }

    public static Observable<HttpResult<BaseModel>> followShop(int shop_id) {
        ChangeFollowStateParam param = new ChangeFollowStateParam();
        param.shop_id = shop_id;
        // One parameter class serves both follow and unfollow; only the event string differs.
        param.event = "follow";
        Observable<HttpResult<BaseModel>> observable = NetworkClient.post(param, new HttpResult(BaseModel.class), (byte) 0);
        return observable;
    }

    public static Observable<HttpResult<BaseModel>> unfollowShop(int shop_id) {
        ChangeFollowStateParam param = new ChangeFollowStateParam();
        param.shop_id = shop_id;
        param.event = "unfollow";
        Observable<HttpResult<BaseModel>> observable = NetworkClient.post(param, new HttpResult(BaseModel.class), (byte) 0);
        return observable;
    }


    /**
     * Private parameter type for visitor login whose only field is the secret hash.
     */
    @URLBuilder.Request(urlKey = "ACCOUT_VISITOR_LOGIN", enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class ReqVisitorInfoParam extends ParamEntity {
        public String secret;
    }

    public static Observable<HttpResult<VisitorModel>> visitorLogin() {
        ReqVisitorInfoParam param = new ReqVisitorInfoParam();
        // The secret input joins a fixed prefix, the client id and the client version with #
        // separators, then FileMd5.md5Text hashes it; only the hash is sent.
        String temp = "visitor_login#".concat(ClientInfo.getInstance().getClientId())
                .concat("#").concat(ChannelManager.getClientVersion());


        String tempMd5 = FileMd5.md5Text(temp);
        param.secret = tempMd5;
        Observable<HttpResult<VisitorModel>> observable = NetworkClient.post(param, new HttpResult(VisitorModel.class), null, (byte) 1);
        return observable;
    }


    /**
     * Empty parameter type whose annotation's urlKey is all that identifies the request
     * fetchFollowings sends as a GET.
     */
    @URLBuilder.Request(urlKey = "RELATION_USER_SHOP_FOLLOW_UPDATE", enabled = true, builder = InkeDefaultURLBuilder.class)
    private static class ReqUpdateFollowings extends ParamEntity {

    }

    public static Observable<HttpResult<BaseModel>> fetchFollowings() {

        return NetworkClient.get(new ReqUpdateFollowings(),
                new HttpResult(BaseModel.class), null, (byte) 1);
    }


}
