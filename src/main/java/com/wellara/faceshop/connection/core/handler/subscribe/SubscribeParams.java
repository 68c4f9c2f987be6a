/*
 * Builds the binary body of a subscribe request: a two-byte action followed by domain, group,
 * topic and live id, each written as a two-byte length and then its UTF-8 bytes. The topic is
 * "topic_" plus the last two characters of the live id, while domain and group keep their fixed
 * defaults.
 */
package com.wellara.faceshop.connection.core.handler.subscribe;

import com.wellara.faceshop.connection.core.primitives.UInt16;
import com.wellara.faceshop.connection.core.support.JsonUtils;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public final class SubscribeParams {
    private String domain = "domain";
    private String group = "group";
    private String topic = "";
    private String liveId;

    public static SubscribeParams fromLiveId(String liveId) {
        SubscribeParams params = new SubscribeParams();
        params.liveId = liveId;
        params.topic = "topic_" + topicSuffix(liveId);
        return params;
    }

    /**
     * @param liveId liveId
     * @return liveId末尾两位，不足两位时返回整个liveId
     */
    private static String topicSuffix(String liveId) {
        // A null liveId throws NullPointerException here. For example, "7" yields "7" and "12345"
        // yields "45".
        int len = liveId.length();
        if (len <= 2) {
            return liveId;
        }

        return liveId.substring(len - 2, len);
    }

    static byte[] encode(UInt16 action, SubscribeParams params) {
        byte[] domainBytes = JsonUtils.toUtf8Bytes(params.domain);
        UInt16 domainLen = UInt16.newArrayOf(domainBytes.length);

        byte[] groupBytes = JsonUtils.toUtf8Bytes(params.group);
        UInt16 groupLen = UInt16.newArrayOf(groupBytes.length);

        byte[] topicBytes = JsonUtils.toUtf8Bytes(params.topic);
        UInt16 topicLen = UInt16.newArrayOf(topicBytes.length);

        byte[] liveIdBytes = JsonUtils.toUtf8Bytes(params.liveId);
        UInt16 liveIdLen = UInt16.newArrayOf(liveIdBytes.length);

        // 10 = action plus four length prefixes, two bytes each
        int bodyLen = domainLen.getValue() + groupLen.getValue() + topicLen.getValue() + liveIdLen
                .getValue() + 10;
        // array() returns the whole backing array, so this capacity must equal the bytes written.
        // If the writes outgrew it, Netty would enlarge the buffer and array() would return
        // trailing bytes that were never written. Example for live id "12345": 6 + 5 + 8 + 5 + 10
        // = 34 bytes.
        ByteBuf buf = Unpooled.buffer(bodyLen);
        action.writeTo(buf);

        domainLen.writeTo(buf);
        buf.writeBytes(domainBytes);

        groupLen.writeTo(buf);
        buf.writeBytes(groupBytes);

        topicLen.writeTo(buf);
        buf.writeBytes(topicBytes);

        liveIdLen.writeTo(buf);
        buf.writeBytes(liveIdBytes);

        byte[] bytes = buf.array();
        buf.release();
        return bytes;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SubscribeParams{");
        sb.append("domain='").append(domain).append('\'');
        sb.append(", group='").append(group).append('\'');
        sb.append(", topic='").append(topic).append('\'');
        sb.append(", liveid='").append(liveId).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
