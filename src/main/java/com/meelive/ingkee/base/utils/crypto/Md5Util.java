/*
 * Computes MD5 over strings (as UTF-8), byte arrays or streams, each with a fresh MessageDigest,
 * and formats the 16-byte digest as 32 lowercase hex characters.
 */
package com.meelive.ingkee.base.utils.crypto;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lowercase hex digits.
 */
public final class Md5Util {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private Md5Util() {
    }

    public static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String md5(byte[] bytes) {
        MessageDigest digest = newDigest();
        return hex(digest.digest(bytes));
    }

    /** Reads the stream to its end; the caller closes it. */
    public static String md5(InputStream in) throws IOException {
        MessageDigest digest = newDigest();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            digest.update(buf, 0, n);
        }
        return hex(digest.digest());
    }

    /**
     * A fresh instance is made per call because MessageDigest keeps internal state. The checked
     * exception becomes an IllegalStateException, so callers need no handling.
     */
    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The byte is signed, so >> 4 can shift in ones, and & 0xf keeps only the high nibble.
            // For example, byte 0xAB (-85) gives 10, which is 'a', and its low nibble 11 gives
            // 'b'.
            out[i * 2] = HEX[(bytes[i] >> 4) & 0xf];
            out[i * 2 + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(out);
    }
}
