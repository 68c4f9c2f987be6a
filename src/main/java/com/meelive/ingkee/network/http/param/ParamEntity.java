package com.meelive.ingkee.network.http.param;

import com.meelive.ingkee.base.utils.ProguardKeep;

/**
 * Base of every request. The fields a subclass declares are the request's parameters; the class
 * carries its urlKey in a {@link com.meelive.ingkee.network.builder.URLBuilder.Request} annotation.
 */
public class ParamEntity implements ProguardKeep {

    /**
     * A full address to send to instead of the one the urlKey names; not sent as a parameter.
     */
    public String requestUrl;
}
