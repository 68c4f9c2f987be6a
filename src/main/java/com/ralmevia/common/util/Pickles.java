/*
 * Lazily builds one shared Pickle over the private "pickles" preferences file. Each Pickle turns a
 * value into JSON with Gson on put and parses it back into the requested class on get. Writes use
 * apply, so they return at once and reach disk in the background.
 */
package com.ralmevia.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.meelive.ingkee.base.utils.ContextHolder;

/**
 * Objects kept across restarts: each is stored as JSON under its key in the app's private
 * preferences.
 */
public class Pickles {

    private static final String DEFAULT_NAME = "pickles";
    private static volatile Pickle defaultPickle;

    public static Pickle getDefaultPickle() {
        // Double-checked locking: the volatile field ensures other threads see a fully built
        // Pickle, and the lock is taken only on the first calls.
        if (defaultPickle == null) {
            synchronized (Pickles.class) {
                if (defaultPickle == null) {
                    defaultPickle = new Pickle(ContextHolder.getAppContext()
                            .getSharedPreferences(DEFAULT_NAME, Context.MODE_PRIVATE));
                }
            }
        }
        return defaultPickle;
    }

    public static class Pickle {
        private final SharedPreferences preferences;
        private final Gson gson = new Gson();

        Pickle(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        /**
         * The object stored under the key, or null when there is none.
         */
        public <T> T get(String key, Class<T> type) {
            String json = preferences.getString(key, null);
            // put(key, null) stores the JSON text "null", which Gson reads back here as null, so
            // that case looks the same as a missing key.
            return json == null ? null : gson.fromJson(json, type);
        }

        public void put(String key, Object value) {
            preferences.edit().putString(key, gson.toJson(value)).apply();
        }

        public void remove(String key) {
            preferences.edit().remove(key).apply();
        }
    }
}
