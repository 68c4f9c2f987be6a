/*
 * RC4 stream cipher. createKeyState runs key scheduling to turn the key into a 256-byte
 * permutation. rc4Transform generates the keystream and XORs it with each input byte, so the same
 * call both encrypts and decrypts. The state is rebuilt on every call, so each message starts at
 * the beginning of the keystream.
 */
package com.wellara.faceshop.connection.core.crypto;

class Rc4Util {

    private static byte[] createKeyState(String key) {
        byte tmp;
        int i;
        int n;
        // getBytes() uses the platform default charset.
        byte[] keyBytes = key.getBytes();
        byte[] state = new byte[256];
        int keyIndex = 0;
        int j = 0;
        for (n = 0; n < 256; n++) {
            state[n] = (byte) n;
        }
        // An empty key returns a zero-length array, and the identity fill above is discarded.
        if (keyBytes.length == 0) {
            return new byte[0];
        }
        for (i = 0; i < 256; i++) {
            // Masking with 255 reads signed bytes as 0..255, and keyIndex repeats the key bytes
            // cyclically across the 256 steps.
            j = (((keyBytes[keyIndex] & 255) + (state[i] & 255)) + j) & 255;
            tmp = state[i];
            state[i] = state[j];
            state[j] = tmp;
            keyIndex++;
            keyIndex %= keyBytes.length;
        }
        return state;
    }

    static byte[] rc4Transform(byte[] inputBuf, String key) {
        byte[] state = createKeyState(key);
        byte[] outputBuf = new byte[inputBuf.length];
        int i = 0;
        int j = 0;
        for (int n = 0; n < inputBuf.length; n++) {
            i++;
            i &= 255;
            j = (j + (state[i] & 255)) & 255;
            byte tmp = state[i];
            state[i] = state[j];
            state[j] = tmp;
            // Each output byte is the input byte XOR state[(state[i] + state[j]) mod 256], taken
            // after the swap.
            outputBuf[n] = (byte) (state[((state[j] & 255) + (state[i] & 255)) & 255] ^ inputBuf[n]);
        }
        return outputBuf;
    }
}
