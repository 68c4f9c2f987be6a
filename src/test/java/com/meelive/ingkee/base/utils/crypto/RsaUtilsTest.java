/*
 * Checks that RsaUtils reads a PEM public key and encrypts data longer than one RSA block, by
 * decrypting the result block by block with the private key.
 */
package com.meelive.ingkee.base.utils.crypto;

import static org.junit.Assert.assertArrayEquals;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RsaUtilsTest {

    @Test
    public void pemKeyEncryptsLongDataBlockByBlock() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        KeyPair pair = gen.generateKeyPair();
        String pem = "-----BEGIN PUBLIC KEY-----\n"
                + Base64.encodeToString(pair.getPublic().getEncoded(), Base64.DEFAULT)
                + "-----END PUBLIC KEY-----\n";
        PublicKey key = RsaUtils.loadPublicKey(new ByteArrayInputStream(pem.getBytes(StandardCharsets.UTF_8)));

        // With a 1024-bit key and PKCS#1 padding, a block holds at most 128 - 11 = 117 bytes, so
        // 300 bytes split into blocks of 117, 117 and 66.
        byte[] data = new byte[300]; // more than two 117-byte blocks
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        byte[] sealed = RsaUtils.encrypt(data, key);

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        // Each block encrypts to 128 bytes, so sealed is 384 bytes and is decrypted in 128-byte
        // steps.
        for (int off = 0; off < sealed.length; off += 128) {
            plain.write(cipher.doFinal(sealed, off, 128));
        }
        assertArrayEquals(data, plain.toByteArray());
    }
}
