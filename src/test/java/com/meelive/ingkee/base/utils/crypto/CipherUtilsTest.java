/*
 * Checks CipherUtils against a known RC4 key and plaintext pair; because RC4 XORs a keystream,
 * decrypting the plaintext gives the ciphertext.
 */
package com.meelive.ingkee.base.utils.crypto;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class CipherUtilsTest {

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            // %02X keeps leading zeros and prints negative bytes unsigned, so each byte becomes
            // two hex digits.
            sb.append(String.format("%02X", x));
        }
        return sb.toString();
    }

    @Test
    public void matchesThePublishedRc4Vector() {
        assertEquals("459448701A190F4FA514250A38D4", hex(CipherUtils.decrypt("Attack at dawn".getBytes(StandardCharsets.UTF_8), "Secret")));
    }
}
