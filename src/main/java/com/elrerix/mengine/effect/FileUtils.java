/*
 * Reads a file or stream into one string and checks whether a path exists. readFile opens the file
 * and passes the stream to readStream. Both return null on failure instead of throwing.
 */
package com.elrerix.mengine.effect;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtils {

    public static String readFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        try {
            InputStream inputStream = new FileInputStream(new File(filePath));
            return readStream(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lines are decoded with the platform default charset, and blank lines are dropped. The rest
     * are joined with no separator, so "ab\n\ncd" gives "abcd". Closing the reader also closes is,
     * including the file stream that readFile opened.
     */
    public static String readStream(InputStream is) {
        if (is == null) {
            return null;
        }
        InputStreamReader reader = new InputStreamReader(is);
        BufferedReader bufferedReader = new BufferedReader(reader);
        try {
            StringBuilder result = new StringBuilder();
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                if (line.trim().equals("")) continue;
                result.append(line);
            }
            reader.close();
            bufferedReader.close();
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                bufferedReader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null path makes the File constructor throw NullPointerException rather than return false.
     */
    public static boolean fileExists(String filePath){
        File file = new File(filePath);
        return file.exists();
    }
}
