/*
 * Holds one process-wide AuthenticateInfo, decrypted from JSON by parseAuthInfo and read by getKey
 * and encrypt, which return null until a parse succeeds.
 */
package us.renbenix.pgskinprettifyengine;

import com.google.gson.Gson;

import us.renbenix.pgskinprettifyengine.crypto.Crypto;

public class AuthHolder {
    public static AuthenticateInfo authInfo;

    public static void parseAuthInfo(String authInfoEnc) {
        try {
            String authInfoJson = Crypto.decrypt(authInfoEnc);
            Gson gson = new Gson();
            authInfo = gson.fromJson(authInfoJson,AuthenticateInfo.class);
        } catch (Exception e) {
            // A decrypt or JSON failure is only logged, leaving authInfo as it was.
            e.printStackTrace();
        }
    }

    public static String getKey() {
        if (authInfo == null) {
            return null;
        }
        return authInfo.getKey();
    }

    public static String encrypt(String src) {
        if (authInfo == null) {
            return null;
        }
        // Uses the parsed secret, not the key that getKey returns.
        String enc = Crypto.encrypt(src,authInfo.getSecret());
        return enc;
    }
}
