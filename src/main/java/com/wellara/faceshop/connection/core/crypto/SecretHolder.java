/*
 * Holds one process-wide Secret instance, created when the class loads and shared by callers in
 * this package such as RsaKeyStore.
 */
package com.wellara.faceshop.connection.core.crypto;

import com.meelive.ingkee.seven.Secret;

class SecretHolder {
    private static final Secret secret = new Secret();

    public static Secret getSecret() {
        return secret;
    }
}
