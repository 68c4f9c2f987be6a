/*
 * Immutable pair of a received protocol message and the error raised while parsing it, passed
 * along together as one event.
 */
package com.wellara.faceshop.connection.core.handler.ua;

import com.wellara.faceshop.connection.core.protocol.InkeProtocolMessage;
import com.meelive.ingkee.base.utils.ProguardKeep;

public class UaMsgParseFailEvent implements ProguardKeep {

    public final InkeProtocolMessage msg;
    public final Throwable cause;

    public UaMsgParseFailEvent(InkeProtocolMessage msg, Throwable cause) {
        this.msg = msg;
        this.cause = cause;
    }
}
