/*
 * Checks JsonHelper's parsing, writing and building. Text that does not fit the target type yields
 * null or an empty list instead of an exception. A list survives a parse-and-write round trip, and
 * build keeps pairs in the order given.
 */
package com.meelive.ingkee.base.utils.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonHelperTest {

    static class Addr {
        String host;
        int port;
    }

    @Test
    public void badTextGivesNullOrAnEmptyList() {
        assertNull(JsonHelper.fromJson("<html>502</html>", Addr.class));
        assertTrue(JsonHelper.fromJsonList("", Addr.class).isEmpty());
        // An object where an array is expected also gives an empty list.
        assertTrue(JsonHelper.fromJsonList("{\"host\":1}", Addr.class).isEmpty());
    }

    @Test
    public void listRoundTripsThroughText() {
        List<Addr> list = JsonHelper.fromJsonList("[{\"host\":\"127.0.0.1\",\"port\":18081}]", Addr.class);
        assertEquals(18081, list.get(0).port);
        // The expected text lists host before port, the order the fields are declared in Addr.
        assertEquals("[{\"host\":\"127.0.0.1\",\"port\":18081}]", JsonHelper.toJson(list));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void buildKeepsEveryPair() throws Exception {
        String json = JsonHelper.build(new Pair[]{JsonHelper.pair("type", "3"), JsonHelper.pair("taskid", "t1")}).toString();
        assertEquals("{\"type\":\"3\",\"taskid\":\"t1\"}", json);
    }
}
