package com.meelive.inke.base.track;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a track event class (shrunk name kept): its public fields are the event's data.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface f {
    /** The kind of event. */
    LogType a();

    /** True: sent at once; false: sent with the next batch. */
    boolean b();

    /** The event code the server files it under. */
    String c();

    /** Reserved flag of the event generator; false on every event here and not read. */
    boolean d();
}
