package com.meelive.ingkee.network.builder;

import com.meelive.ingkee.network.http.param.ParamEntity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Turns a request's urlKey into the address the request is sent to. Which builder a param class
 * uses, and under which urlKey, is declared on the class with {@link Request}.
 */
public interface URLBuilder {

    /**
     * @param urlKey the key named on the param class ("" when it names none)
     * @param param  the request, whose {@code requestUrl}, when set, replaces the keyed address
     */
    String build(String urlKey, ParamEntity param);

    /**
     * Marks a {@link ParamEntity} subclass as a request: its urlKey and the builder that makes its
     * URL. {@code builder} and {@code urlBuilder} name the same thing; either may be given.
     * A request whose {@code enabled} is false is not sent.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    @interface Request {
        String urlKey() default "";

        Class<? extends URLBuilder> builder() default URLBuilder.class;

        Class<? extends URLBuilder> urlBuilder() default URLBuilder.class;

        boolean enabled() default true;
    }
}
