/*
 * User event LoginHandler fires for a CMD_16388 reply whose rescode differs from OP_ZERO_ALT,
 * carrying that reply.
 */
package com.wellara.faceshop.connection.core.handler.login;

import com.wellara.faceshop.connection.core.protocol.InkeProtocolMessage;
import com.meelive.ingkee.base.utils.ProguardKeep;

public class LoginFailEvent implements ProguardKeep {

	public final InkeProtocolMessage failMsg;

	LoginFailEvent(InkeProtocolMessage failMsg) {
		this.failMsg = failMsg;
	}
}
