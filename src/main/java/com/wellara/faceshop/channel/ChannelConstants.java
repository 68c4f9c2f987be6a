/*
 * Holds one string constant for the app key used by the channel package.
 */
package com.wellara.faceshop.channel;

public class ChannelConstants {
    public static final String APP_KEY = "YOUR_APP_KEY";
}
