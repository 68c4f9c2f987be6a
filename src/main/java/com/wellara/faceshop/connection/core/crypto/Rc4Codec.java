/*
 * Wraps one key string for both directions. Incoming bytes are decrypted by CipherUtils, and
 * decryptToString then decompresses the result and reads it as UTF-8. Outgoing bytes are encrypted
 * by the local RC4 routine with the same key. Checked exceptions from the library calls are
 * rethrown as RuntimeException with the cause kept.
 */
package com.wellara.faceshop.connection.core.crypto;

import com.wellara.faceshop.connection.core.support.JsonUtils;
import com.meelive.ingkee.base.utils.compress.CompressUtils;
import com.meelive.ingkee.base.utils.crypto.CipherUtils;

public class Rc4Codec {
    private final String key;

    public Rc4Codec(String key) {
        this.key = key;
    }

    public String decryptToString(byte[] response) {
        try {
            // The order is fixed: decrypt, then decompress, then decode as UTF-8.
            return JsonUtils.fromUtf8Bytes(CompressUtils.decompress(CipherUtils.decrypt(response, this.key)));
        } catch (Exception e) {
            throw new RuntimeException("impossible", e);
        }
    }

    public byte[] decrypt(byte[] bytes) {
        try {
            return CipherUtils.decrypt(bytes, this.key);
        } catch (Exception e) {
            throw new RuntimeException("impossible", e);
        }
    }

    public byte[] encrypt(byte[] plainBytes) {
        // Encryption does not go through CipherUtils; it uses Rc4Util with the same key string.
        return Rc4Util.rc4Transform(plainBytes, this.key);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
