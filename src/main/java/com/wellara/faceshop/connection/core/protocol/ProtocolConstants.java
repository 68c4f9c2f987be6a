/*
 * Shared protocol values as UInt8 and UInt16 constants: basic flags, command numbers, protocol
 * versions and op codes, each group in its own nested class. Role aliases refer to the same
 * instances as the numeric constants, so either name yields the same object when setting or
 * comparing message fields.
 */
package com.wellara.faceshop.connection.core.protocol;

import com.wellara.faceshop.connection.core.primitives.UInt16;
import com.wellara.faceshop.connection.core.primitives.UInt8;

public class ProtocolConstants {

    public static final class BasicFlags {

        /**
         * Values for the message's basic field; InkeProtocolMessage starts with BASIC_OFF.
         */
        public static final UInt8 BASIC_OFF = UInt8.of(0);
        public static final UInt8 BASIC_ON = UInt8.of(1);
        /**
         * The flag the handshake request carries.
         */
        public static final UInt8 DEFAULT = BASIC_OFF;
    }

    public static final class Commands {

        /**
         * 16387 is also InkeProtocolMessage's default cmd and the HANDSHAKE alias, so a new
         * message carries the handshake command.
         */
        public static final UInt16 CMD_16387 = UInt16.newArrayOf(16387);
        public static final UInt16 CMD_19459 = UInt16.newArrayOf(19459);
        public static final UInt16 CMD_16388 = UInt16.newArrayOf(16388);
        public static final UInt16 CMD_16386 = UInt16.newArrayOf(16386);
        public static final UInt16 CMD_19461 = UInt16.newArrayOf(19461);
        public static final UInt16 CMD_19460 = UInt16.newArrayOf(19460);
        public static final UInt16 CMD_16389 = UInt16.newArrayOf(16389);
        public static final UInt16 CMD_45057 = UInt16.newArrayOf(45057);
        public static final UInt16 CMD_16390 = UInt16.newArrayOf(16390);
        public static final UInt16 CMD_16391 = UInt16.newArrayOf(16391);
        public static final UInt16 CMD_16384 = UInt16.newArrayOf(16384);
        public static final UInt16 CMD_45058 = UInt16.newArrayOf(45058);

        /**
         * The names the handlers use: UA handshake, UA single push and its ack, push sync, the SA
         * heartbeat (ping) and the UA heartbeat (pong).
         */
        public static final UInt16 HANDSHAKE = CMD_16387;
        public static final UInt16 CMD_PUSH = CMD_45057;
        public static final UInt16 CMD_PUSH_ACK = CMD_16389;
        public static final UInt16 CMD_SYNC = CMD_16390;
        public static final UInt16 CMD_PING = CMD_19461;
        public static final UInt16 CMD_PONG = CMD_16386;

    }

    public static final class Versions {

        public static final UInt16 VERSION_256 = UInt16.newArrayOf(256);
        /**
         * VERSION_2 is InkeProtocolMessage's default version.
         */
        public static final UInt16 VERSION_2 = UInt16.newArrayOf(2);
    }

    public static final class OpCodes {

        /**
         * OP_ZERO and OP_ZERO_ALT are separate objects with the same value 0; SUCCESS and REQUEST
         * both share the OP_ZERO instance.
         */
        public static final UInt16 OP_ZERO = UInt16.newArrayOf(0);
        public static final UInt16 OP_ZERO_ALT = UInt16.newArrayOf(0);
        public static final UInt16 OP_113 = UInt16.newArrayOf(113);
        public static final UInt16 OP_114 = UInt16.newArrayOf(114);
        public static final UInt16 OP_115 = UInt16.newArrayOf(115);
        public static final UInt16 OP_116 = UInt16.newArrayOf(116);
        public static final UInt16 OP_117 = UInt16.newArrayOf(117);

        /**
         * The names the handshake uses. NEED_RELOAD is the code LoginHandler answers with a login
         * carrying "is_reload".
         */
        public static final UInt16 SUCCESS = OP_ZERO;
        public static final UInt16 REQUEST = OP_ZERO;
        public static final UInt16 NEED_RELOAD = OP_113;
        /**
         * RC4_EXPIRED is 115 and RSA_EXPIRED is 116; 114 and 117 have only numeric names here.
         */
        public static final UInt16 RC4_EXPIRED = OP_115;
        public static final UInt16 RSA_EXPIRED = OP_116;
    }
}
