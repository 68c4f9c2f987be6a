/*
 * Callbacks through which BaseConnection reports connect progress, channel state, pipeline events
 * and final shutdown. For each started attempt, onConnecting comes before its outcome callback.
 * onShutdown is sent by close, after which the listener is removed. The nested adapter implements
 * every callback as a no-op, so subclasses override only what they need.
 */
package com.wellara.faceshop.connection.core;

public interface ConnectionListener {
    /**
     * 连接中
     */
    void onConnecting();

    void onEvent(Object evt);

    /**
     * 连接失败
     */
    void onConnectFailed(Throwable cause);

    /**
     * 连接被关闭，不可唤醒
     */
    void onShutdown();

    void onException(Throwable cause);

    /**
     * 连接成功
     */
    void onConnected();

    /**
     * 连接取消
     */
    void onCancelled();

    void onChannelActive();

    void onChannelInactive();

    abstract class ConnectionListenerAdapter implements ConnectionListener{

        @Override
        public void onConnecting() {

        }

        @Override
        public void onEvent(Object evt) {
        }

        @Override
        public void onConnectFailed(Throwable cause) {

        }

        @Override
        public void onShutdown() {

        }

        @Override
        public void onException(Throwable cause) {

        }

        @Override
        public void onConnected() {

        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onChannelActive() {

        }

        @Override
        public void onChannelInactive() {

        }
    }
}
