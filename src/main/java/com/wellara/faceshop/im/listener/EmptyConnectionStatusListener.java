/*
 * Connection status listener that ignores every status, since its switch has only a default branch
 * that returns.
 */
package com.wellara.faceshop.im.listener;

import io.rong.imlib.RongIMClient;

public class EmptyConnectionStatusListener implements RongIMClient.ConnectionStatusListener
{

	@Override public void onChanged(ConnectionStatus status)
	{
		switch (status)
		{
			default:
				return;
		}
	}
}
