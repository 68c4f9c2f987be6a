/*
 * Callback for a message stream: a start notice, each received protocol message, then a stop
 * notice.
 */
package com.wellara.faceshop.connection.core;

import com.wellara.faceshop.connection.core.protocol.InkeProtocolMessage;

public interface MessageListener {
    /**
     * 开始
     */
    void onStart();

    /**
     * 接收到消息
     */
    void onMessage(InkeProtocolMessage msg);

    /**
     * 停止
     */
    void onStop();
}
