/*
 * User event SubscribeHandler fires on a successful CMD_19460 reply, carrying the last action sent
 * and milliseconds since that send.
 */
package com.wellara.faceshop.connection.core.handler.subscribe;

import com.wellara.faceshop.connection.core.primitives.UInt16;
import com.meelive.ingkee.base.utils.ProguardKeep;

public class SubscribeSuccessEvent implements ProguardKeep {
	public final UInt16 action;
	public final long costInMills;

	SubscribeSuccessEvent(UInt16 action, long costInMills) {
		this.action = action;
		this.costInMills = costInMills;
	}
}
