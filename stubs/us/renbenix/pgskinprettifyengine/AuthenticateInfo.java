/* Stand-in for the skin prettify SDK's licence record (not served): the key and secret a licence holds. */
package us.renbenix.pgskinprettifyengine;

public class AuthenticateInfo {

    private String key;
    private String secret;

    public String getKey() {
        return key;
    }

    public String getSecret() {
        return secret;
    }
}
