/*
 * Names the request parameter key under which an argument is sent.
 */
package com.ralmevia.common.network.client.proxy;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Param {
    String value();
}
