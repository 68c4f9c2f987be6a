package com.meelive.ingkee.base.utils.log;

import android.util.Log;

/**
 * The app's log. A message is a format ("%s" placeholders) filled with the arguments; arguments
 * without a placeholder are appended. The leading boolean of some forms marks a message for the
 * connection logs; all messages go to the Android log.
 */
public final class Logger {

    private static final String TAG = "Inke";

    /** Also receives every message written, e.g. the log recorder that keeps them in a file. */
    public interface Printer {
        void print(int level, String message);
    }

    private static volatile Printer printer;

    private Logger() {
    }

    public static void log(String msg, Object... args) {
        write(Log.DEBUG, false, msg, args);
    }

    public static void log(boolean important, String msg, Object... args) {
        write(Log.DEBUG, important, msg, args);
    }

    public static void print(boolean important, String msg, Object... args) {
        write(Log.INFO, important, msg, args);
    }

    public static void debug(String msg, Object... args) {
        write(Log.DEBUG, false, msg, args);
    }

    public static void info(String msg, Object... args) {
        write(Log.INFO, false, msg, args);
    }

    public static void info(boolean important, String msg, Object... args) {
        write(Log.INFO, important, msg, args);
    }

    public static void warn(String msg, Object... args) {
        write(Log.WARN, false, msg, args);
    }

    public static void warn(boolean important, String msg, Object... args) {
        write(Log.WARN, important, msg, args);
    }

    public static void error(String msg, Object... args) {
        write(Log.ERROR, false, msg, args);
    }

    public static void error(boolean important, String msg, Object... args) {
        write(Log.ERROR, important, msg, args);
    }

    public static void error(Throwable t, String msg, Object... args) {
        write(Log.ERROR, true, msg + "\n" + Log.getStackTraceString(t), args);
    }

    public static void exception(String msg, Exception e) {
        write(Log.ERROR, true, msg + "\n" + Log.getStackTraceString(e));
    }

    /** Sets the printer that also receives the messages; null for none. */
    public static void setPrinter(Printer p) {
        printer = p;
    }

    private static void write(int level, boolean important, String msg, Object... args) {
        String line = format(msg, args);
        Log.println(level, TAG, line);
        Printer p = printer;
        if (p != null) {
            p.print(level, line);
        }
    }

    static String format(String msg, Object... args) {
        if (args == null || args.length == 0) {
            return String.valueOf(msg);
        }
        int placeholders = 0;
        for (int i = msg == null ? -1 : msg.indexOf("%s"); i >= 0; i = msg.indexOf("%s", i + 2)) {
            placeholders++;
        }
        StringBuilder sb = new StringBuilder();
        int used = Math.min(placeholders, args.length);
        if (used > 0) {
            Object[] head = new Object[placeholders];
            System.arraycopy(args, 0, head, 0, used);
            sb.append(String.format(msg.replace("%", "%%").replace("%%s", "%s"), head));
        } else {
            sb.append(msg);
        }
        for (int i = used; i < args.length; i++) {
            sb.append(' ').append(args[i]);
        }
        return sb.toString();
    }
}
