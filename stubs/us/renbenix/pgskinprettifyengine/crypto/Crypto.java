/* Stand-in for the skin prettify SDK's licence crypto (not served). No licence is held: it always refuses. */
package us.renbenix.pgskinprettifyengine.crypto;

public class Crypto {

    /**
     * Refuses: decrypts nothing.
     */
    public static String decrypt(String encrypted) {
        return null;
    }

    /**
     * Refuses: encrypts nothing.
     */
    public static String encrypt(String src, String secret) {
        return null;
    }
}
