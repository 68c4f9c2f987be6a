/*
 * Checks Preferences handles on the application's stored values. A value reads its default until
 * set, another handle on the same key sees the stored value, and remove brings the default back.
 */
package com.meelive.ingkee.base.utils.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.meelive.ingkee.base.utils.ContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Before
    public void setUp() {
        // The preference handles get the application context through ContextHolder, which is set
        // before each test.
        ContextHolder.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void valueReadsDefaultUntilSetAndAgainAfterRemove() {
        Preferences.PrefValue hosts = Preferences.stringPref("inke.conn.ua", "[]");
        assertEquals("[]", hosts.get());
        hosts.set("[{\"host\":\"127.0.0.1\"}]");
        // Another handle on the same key (as UpdateChecker/ServiceInfoCache make) sees the stored value.
        assertEquals("[{\"host\":\"127.0.0.1\"}]", Preferences.stringPreference("inke.conn.ua", "").get());
        hosts.remove();
        assertEquals("[]", hosts.get());
    }

    @Test
    public void typedValuesKeepTheirOwnDefaults() {
        Preferences.IntPreference timeout = Preferences.intPref("inke.conn.timeout.ua", 10);
        assertEquals(10, timeout.get());
        timeout.set(30);
        // A new handle with the same key and default reads 30, so the value lives in storage, not
        // in the handle.
        assertEquals(30, Preferences.intPref("inke.conn.timeout.ua", 10).get());

        Preferences.BooleanPreference shown = Preferences.booleanPreference("ROOM_DIALOG_LIVE_1", true);
        shown.set(false);
        // Once false is stored, a second handle on that key reads false despite its true default.
        assertFalse(Preferences.booleanPreference("ROOM_DIALOG_LIVE_1", true).get());
    }
}
