/*
 * Unchecked exception for connection errors, carrying only a message.
 */
package com.wellara.faceshop.connection.core;

public class InkeConnectionException extends RuntimeException {
    public InkeConnectionException(String msg) {
        super(msg);
    }
}
