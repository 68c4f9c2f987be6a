package com.meelive.ingkee.base.utils.crypto;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import org.junit.Test;

public class Md5UtilTest {

    @Test
    public void givesLowercaseHexOfTheDigest() throws Exception {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Md5Util.md5(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.md5("abc"));
        // A stream longer than the read buffer digests like the same bytes at once.
        byte[] big = new byte[20000];
        Arrays.fill(big, (byte) 'x');
        assertEquals(Md5Util.md5(big), Md5Util.md5(new ByteArrayInputStream(big)));
    }
}
