/*
 * Inflates gzip byte arrays fully into memory.
 */
package com.meelive.ingkee.base.utils.compress;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * Message bodies travel gzip-compressed.
 */
public final class CompressUtils {

    private CompressUtils() {
    }

    /** Inflates gzip data; data that is not gzip throws. */
    public static byte[] decompress(byte[] data) throws IOException {
        // try-with-resources closes the gzip stream even when reading throws.
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            // Four times the input is only a starting capacity, and the buffer grows as needed;
            // for example, 1000 compressed bytes start with room for 4000.
            ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 4);
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
