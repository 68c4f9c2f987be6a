package com.wellara.faceshop.connection.core.handler.handshake;

import com.meelive.ingkee.base.utils.ProguardKeep;

/**
 * 开始握手事件
 */
public class HandshakeStartEvent implements ProguardKeep {
}
