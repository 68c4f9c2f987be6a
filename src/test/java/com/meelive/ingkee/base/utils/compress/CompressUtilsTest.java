/*
 * Checks that CompressUtils.decompress inflates a gzip stream back to the exact bytes and throws
 * IOException for data without gzip framing.
 */
package com.meelive.ingkee.base.utils.compress;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;

public class CompressUtilsTest {

    @Test
    public void inflatesGzipBodies() throws Exception {
        // Two thousand short, repetitive entries make a body of roughly 45 KB that packs into far
        // fewer bytes, so inflation must produce much more output than it reads.
        StringBuilder json = new StringBuilder("{\"ms\":[");
        for (int i = 0; i < 2000; i++) {
            json.append("{\"tp\":\"pub\",\"c\":\"").append(i).append("\"},");
        }
        json.append("{}]}");
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(packed)) {
            gz.write(json.toString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(json.toString(), new String(CompressUtils.decompress(packed.toByteArray()), StandardCharsets.UTF_8));
    }

    @Test(expected = IOException.class)
    public void plainBytesAreRejected() throws Exception {
        CompressUtils.decompress("{\"a\":1}".getBytes(StandardCharsets.UTF_8));
    }
}
