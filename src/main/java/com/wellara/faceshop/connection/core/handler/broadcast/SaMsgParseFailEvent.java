/*
 * User event that BroadcastHandler fires when a broadcast body fails to decompress or decode,
 * carrying the message and the exception raised.
 */
package com.wellara.faceshop.connection.core.handler.broadcast;

import com.wellara.faceshop.connection.core.protocol.InkeProtocolMessage;
import com.meelive.ingkee.base.utils.ProguardKeep;

public class SaMsgParseFailEvent implements ProguardKeep {

    public final InkeProtocolMessage msg;
    public final Throwable cause;

    SaMsgParseFailEvent(InkeProtocolMessage msg, Throwable cause) {
        this.msg = msg;
        this.cause = cause;
    }
}
