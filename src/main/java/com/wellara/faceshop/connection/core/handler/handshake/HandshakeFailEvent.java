/*
 * Event raised when the handshake response comes back with a non-success result code; it carries
 * that response message.
 */
package com.wellara.faceshop.connection.core.handler.handshake;

import com.wellara.faceshop.connection.core.protocol.InkeProtocolMessage;
import com.meelive.ingkee.base.utils.ProguardKeep;

public class HandshakeFailEvent implements ProguardKeep {
    public final InkeProtocolMessage failMsg;

    HandshakeFailEvent(InkeProtocolMessage failMsg) {
        this.failMsg = failMsg;
    }
}
