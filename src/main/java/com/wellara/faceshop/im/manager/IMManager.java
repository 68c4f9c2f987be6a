/*
 * Static entry points for instant messaging. requestImToken and requestTargetUserInfo each fill a
 * private ParamEntity subclass and pass it to NetworkClient.request, which returns an Observable
 * typed to parse into a ResultResponse of IMToken or TargetUserModel. The Request annotation on
 * each parameter class names its URL key (USER_TOKEN_GET or MESSAGE_USER_INFO) and
 * InkeDefaultURLBuilder as the builder. startPrivateConversation goes straight to the RongIM
 * singleton with the PRIVATE conversation type and the given user id as the target.
 */
package com.wellara.faceshop.im.manager;

import android.content.Context;

import com.ralmevia.common.network.NetworkClient;
import com.ralmevia.common.network.builder.InkeDefaultURLBuilder;
import com.wellara.faceshop.im.model.IMToken;
import com.wellara.faceshop.im.model.TargetUserModel;
import com.meelive.ingkee.network.http.response.ResultResponse;
import com.meelive.ingkee.network.http.param.ParamEntity;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import rx.Observable;

public class IMManager {

	public static Observable<ResultResponse<IMToken>> requestImToken(String name, String portrait) {
		ReqTokenParam param = new ReqTokenParam();
		param.name = name;
		param.portrait = portrait;
		return NetworkClient.request(param, new ResultResponse<>(IMToken.class), (byte) 0);
	}

	public static Observable<ResultResponse<TargetUserModel>> requestTargetUserInfo(String id) {
		ReqTargetUserInfoParam param = new ReqTargetUserInfoParam();
		param.id = id;
		return NetworkClient.request(param, new ResultResponse<>(TargetUserModel.class), (byte) 0);
	}

	public static void startPrivateConversation(Context context, String userId, String title) {
		RongIM.getInstance().startConversation(context, Conversation.ConversationType.PRIVATE, userId, title);
	}

	@com.meelive.ingkee.network.builder.URLBuilder.Request(urlKey = "USER_TOKEN_GET", builder = InkeDefaultURLBuilder.class)
	private static class ReqTokenParam extends ParamEntity {
		public String name;
		public String portrait;
	}

	@com.meelive.ingkee.network.builder.URLBuilder.Request(urlKey = "MESSAGE_USER_INFO", builder = InkeDefaultURLBuilder.class)
	private static class ReqTargetUserInfoParam extends ParamEntity {
		public String id;
	}
}
