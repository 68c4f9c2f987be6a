/*
 * Runs the key exchange for a Netty channel and supplies the handlers that decrypt, encrypt and
 * decompress later message bodies. When the channel becomes active it writes a request whose body
 * is RSA-encrypted and holds a fresh nonce, then starts a two-second timer. The response with the
 * matching command is decrypted with that nonce, and the key it carries builds the RC4 cipher that
 * the inner handlers share. Result codes for an expired RC4 key, a reload or an expired RSA key
 * trigger a new request; for the RSA case the server's new public key is saved first. stop()
 * cancels the timer and drops the cipher.
 */
package com.wellara.faceshop.connection.core.handler.handshake;

import android.util.Log;

import com.wellara.faceshop.connection.core.SequenceGenerator;
import com.wellara.faceshop.connection.core.crypto.Rc4Codec;
import com.wellara.faceshop.connection.core.crypto.RsaKeyStore;
import com.wellara.faceshop.connection.core.handler.Stoppable;
import com.wellara.faceshop.connection.core.handler.ua.UaMsgParseFailEvent;
import com.wellara.faceshop.connection.core.primitives.UInt16;
import com.wellara.faceshop.connection.core.primitives.UInt32;
import com.wellara.faceshop.connection.core.protocol.InkeProtocolMessage;
import com.wellara.faceshop.connection.core.protocol.ProtocolConstants;
import com.meelive.ingkee.base.utils.compress.CompressUtils;
import com.meelive.ingkee.base.utils.crypto.CipherUtils;
import com.meelive.ingkee.base.utils.log.Logger;
import com.meelive.ingkee.base.utils.rx.RxExecutors;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandler;
import io.netty.channel.ChannelOutboundHandler;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.util.ReferenceCountUtil;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.functions.Action0;

/**
 * 「握手」处理器
 */
public class HandshakeHandler extends SimpleChannelInboundHandler<InkeProtocolMessage>
        implements Stoppable {
    /**
     * 握手请求使用的命令号
     */
    private final UInt16 version;
    /**
     * Value put in each request's uid field and also handed to HandshakeRequest, which builds the
     * token from it.
     */
    private final UInt32 clientParams;
    /**
     * 到服务器的加密器
     */
    private Rc4Codec cipher;
    /**
     * 随机字符串
     */
    private String nonce;
    /**
     * 超时控制器
     */
    private Subscription timeoutSubscription;

    public HandshakeHandler(UInt32 clientParams, UInt16 version) {
        super(InkeProtocolMessage.class);
        this.clientParams = clientParams;
        this.version = version;
    }

    /**
     * The handshake starts as soon as the connection is up, after the superclass has passed the
     * active event on.
     */
    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        sendHandshake(ctx);
    }

    /**
     * The result-code checks run on every message, not only the handshake response, so any message
     * can force a new handshake. Each check is independent, and the message still continues down
     * the pipeline afterwards unless the failure branch throws.
     */
    protected void handleMessage(ChannelHandlerContext ctx, InkeProtocolMessage msg) throws Exception {
        if (msg.rescode.equals(ProtocolConstants.OpCodes.RC4_EXPIRED)) {
            Logger.warn(true, "RC4 过期了，重新握手更新", new Object[]{msg});
            sendHandshake(ctx);
        }
        if (msg.rescode.equals(ProtocolConstants.OpCodes.NEED_RELOAD)) {
            Logger.warn(true, "channelRead0: 需要重新握手 并且需要 登陆时带上 reload 标志", new Object[]{msg});
            sendHandshake(ctx);
        }
        if (msg.rescode.equals(ProtocolConstants.OpCodes.RSA_EXPIRED)) {
            // The body is decrypted with the nonce of the most recent request, so it must still
            // match the request this message answers.
            String json =  com.wellara.faceshop.connection.core.support.JsonUtils.fromUtf8Bytes(CipherUtils.decrypt(msg.body, nonce));
            Logger.info(true, "握手 RSA过期 json：%s", new Object[]{json});
            // 公钥
            HandshakeUtils.PublicKeyInfo pinfo = HandshakeUtils.PublicKeyInfo.parse(json);
            Logger.info(true, "本地的rsa过期了，新的rsa: %s", new Object[]{pinfo});
            // Saved before re-sending so the request built next reads the updated key store.
            RsaKeyStore.savePublicKey(pinfo.connectionId.getValue(), pinfo.publicKey);

            // 重新握手
            sendHandshake(ctx);
        }

        // A message whose command equals the request command is the handshake response.
        if (version.equals(msg.cmd)) {
            // 握手响应
            finishHandshake();
            if (!msg.rescode.equals(ProtocolConstants.OpCodes.SUCCESS)) {
                Logger.info(true, "握手失败了，重新建立链接", new Object[0]);
                ctx.fireUserEventTriggered(new HandshakeFailEvent(msg));
                // Thrown after the event so listeners see the failure first. Netty then routes the
                // exception to exceptionCaught, and this message is not passed on.
                throw new HandshakeFailedException("handshake failed");
            }

            String body = com.wellara.faceshop.connection.core.support.JsonUtils.fromUtf8Bytes(CipherUtils.decrypt(msg.body, nonce));
            HandshakeUtils.KeyResponse response = HandshakeUtils.KeyResponse.parse(body);
            // From here on the inner handlers encrypt and decrypt with this key; a later
            // successful handshake replaces it.
            cipher = new Rc4Codec(response.key);
            ctx.fireUserEventTriggered(new HandshakeSuccessEvent());
        }
        ctx.fireChannelRead(msg);
    }



    @Override
    protected void channelRead0(ChannelHandlerContext ctx, InkeProtocolMessage msg) throws Exception {
        this.handleMessage(ctx, msg);
    }

    private void cancelTimeout() {
        if (timeoutSubscription != null && !timeoutSubscription.isUnsubscribed()) {
            timeoutSubscription.unsubscribe();
        }
    }

    /**
     * Replaces any pending timer with one that, two seconds later, reports a
     * HandshakeFailedException through exceptionCaught, unless finishHandshake or stop cancels it
     * first.
     */
    private void scheduleTimeout(final ChannelHandlerContext ctx) {
        cancelTimeout();
        Subscription s = RxExecutors.Computation.delay(new Action0() {
            @Override
            public void call() {
                Logger.info(true, "握手回包超时了！！！", new Object[0]);
                ctx.fireExceptionCaught(new HandshakeFailedException("handshake response timeout"));
            }
        }, 2, TimeUnit.SECONDS);
        synchronized (this) {
            timeoutSubscription = s;
        }
    }

    private void finishHandshake() {
        cancelTimeout();
    }

    /**
     * The request is built first, which also replaces the nonce; then the timer starts and
     * listeners get the start event.
     */
    private void sendHandshake(ChannelHandlerContext ctx) {
        ctx.writeAndFlush(this.buildHandshakeMessage());
        scheduleTimeout(ctx);
        ctx.fireUserEventTriggered(new HandshakeStartEvent());
    }

    // 构建握手请求包
    private InkeProtocolMessage buildHandshakeMessage() {
        // The header carries the request command, the REQUEST result code and a new sequence
        // number; the body is the serialized HandshakeRequest.
        InkeProtocolMessage msg = new InkeProtocolMessage();
        msg.cmd = version;
        msg.rescode = ProtocolConstants.OpCodes.REQUEST;
        msg.uid = clientParams;
        msg.basic = ProtocolConstants.BasicFlags.DEFAULT;
        msg.seq = SequenceGenerator.nextSequence();

        HandshakeUtils.HandshakeRequest request = new HandshakeUtils.HandshakeRequest(clientParams);
        // Kept for decrypting the server's reply; each new request overwrites it.
        nonce = request.nonce;

        // 构建属性部分
        ByteBuf attr = Unpooled.buffer();
        try {
            request.write(attr);
            byte[] bytes = new byte[attr.readableBytes()];
            attr.readBytes(bytes);
            msg.body = bytes;
            // Body length is the byte count of the serialized request.
            msg.bodyLength = UInt16.newArrayOf(bytes.length);
        } finally {
            // The temporary buffer is released even if serialization throws.
            attr.clear();
            ReferenceCountUtil.release(attr);
        }

        return msg;
    }

    public ChannelInboundHandler newDecryptHandler() {
        return new DecryptInboundHandler();
    }

    /**
     * Decrypts bodies into msg.text with the outer handler's cipher. The message is forwarded even
     * when decryption is skipped or fails, with text left as it was.
     */
    class DecryptInboundHandler extends SimpleChannelInboundHandler<InkeProtocolMessage> {
        private final List<UInt16> skipIds = Arrays.asList(
                ProtocolConstants.Commands.CMD_19459,
                ProtocolConstants.Commands.CMD_16387,
                ProtocolConstants.Commands.CMD_19460
        );

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, InkeProtocolMessage msg) throws Exception {
            handleMessage(ctx, msg);
        }

        protected void handleMessage(ChannelHandlerContext ctx, InkeProtocolMessage msg) throws Exception {
            decryptMessage(ctx, msg);
            ctx.fireChannelRead(msg);
        }

        private void decryptMessage(ChannelHandlerContext ctx, InkeProtocolMessage msg) {
            UInt16 cmd = msg.cmd;
            // Messages with these commands are left untouched. So are empty bodies, and all
            // messages before a cipher exists or after stop clears it.
            if (skipIds.contains(cmd)) {
                return;
            }
            byte[] rawBytes = msg.body;
            if (rawBytes.length <= 0) {
                return;
            }
            if (cipher == null) {
                return;
            }

            try {
                msg.text = cipher.decryptToString(rawBytes);
            } catch (Exception ex) {
                Logger.error("消息解密失败", msg, Log.getStackTraceString(ex));
                // The failure is reported as an event instead of thrown, so the message still
                // moves on.
                ctx.fireUserEventTriggered(new DecryptFailEvent(msg, ex));
                Logger.error(true, "消息解密失败", new Object[]{msg, Log.getStackTraceString(ex)});
            }
        }
    }

    public ChannelOutboundHandler newEncryptHandler() {
        return new EncryptOutboundHandler();
    }

    /**
     * Encrypts the bodies of outgoing protocol messages in place before the write. Other object
     * types and the listed commands pass through unchanged.
     */
    class EncryptOutboundHandler extends ChannelOutboundHandlerAdapter {
        private final List<UInt16> plainIds = Arrays.asList(
                ProtocolConstants.Commands.CMD_16387,
                ProtocolConstants.Commands.CMD_19459
        );

        @Override
        public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
            if (msg instanceof InkeProtocolMessage) {
                InkeProtocolMessage message = (InkeProtocolMessage) msg;
                UInt16 cmd = message.cmd;
                if (!plainIds.contains(cmd)) {
                    byte[] rawBytes = message.body;
                    message.body = cipher.encrypt(rawBytes);
                }
            }
            super.write(ctx, msg, promise);
        }
    }

    public ChannelInboundHandler newDecompressHandler() {
        return new DecompressInboundHandler();
    }

    /**
     * Decompresses bodies and decodes them as UTF-8 into msg.text, skipping the same three
     * commands and empty bodies. Failures raise UaMsgParseFailEvent, and the message is still
     * forwarded.
     */
    class DecompressInboundHandler extends SimpleChannelInboundHandler<InkeProtocolMessage> {
        private final List<UInt16> skipIds = Arrays.asList(ProtocolConstants.Commands.CMD_19459,
                ProtocolConstants.Commands.CMD_16387, ProtocolConstants.Commands.CMD_19460);

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, InkeProtocolMessage msg) throws Exception {
            handleMessage(ctx, msg);
        }

        protected void handleMessage(ChannelHandlerContext ctx, InkeProtocolMessage msg) throws Exception {
            decompressMessage(ctx, msg);
            ctx.fireChannelRead(msg);
        }

        private void decompressMessage(ChannelHandlerContext ctx, InkeProtocolMessage msg) {
            UInt16 cmd = msg.cmd;
            if (skipIds.contains(cmd)) {
                return;
            }
            byte[] rawBytes = msg.body;
            if (rawBytes.length <= 0) {
                return;
            }
            try {
                byte[] plainBytes = CompressUtils.decompress(rawBytes);
                msg.text = com.wellara.faceshop.connection.core.support.JsonUtils.fromUtf8Bytes(plainBytes);
            } catch (Exception ex) {
                Logger.warn(true, "消息解压失败：", new Object[]{msg, Log.getStackTraceString(ex)});
                ctx.fireUserEventTriggered(new UaMsgParseFailEvent(msg, ex));
            }
        }
    }

    /**
     * After stop, the decrypt handler passes bodies through unchanged until a new handshake
     * succeeds.
     */
    @Override
    public void stop() {
        cancelTimeout();
        // 清空RC4
        this.cipher = null;
    }
}
