package com.meelive.ingkee.base.utils.json;

import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.meelive.ingkee.base.utils.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON through one shared Gson. Reading text that is not JSON of the asked shape gives null
 * (a list: an empty list) instead of throwing.
 */
public final class JsonHelper {

    private static final Gson GSON = new Gson();

    private JsonHelper() {
    }

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            Logger.warn("fromJson %s failed: %s", clazz.getName(), e.getMessage());
            return null;
        }
    }

    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        try {
            List<T> list = GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
            if (list != null) {
                return list;
            }
        } catch (JsonParseException e) {
            Logger.warn("fromJsonList %s failed: %s", clazz.getName(), e.getMessage());
        }
        return new ArrayList<>();
    }

    public static Pair<String, String> pair(String key, String value) {
        return Pair.create(key, value);
    }

    /** One JSON object holding the pairs in order; a later pair replaces an earlier one of the same key. */
    @SafeVarargs
    public static JSONObject build(Pair<String, String>... pairs) {
        JSONObject obj = new JSONObject();
        for (Pair<String, String> p : pairs) {
            try {
                obj.put(p.first, p.second);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return obj;
    }
}
