/*
 * Logs each lifecycle callback of a BroadcastConnection together with that connection's toString,
 * so every log line shows the slot, room id and address at that step. It changes no state, and
 * each override calls super first.
 */
package com.wellara.faceshop.connection.broadcast;

import android.util.Log;

import com.wellara.faceshop.connection.core.ConnectionListener;
import com.meelive.ingkee.base.utils.log.Logger;

class BroadcastConnectionListener extends ConnectionListener.ConnectionListenerAdapter {
    private final BroadcastConnection connection;

    BroadcastConnectionListener(BroadcastConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onConnecting() {
        super.onConnecting();
        Logger.info(true, "sa 开始建立建立链接", this.connection);
    }

    @Override
    public void onEvent(Object evt) {
        super.onEvent(evt);
        Logger.info(true, " sa Connection Event", evt, this.connection);
    }

    @Override
    public void onShutdown() {
        super.onShutdown();
        Logger.info(true, "sa shutdown了", this.connection);
    }

    @Override
    public void onConnected() {
        super.onConnected();
        Logger.info(true, "sa链接成功了", connection);
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        Logger.info(true, "sa cancel connection", connection);
    }

    @Override
    public void onConnectFailed(Throwable ex) {
        super.onConnectFailed(ex);
        // Log.getStackTraceString turns the throwable into text, so the full trace lands in the
        // log line.
        Logger.info(true, "sa 链接过程中发生异常了", connection, Log.getStackTraceString(ex));
    }

    @Override
    public void onChannelActive() {
        super.onChannelActive();
        Logger.info(true, "sa channelActive", connection);
    }

    @Override
    public void onChannelInactive() {
        super.onChannelInactive();
        Logger.info(true, "sa channelInActive", connection);
    }

    @Override
    public void onException(Throwable ex) {
        super.onException(ex);
        // Only the exception callback logs at error level; every other step logs at info.
        Logger.error(true, "sa 发生异常", connection, Log.getStackTraceString(ex));
    }
}
