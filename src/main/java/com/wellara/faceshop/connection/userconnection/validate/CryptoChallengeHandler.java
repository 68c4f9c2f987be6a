/*
 * Netty inbound handler that answers a server challenge. When a message carries the challenge
 * command, its bus-encoded JSON is parsed into a CryptoMessage, and CryptoUtil is initialised with
 * the challenge's time, key and runcode. The current API URL is then signed, and a reply holding
 * the uid and the signature is written back under the response command. Every message, challenge
 * or not, is then passed to the next pipeline handler.
 */
package com.wellara.faceshop.connection.userconnection.validate;

import com.ralmevia.common.network.api.ApiUrlManager;
import com.ralmevia.common.user.UserManager;
import com.wellara.faceshop.connection.core.BusJson;
import com.wellara.faceshop.connection.core.SequenceGenerator;
import com.wellara.faceshop.connection.core.handler.Stoppable;
import com.wellara.faceshop.connection.core.primitives.UInt16;
import com.wellara.faceshop.connection.core.primitives.UInt32;
import com.wellara.faceshop.connection.core.protocol.InkeProtocolMessage;
import com.wellara.faceshop.connection.core.protocol.ProtocolConstants;
import com.meelive.ingkee.base.utils.ContextHolder;
import com.meelive.ingkee.base.utils.json.JsonHelper;
import com.meelive.ingkee.seven.CryptoUtil;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class CryptoChallengeHandler extends SimpleChannelInboundHandler implements Stoppable {
    /**
     * Command code compared with each incoming message's cmd to recognise a challenge.
     */
    private static final UInt16 challengeCommand = UInt16.newArrayOf(20483);
    /**
     * Command code stamped on the reply this handler writes.
     */
    private static final UInt16 responseCommand = UInt16.newArrayOf(20484);

    @Override
    public void stop() {

    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {
        // The cast assumes an earlier pipeline stage already decoded frames into
        // InkeProtocolMessage; any other type throws ClassCastException here.
        handleChallenge(ctx, (InkeProtocolMessage) msg);
    }

    protected void handleChallenge(final ChannelHandlerContext ctx, final InkeProtocolMessage msg) throws Exception {
        if (challengeCommand.equals(msg.cmd)) {
            // A failure in parsing, signing or writing is only printed, so a bad challenge gets no
            // reply but the message still goes on down the pipeline.
            try {
                CryptoMessage cryptoMessage = parseMessage(msg);
                byte[] body = buildResponseBody(cryptoMessage);
                InkeProtocolMessage message = new InkeProtocolMessage();
                message.basic = ProtocolConstants.BasicFlags.BASIC_OFF;
                message.rescode = ProtocolConstants.OpCodes.OP_ZERO;
                // Each reply takes a fresh number from the shared sequence generator.
                message.seq = SequenceGenerator.nextSequence();
                message.uid = UInt32.of(UserManager.getSingleton().getUid());
                message.cmd = responseCommand;
                message.body = body;
                // The length field is taken from the encoded body, so it matches the bytes
                // actually sent.
                message.bodyLength = UInt16.newArrayOf(message.body.length);
                ctx.writeAndFlush(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (responseCommand.equals(msg.cmd)) {
        }
        // Forwarding here lets later handlers see challenge messages as well as all others.
        ctx.fireChannelRead(msg);
    }

    private CryptoMessage parseMessage(InkeProtocolMessage msg) {
        // Takes element 0 of the JSON array decoded from the bus payload; optString returns a
        // default instead of throwing when that element is missing.
        String jsonString = BusJson.parseJsonArray(BusJson.extractBusBuf(msg)).optString(0);
        return JsonHelper.fromJson(jsonString, CryptoMessage.class);
    }

    private byte[] buildResponseBody(CryptoMessage message) {
        // CryptoUtil is a shared singleton, so this init sets the state that the sign call below,
        // and any later one, works from; it must run first.
        CryptoUtil.getInstance().init(ContextHolder.getContext(), message.time, message.key, message.runcode);
        String url = ApiUrlManager.getInstance().getUrl();
        // Signs the current API URL with an empty second argument; the result is sent as the
        // reply's sign field.
        String sign = CryptoUtil.getInstance().sign(url, "");
        JSONObject json = new JSONObject();
        try {
            json.put("uid", UserManager.getSingleton().getUid());
            json.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON is wrapped in the bus encoding, keyed by the same uid that is written into the
        // message header.
        return BusJson.encodeBusBytes(UInt32.of(UserManager.getSingleton().getUid()), json);
    }
}
