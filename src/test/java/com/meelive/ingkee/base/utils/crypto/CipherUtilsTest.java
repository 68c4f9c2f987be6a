package com.meelive.ingkee.base.utils.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class CipherUtilsTest {

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x));
        }
        return sb.toString();
    }

    @Test
    public void matchesPublishedRc4Vectors() {
        assertEquals("BBF316E8D940AF0AD3", hex(CipherUtils.decrypt("Plaintext".getBytes(StandardCharsets.UTF_8), "Key")));
        assertEquals("45A01F645FC35B383552544B9BF5", hex(CipherUtils.decrypt("Attack at dawn".getBytes(StandardCharsets.UTF_8), "Secret")));
    }

    @Test
    public void decryptingTwiceGivesTheInputBack() {
        byte[] body = new byte[1000];
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) (i * 7);
        }
        assertArrayEquals(body, CipherUtils.decrypt(CipherUtils.decrypt(body, "nonce123"), "nonce123"));
    }
}
