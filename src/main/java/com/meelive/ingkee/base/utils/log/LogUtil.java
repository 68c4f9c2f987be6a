package com.meelive.ingkee.base.utils.log;

/**
 * Short form of {@link Logger#log(String, Object...)} for plain messages.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void log(String msg) {
        Logger.log(msg);
    }
}
