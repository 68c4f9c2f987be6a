/*
 * Mutable message of the binary protocol: a 20-byte header followed by a body of bodyLength bytes.
 * Fields start with defaults (mark 9, version 2, command 16387, session 50000) and callers
 * overwrite them. validate checks the mark and that the body matches its declared length, and
 * getTotalSize gives the framed length.
 */
package com.wellara.faceshop.connection.core.protocol;

import com.wellara.faceshop.connection.core.primitives.UInt16;
import com.wellara.faceshop.connection.core.primitives.UInt32;
import com.wellara.faceshop.connection.core.primitives.UInt8;
import com.meelive.ingkee.base.utils.guava.Preconditions;

import java.util.Arrays;

public final class InkeProtocolMessage {
    public static final int LEGACY_HEADER_SIZE = 18;
    public static final int PROTOCOL_VERSION_SIZE = 2;
    public static final int HEADER_SIZE = LEGACY_HEADER_SIZE + PROTOCOL_VERSION_SIZE;
    /**
     * 1024 * 1024 = 1048576 bytes.
     */
    public static final int MAX_BODY_SIZE = 1024 * 1024;
    public static final UInt8 MARK_DEFAULT = UInt8.of(9);
    /**
     * A shared zero-length default that matches bodyLength 0, so a new message passes validate.
     */
    public static final byte[] EMPTY_BODY = new byte[0];
    /**
     * 标识，固定为 0x09
     */
    public UInt8 mark = MARK_DEFAULT;
    /**
     * 协议版本对应的 version
     */
    public UInt16 version = ProtocolConstants.Versions.VERSION_2;
    /**
     * 基础标志
     */
    public UInt8 basic = ProtocolConstants.BasicFlags.BASIC_OFF;
    /**
     * command
     */
    public UInt16 cmd = ProtocolConstants.Commands.CMD_16387;
    /**
     * seq 序号
     */
    public UInt16 seq = UInt16.newArrayOf(0);
    /**
     * 用户 id
     */
    public UInt32 uid = UInt32.of(0L);
    /**
     * session id
     */
    public UInt32 session = UInt32.of(50000L);
    /**
     * 返回码
     */
    public UInt16 rescode = UInt16.newArrayOf(0);
    /**
     * body 的长度，没有时为 0
     */
    public UInt16 bodyLength = UInt16.newArrayOf(0);
    /**
     * 主体数据
     */
    public byte[] body = EMPTY_BODY;

    /**
     * Not part of the header and not counted by getTotalSize; it appears only in toString.
     */
    public String text = "";

    public void validate() {
        Preconditions.checkState(mark.equals(MARK_DEFAULT));
        Preconditions.checkState(bodyLength.getValue() >= 0);
        // body and bodyLength must be kept in step by whoever sets them; a 5-byte body needs
        // bodyLength 5.
        Preconditions.checkState(body.length == this.bodyLength.getValue());
    }

    public int getTotalSize() {
        // For example, bodyLength 100 gives 120.
        return this.bodyLength.getValue() + HEADER_SIZE;
    }

    @Override
    public String toString() {
        // The body is printed in full, byte by byte.
        return "InkeProtocolMessage{" +
                "mark=" + mark +
                ", seq=" + seq +
                ", cmd=" + cmd +
                ", uid=" + uid +
                ", text=" + text +
                ", bodyLength=" + bodyLength +
                ", rescode=" + rescode +
                ", version=" + version +
                ", basic=" + basic +
                ", session=" + session +
                ", body=" + Arrays.toString(body) +
                '}';
    }
}
