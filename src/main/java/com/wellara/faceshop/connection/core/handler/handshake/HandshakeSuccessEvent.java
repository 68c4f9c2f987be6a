package com.wellara.faceshop.connection.core.handler.handshake;

import com.meelive.ingkee.base.utils.ProguardKeep;

/**
 * 握手成功事件
 */
public class HandshakeSuccessEvent implements ProguardKeep {
}
