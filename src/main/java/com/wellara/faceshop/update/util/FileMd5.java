/*
 * Computes MD5 hex digests of text, bytes, files and streams through Md5Util, and the methods
 * differ mainly in how they fail. md5Bytes and md5File return null on error, md5Text returns ""
 * for empty input, and md5Stream returns "" on error and trims its result. md5FromPath and
 * md5FromFile pass on the exception when the file cannot be opened. Only md5File upper-cases its
 * digest.
 */
package com.wellara.faceshop.update.util;

import android.text.TextUtils;

import com.meelive.ingkee.base.utils.crypto.Md5Util;
import com.meelive.ingkee.base.utils.io.IoUtils;
import com.meelive.ingkee.base.utils.text.CharSequenceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * 计算文件的MD5的工具类
 */

public class FileMd5 {

    private FileMd5() {

    }

    public static String md5Text(String text) {
        if (CharSequenceUtil.isEmpty((CharSequence) text))
            return "";
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        return md5Bytes(text.getBytes());
    }

    public static String md5Bytes(byte[] bytes) {
        try {
            return Md5Util.md5(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String md5File(File f) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(f);
            // Upper-cased with a fixed locale, so the result does not vary with device settings.
            return Md5Util.md5(fis).toUpperCase(Locale.ENGLISH);

        } catch (Exception e) {
            return null;

        } finally {
            IoUtils.closeQuietly(fis);
        }
    }

    public static String md5Stream(InputStream is) {
        // Stays "" when hashing throws; a non-empty digest is trimmed.
        String result = "";
        try {
            result = Md5Util.md5(is);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(result)) {
            result = result.trim();
        }
        return result;
    }

    /**
     * Opening the file can throw FileNotFoundException, which is passed on; read errors are
     * swallowed by md5Stream and give "".
     */
    public static String md5FromPath(String filePath) throws IOException {
        String md5 = "";
        FileInputStream is = null;
        try {
            is = new FileInputStream(filePath);
            md5 = md5Stream(is);
        } finally {
            IoUtils.closeQuietly(is);
        }
        return md5;
    }

    public static String md5FromFile(File f) throws IOException {
        FileInputStream is = null;
        String value = "";
        try {
            is = new FileInputStream(f);
            value = md5Stream(is);
        } finally {
            IoUtils.close(is);
        }
        return value;
    }
}
