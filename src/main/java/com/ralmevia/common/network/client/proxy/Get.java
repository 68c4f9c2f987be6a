/*
 * Marks a proxy interface method as an HTTP GET request, keyed by value.
 */
package com.ralmevia.common.network.client.proxy;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Get {
    String value();
}
