/*
 * Stand-in for com.meelive.ingkee.seven.Secret, the maker's native security module (not served).
 * The real module turns the scrambled public key RsaKeyStore ships with into a usable one; this
 * stand-in decodes nothing and hands the key back as given. A key saved by the handshake (or for
 * the stub connection server, see stub.connection.StubConnServer.installClientKey) is used as is;
 * the scrambled default stays scrambled and does not parse.
 */
package com.meelive.ingkee.seven;

public class Secret {

    public String encryUAC(String key, byte[] data) {
        return key;
    }
}
