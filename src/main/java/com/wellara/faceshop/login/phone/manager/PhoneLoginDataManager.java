/*
 * Builds the network requests for phone login and code login, and returns each one as an rx
 * Observable for the caller to subscribe to. Each request method fills a private ParamEntity
 * subclass whose @URLBuilder.Request annotation names the url key. It then passes that object to
 * NetworkClient.sendRequest together with a ModelResponse typed to the expected model. The manager
 * has no fields besides its single instance, so the calls need no particular order.
 */
package com.wellara.faceshop.login.phone.manager;

import com.ralmevia.common.network.config.NetworkConfig;
import com.ralmevia.common.network.NetworkClient;
import com.ralmevia.common.network.builder.InkeDefaultURLBuilder;
import com.ralmevia.common.user.entity.LoginResultEntity;
import com.wellara.faceshop.login.phone.entity.ShortCodeModel;
import com.wellara.faceshop.profile.model.UserProfileModel;
import com.wellara.faceshop.profile.model.manager.UserProfileNetManager;
import com.meelive.ingkee.network.builder.URLBuilder;
import com.meelive.ingkee.network.http.response.ModelResponse;
import com.meelive.ingkee.network.http.param.ParamEntity;

import rx.Observable;

/**
 * Description : 电话登录数据持有类
 */
public class PhoneLoginDataManager {

    /**
     * SMS code request, sent under the PHONE_CODE_SEND url key; each of its four fields comes
     * straight from an argument of requestSmsCode.
     */
    @URLBuilder.Request(urlKey = "PHONE_CODE_SEND", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqSmsCodeParam extends ParamEntity {
        public String phone;
        public String region;
        public String secret;
        public String source;
    }

    /**
     * Phone login request; its request_id has the same name as the field of the ShortCodeModel
     * that requestSmsCode yields.
     */
    @URLBuilder.Request(urlKey = "ACCOUNT_PHONE_LOGIN", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqLoginParam extends ParamEntity {
        public String phone;
        public String request_id;
        public String code;
        public String secret;
        public String dev_name;
    }

    /**
     * Code login request; loginByPlatform sets only platform, code and secret, so visitor_id stays
     * 0 and dev_name stays null.
     */
    @URLBuilder.Request(urlKey = "ACCOUNT_CODE_LOGIN", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqPlatformLoginParam extends ParamEntity {
        public int visitor_id;
        public String code;
        public String secret;
        public String dev_name;
        public String platform;
    }

    /**
     * Created eagerly, and the private constructor leaves getInstance as the only way to reach it.
     */
    private final static PhoneLoginDataManager instance = new PhoneLoginDataManager();

    public static PhoneLoginDataManager getInstance() {
        return instance;
    }

    private PhoneLoginDataManager() {

    }

    //请求短信验证码
    public Observable<ModelResponse<ShortCodeModel>> requestSmsCode(String region, String phone, String secret, String source) {
        ReqSmsCodeParam param = new ReqSmsCodeParam();
        param.region = region;
        param.phone = phone;
        param.secret = secret;
        param.source = source;
        // All three request methods here pass the same trailing (byte) 0.
        return NetworkClient.sendRequest(param, new ModelResponse<ShortCodeModel>(ShortCodeModel.class), (byte) 0);
    }

    //电话登录
    public Observable<ModelResponse<LoginResultEntity>> loginByPhone(String phone, String request_id, String code, String secret) {
        ReqLoginParam param = new ReqLoginParam();
        param.phone = phone;
        param.request_id = request_id;
        param.code = code;
        param.secret = secret;

        // Read from the global NetworkConfig.deviceName at call time instead of taken from an
        // argument.
        param.dev_name = NetworkConfig.deviceName;
        return NetworkClient.sendRequest(param, new ModelResponse<LoginResultEntity>(LoginResultEntity.class), (byte) 0);
    }

    //用户个人资料
    public Observable<com.meelive.ingkee.network.http.result.HttpResult<UserProfileModel>> getUserProfile() {
        // Delegates to UserProfileNetManager, so the result is an HttpResult rather than a
        // ModelResponse.
        return UserProfileNetManager.fetchSelfProfile();
    }

    public Observable<ModelResponse<LoginResultEntity>> loginByPlatform(String platform, String code, String secret) {
        ReqPlatformLoginParam param = new ReqPlatformLoginParam();
        param.platform = platform;
        param.code = code;
        param.secret = secret;
        return NetworkClient.sendRequest(param, new ModelResponse<LoginResultEntity>(LoginResultEntity.class), (byte) 0);
    }

}
