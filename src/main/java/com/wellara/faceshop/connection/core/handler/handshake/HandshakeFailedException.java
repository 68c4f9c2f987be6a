/*
 * Connection exception raised when the handshake response reports failure or does not arrive in
 * time.
 */
package com.wellara.faceshop.connection.core.handler.handshake;

import com.wellara.faceshop.connection.core.InkeConnectionException;

public class HandshakeFailedException extends InkeConnectionException {
    HandshakeFailedException(String message) {
        super(message);
    }
}
