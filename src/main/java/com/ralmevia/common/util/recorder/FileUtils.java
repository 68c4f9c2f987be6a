/*
 * Reads a whole file into memory and hashes a byte array to lowercase hex MD5.
 */
package com.ralmevia.common.util.recorder;

import com.meelive.ingkee.base.utils.crypto.Md5Util;
import com.meelive.ingkee.base.utils.io.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * File helpers of the recorders.
 */
public class FileUtils {

    /** The whole file, or null when it cannot be read. */
    public static byte[] readBytes(File file) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is presized to the file length, so a normal read needs no regrowth. A
            // missing file throws FileNotFoundException, an IOException, so it returns null like
            // any other read error.
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            byte[] buf = new byte[8192];
            // read returns -1 at end of file, which ends the loop; an empty file yields a
            // zero-length array, not null.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /** 32 lowercase hex digits. */
    public static String md5(byte[] bytes) {
        return Md5Util.md5(bytes);
    }
}
