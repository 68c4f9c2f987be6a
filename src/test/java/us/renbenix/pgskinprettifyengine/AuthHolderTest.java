/*
 * Checks that after parsing the given auth info AuthHolder has no key and encrypt returns null.
 */
package us.renbenix.pgskinprettifyengine;

import static org.junit.Assert.assertNull;

import org.junit.Test;

public class AuthHolderTest {

    @Test
    public void noLicenceNoKeyNoEncryption() {
        AuthHolder.parseAuthInfo("eyJrZXkiOiJrIiwic2VjcmV0IjoicyJ9");
        assertNull(AuthHolder.getKey());
        assertNull(AuthHolder.encrypt("payload"));
    }
}
