/*
 * Marks a proxy interface method as an HTTP POST request, keyed by value.
 */
package com.ralmevia.common.network.client.proxy;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Post {
    String value();
}
