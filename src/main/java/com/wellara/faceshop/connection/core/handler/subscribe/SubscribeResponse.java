/*
 * Decodes a subscribe reply body: a two-byte stat followed by domain, group, topic and live id,
 * each read as a two-byte length and then that many UTF-8 bytes. The lengths are kept in private
 * fields only for toString.
 */
package com.wellara.faceshop.connection.core.handler.subscribe;

import com.wellara.faceshop.connection.core.primitives.UInt16;
import com.wellara.faceshop.connection.core.support.JsonUtils;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public final class SubscribeResponse {
    public UInt16 stat;
    private UInt16 domainLen;
    public String domain;

    private UInt16 groupLen;
    public String group;

    private UInt16 topicLen;
    public String topic;

    private UInt16 liveIdLen;
    public String liveId;

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SubscribeResponse{");
        sb.append("stat=").append(stat);
        sb.append(", domain_len=").append(domainLen);
        sb.append(", domain='").append(domain).append('\'');
        sb.append(", group_len=").append(groupLen);
        sb.append(", group='").append(group).append('\'');
        sb.append(", topic_len=").append(topicLen);
        sb.append(", topic='").append(topic).append('\'');
        sb.append(", liveid_len=").append(liveIdLen);
        sb.append(", liveid='").append(liveId).append('\'');
        sb.append('}');
        return sb.toString();
    }

    static SubscribeResponse parse(byte[] data) {
        SubscribeResponse resp = new SubscribeResponse();

        // copiedBuffer reads from its own copy, so the caller's array is left untouched.
        ByteBuf buf = Unpooled.copiedBuffer(data);
        // The fields must be read in exactly this order, since each length prefix tells how far to
        // read before the next prefix starts.
        resp.stat = UInt16.readFrom(buf);

        resp.domainLen = UInt16.readFrom(buf);
        resp.domain = readString(buf, resp.domainLen);

        resp.groupLen = UInt16.readFrom(buf);
        resp.group = readString(buf, resp.groupLen);

        resp.topicLen = UInt16.readFrom(buf);
        resp.topic = readString(buf, resp.topicLen);

        resp.liveIdLen = UInt16.readFrom(buf);
        resp.liveId = readString(buf, resp.liveIdLen);

        return resp;
    }

    /**
     * readBytes fills tmp's whole writable space, which is exactly len bytes, and throws
     * IndexOutOfBoundsException if fewer remain. A truncated body therefore aborts the parse, and
     * SubscribeHandler does not fire a success event.
     */
    private static String readString(ByteBuf buf, UInt16 len) {
        ByteBuf tmp = Unpooled.buffer(len.getValue());
        buf.readBytes(tmp);
        byte[] bytes = tmp.array();
        tmp.release();
        return JsonUtils.fromUtf8Bytes(bytes);
    }
}
