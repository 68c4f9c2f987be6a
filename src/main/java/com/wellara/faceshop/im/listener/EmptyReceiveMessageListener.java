/*
 * Receive-message listener whose onReceived returns false for each message without reading either
 * argument.
 */
package com.wellara.faceshop.im.listener;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

/**
 * 接收消息监听，不处理任何消息
 */
public class EmptyReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {
	@Override
	public boolean onReceived(Message message, int i) {
		return false;
	}
}
