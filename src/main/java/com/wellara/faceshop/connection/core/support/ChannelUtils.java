/*
 * Null-safe Netty check that is true only when the context exists, has a channel and that channel
 * is active.
 */
package com.wellara.faceshop.connection.core.support;

import io.netty.channel.ChannelHandlerContext;

public class ChannelUtils {

    private ChannelUtils() {
    }

    public static boolean isChannelActive(ChannelHandlerContext context) {
        return context != null && context.channel() != null && context.channel().isActive();
    }
}
