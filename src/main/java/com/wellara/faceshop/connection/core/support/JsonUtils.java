/*
 * JSON and UTF-8 helpers marked for library-internal use. String and byte conversions are fixed to
 * UTF-8, and org.json parsing turns the checked JSONException into RuntimeException.
 */
package com.wellara.faceshop.connection.core.support;

import android.support.annotation.RestrictTo;

import java.nio.charset.Charset;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class JsonUtils {
    private JsonUtils() {
    }

    /**
     * A fixed UTF-8 charset, so results do not depend on the platform default as Rc4Util's
     * key.getBytes() does.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static byte[] toUtf8Bytes(String jsonString) {
        return jsonString.getBytes(UTF8);
    }

    public static String fromUtf8Bytes(byte[] jsonBytes) {
        return new String(jsonBytes, UTF8);
    }


    public static JSONObject parseJsonObject(String str) {
        try {
            return new JSONObject(str);
        } catch (JSONException e) {
            // Malformed input such as "{" ends up here as RuntimeException, with the JSONException
            // as its cause.
            throw new RuntimeException("impossible", e);
        }
    }

    public static <K, V> JSONObject mapToJsonObject(Map<K, V> map) {
        return new JSONObject(map);
    }
}
