/*
 * Stand-in for com.meelive.ingkee.seven.CryptoUtil, the maker's native signer (not served).
 * init takes the server's challenge (time, key, runcode); sign answers it with the lowercase hex
 * MD5 of "time:key:runcode:uid:body", uid being the "uid" parameter of the given query string.
 * The stub connection server (stub.connection) checks the answer the same way.
 */
package com.meelive.ingkee.seven;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class CryptoUtil {

    private static final CryptoUtil INSTANCE = new CryptoUtil();

    private long time;
    private String key = "";
    private String runcode = "";

    public static CryptoUtil getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, long time, String key, String runcode) {
        this.time = time;
        this.key = key;
        this.runcode = runcode;
    }

    public synchronized String sign(String url, String body) {
        String uid = "";
        for (String pair : url.split("&")) {
            if (pair.startsWith("uid=")) {
                uid = pair.substring(4);
            }
        }
        return md5(time + ":" + key + ":" + runcode + ":" + uid + ":" + body);
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
