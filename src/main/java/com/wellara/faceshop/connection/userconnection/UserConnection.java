/*
 * Builds the user long link on top of BaseConnection. It sets the address source, the socket
 * options and the Netty pipeline for each channel. The constructor attaches the retry policy,
 * UaConnectionListener and the trackers. The login callback stores the gid, and sendJson adds that
 * gid to outgoing JSON and sends it through the RequestResponseHandler made by the latest
 * pipeline. Incoming pushes go to UaManager.dispatchJson.
 */
package com.wellara.faceshop.connection.userconnection;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralmevia.common.network.api.ApiUrlManager;
import com.wellara.faceshop.connection.config.ConnTimeouts;
import com.wellara.faceshop.connection.config.UaHostCache;
import com.wellara.faceshop.connection.core.BaseConnection;
import com.wellara.faceshop.connection.core.BusJson;
import com.wellara.faceshop.connection.core.MessageListener;
import com.wellara.faceshop.connection.core.addr.RemoteSocketAddr;
import com.wellara.faceshop.connection.core.handler.FrameDecoder;
import com.wellara.faceshop.connection.core.handler.PacketEncoder;
import com.wellara.faceshop.connection.core.handler.heartbeat.PongHandler;
import com.wellara.faceshop.connection.core.handler.handshake.HandshakeHandler;
import com.wellara.faceshop.connection.core.handler.login.LoginHandler;
import com.wellara.faceshop.connection.core.handler.login.LoginResult;
import com.wellara.faceshop.connection.core.handler.ua.PushMessageHandler;
import com.wellara.faceshop.connection.core.handler.ua.RequestResponseHandler;
import com.wellara.faceshop.connection.core.primitives.UInt16;
import com.wellara.faceshop.connection.core.primitives.UInt32;
import com.wellara.faceshop.connection.core.protocol.InkeProtocolMessage;
import com.wellara.faceshop.connection.core.protocol.ProtocolConstants;
import com.wellara.faceshop.connection.core.support.Actions;
import com.wellara.faceshop.connection.core.support.JsonUtils;
import com.wellara.faceshop.connection.userconnection.validate.CryptoChallengeHandler;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.timeout.ReadTimeoutHandler;
import io.netty.handler.timeout.WriteTimeoutHandler;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 用户长链连接.
 */
public class UserConnection extends BaseConnection {

    /**
     * Written by the login callback and read by senders on other threads, hence volatile. It is
     * null until a login result arrives.
     */
    private volatile String remoteGid;

    /**
     * Replaced each time initPipeline runs, so it always points at the newest channel's handler.
     * It is read and written only through the synchronized methods below.
     */
    private RequestResponseHandler context;

    UserConnection(UInt32 uid) {
        super(uid);
        // 重连接管.
        addListener(new UaRetryPolicy(this));
        // Listeners are added before the trackers, and the retry policy receives this connection
        // so it can call reconnect on it.
        addListener(new UaConnectionListener(this));
        // 埋点收集管道.
        new UaTrackers().register(this);
    }

    @Override
    protected RemoteSocketAddr resolveAddress() {
        return UaHostCache.getUaHost();
    }

    @Override
    protected void configureBootstrap(Bootstrap o) {
        o.option(ChannelOption.TCP_NODELAY, true);
        o.option(ChannelOption.SO_KEEPALIVE, true);
        int timeoutInSec = ConnTimeouts.getUaTimeout();
        // The config gives seconds and Netty wants milliseconds, so 10 becomes 10000.
        o.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, timeoutInSec * 1000);
    }

    @Override
    protected void initPipeline(ChannelPipeline o) {
        // The same handshake instance creates the decrypt handler, so decryption can use what the
        // handshake set up.
        HandshakeHandler hs = new HandshakeHandler(messageType, ProtocolConstants.Commands.HANDSHAKE);
        // Handler order matters. Frames are split by the decoder, the handshake reply gives the key
        // for decryption, then identity is checked, then login, then push and request handling.
        o.addLast("write-time-out", new WriteTimeoutHandler(5, TimeUnit.SECONDS))
         .addLast("encoder", new PacketEncoder())
         .addLast("decoder", new FrameDecoder())
         .addLast("handshake", hs)
         .addLast("decrypt", hs.newDecryptHandler())
         .addLast("validate-identity", new CryptoChallengeHandler())
         .addLast("login", new LoginHandler(loginSession(), messageType, new Action1() {
             @Override
             public void call(Object o) {
                 // The cast relies on LoginHandler passing a LoginResult to this action.
                 applyLoginResult((LoginResult) o);
             }

             public void applyLoginResult(LoginResult lhs) {
                 // 登录完成后保存 gid.
                 setGid(lhs.groupId);
             }
         }))
         .addLast("single-push-handler", new PushMessageHandler(Actions.safeAction1(new Action1() {
             @Override
             public void call(Object o) {
                 // The cast relies on PushMessageHandler passing an InkeProtocolMessage. The
                 // wrapper comes from Actions.safeAction1.
                 applyPush((InkeProtocolMessage) o);
             }

             public void applyPush(InkeProtocolMessage msg) {
                 UaManager.dispatchJson(msg);
             }
         })))
         .addLast("message-sender", newRequestHandler())
         .addLast("heartbeat", new PongHandler(messageType, 120))
         .addLast("read-time-out", new ReadTimeoutHandler(140, TimeUnit.SECONDS))
         .addLast("connection-state-change-aware", createChannelHandler());
    }

    // 登录包所需的会话参数: the session as the JSON object LoginHandler sends.
    private String loginSession() {
        // Produces {"session": <session>} from the session held by ApiUrlManager.
        return JsonUtils.mapToJsonObject(Collections.singletonMap("session", ApiUrlManager.getInstance().getSession())).toString();
    }

    public void setGid(String gid) {
        remoteGid = gid;
    }

    public String getGid() {
        return remoteGid;
    }

    private synchronized RequestResponseHandler newRequestHandler() {
        // The assignment and the return happen under one lock, so currentRequestHandler never sees
        // a half-published handler.
        return context = new RequestResponseHandler(messageType);
    }

    private synchronized RequestResponseHandler currentRequestHandler() {
        return context;
    }

    /**
     * 对远程发送json数据.
     *
     * @param cmd      要传递的命令类型.
     * @param json     要传递的消息体.
     * @param listener 要传递的回调.
     */
    public void sendJson(@NonNull UInt16 cmd, @NonNull String json, @Nullable MessageListener listener) {
        // While disconnected, the message is dropped after starting a reconnect and the listener
        // is not called from here.
        if (!isConnected()) {
            reconnect();
            return;
        }
        RequestResponseHandler handler = currentRequestHandler();
        // Null only before the first pipeline build; the message is then dropped silently.
        if (handler == null) {
            // pipeline 尚未初始化.
            return;
        }
        String target = appendGid(json);
        // Null means the json could not be parsed, so nothing is sent.
        if (target == null) return;
        handler.send(cmd, JsonUtils.toUtf8Bytes(target), listener);
    }

    private String appendGid(String json) {
        try {
            JSONObject real = new JSONObject(json);
            // Before login getGid() is null, and org.json's put with a null value removes the key
            // rather than writing null.
            real.put("gid", getGid());
            return BusJson.encodeBusMessage(messageType, real);
        } catch (JSONException e) {
            // 加入 gid 失败时按原 json 编码.
            try {
                // If the original json does not parse either, this parse throws too and null is
                // returned.
                return BusJson.encodeBusMessage(messageType, new JSONObject(json));
            } catch (JSONException ignored) {
                return null;
            }
        }
    }

    @Override
    public String toString() {
        // The value labelled uid here is messageType.
        return "UserConnection{" + "isChannelActive=" + isConnected() + ",gid=" + getGid() + ", uid=" + messageType + ", remoteSocketAddr=" + remoteAddr + '}';
    }
}
