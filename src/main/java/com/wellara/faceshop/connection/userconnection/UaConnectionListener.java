/*
 * Logs each connection lifecycle callback for a user connection after letting the adapter base
 * class do its own handling. Most entries log the connection object itself. Connect failures and
 * channel exceptions log the stack trace instead, and generic events log the event object. It
 * changes no state and keeps the connection only for logging.
 */
package com.wellara.faceshop.connection.userconnection;

import android.util.Log;

import com.wellara.faceshop.connection.core.ConnectionListener;
import com.meelive.ingkee.base.utils.log.Logger;

class UaConnectionListener extends ConnectionListener.ConnectionListenerAdapter {

    private final UserConnection connection;

    UaConnectionListener(UserConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onConnecting() {
        super.onConnecting();
        Logger.info(true, "ua-conn 开始建立链接", connection);
    }

    @Override
    public void onShutdown() {
        super.onShutdown();
        Logger.info(true, "ua shutdown", connection);
    }

    @Override
    public void onConnected() {
        super.onConnected();
        Logger.info(true, "ua 链接成功了", connection);
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        Logger.info(true, "ua cancel connect", connection);
    }

    @Override
    public void onConnectFailed(Throwable e) {
        super.onConnectFailed(e);
        // The stack trace is logged rather than the connection, so the log shows why the attempt
        // failed.
        Logger.info(true, "ua connectFailed", Log.getStackTraceString(e));
    }

    @Override
    public void onChannelActive() {
        super.onChannelActive();
        Logger.info(true, "ua channelActive", connection);
    }

    @Override
    public void onChannelInactive() {
        super.onChannelInactive();
        Logger.info(true, "ua channelInActive", connection);
    }

    @Override
    public void onException(Throwable t) {
        super.onException(t);
        Logger.info(true, "ua channelCaughtException", Log.getStackTraceString(t));
    }

    @Override
    public void onEvent(Object evt) {
        super.onEvent(evt);
        // Every event object reaching this listener is logged, with no filtering by type.
        Logger.info(true, "ua ConnectionEvent", evt);
    }
}
