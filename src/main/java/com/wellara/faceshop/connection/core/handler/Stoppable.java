/*
 * Gives pipeline handlers a common hook for cancelling their own background work.
 */
package com.wellara.faceshop.connection.core.handler;

public interface Stoppable {

    void stop();

}
