/*
 * Event raised up the pipeline when a received message body cannot be decrypted. It carries that
 * message and the exception the cipher threw.
 */
package com.wellara.faceshop.connection.core.handler.handshake;

import com.wellara.faceshop.connection.core.protocol.InkeProtocolMessage;
import com.meelive.ingkee.base.utils.ProguardKeep;

public class DecryptFailEvent implements ProguardKeep {
    public final InkeProtocolMessage failMsg;
    public final Throwable cause;

    DecryptFailEvent(InkeProtocolMessage failMsg, Throwable cause) {
        this.failMsg = failMsg;
        this.cause = cause;
    }
}
