/*
 * Checks Logger.format: each %s takes the next argument, leftover arguments are appended after a
 * space, and any other % stays as text.
 */
package com.meelive.ingkee.base.utils.log;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LoggerTest {

    @Test
    public void fillsPlaceholdersAndAppendsTheRest() {
        assertEquals("sa 订阅新的房间, liveId: 7, slot: 2", Logger.format("sa 订阅新的房间, liveId: %s, slot: %s", "7", 2));
        assertEquals("ua shutdown conn#1", Logger.format("ua shutdown", "conn#1"));
        assertEquals("100% done: a b", Logger.format("100% done: %s", "a", "b"));
    }
}
