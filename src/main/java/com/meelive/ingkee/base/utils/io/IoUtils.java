package com.meelive.ingkee.base.utils.io;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closing streams, readers and cursors; null is allowed.
 */
public final class IoUtils {

    private IoUtils() {
    }

    public static void close(Closeable closeable) throws IOException {
        if (closeable != null) {
            closeable.close();
        }
    }

    /** Closes and ignores any failure. */
    public static void closeQuietly(Closeable closeable) {
        try {
            close(closeable);
        } catch (IOException | RuntimeException ignored) {
        }
    }
}
