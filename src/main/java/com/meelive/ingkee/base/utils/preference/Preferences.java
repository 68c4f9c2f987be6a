/*
 * Keeps typed values in one private SharedPreferences file of the app context, which prefs()
 * fetches anew on every read, write and remove. The factory methods only wrap a key and a default.
 * Each value object then reads with that default and writes with apply(), which updates the
 * in-memory copy at once and saves to disk in the background. Every value shares the one file, so
 * two objects with the same key see each other's writes, and reading a key stored under another
 * type throws ClassCastException.
 */
package com.meelive.ingkee.base.utils.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.meelive.ingkee.base.utils.ContextHolder;

/**
 * Typed values kept in the app's shared preferences. A value reads its default while nothing is
 * stored under its key; {@code remove()} brings the default back.
 */
public final class Preferences {

    static final String FILE_NAME = "inke_preferences";

    private Preferences() {
    }

    static SharedPreferences prefs() {
        // Nothing is cached here, but Android keeps one SharedPreferences instance per file name,
        // so calling this on every access does not reload the file.
        return ContextHolder.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static BooleanPreference booleanPreference(String key, boolean defValue) {
        return new BooleanPreference(key, defValue);
    }

    public static IntPreference intPref(String key, int defValue) {
        return new IntPreference(key, defValue);
    }

    public static PrefValue stringPref(String key, String defValue) {
        return new PrefValue(key, defValue);
    }

    /**
     * Same result as stringPref, a plain PrefValue; only stringPreference returns the
     * StringPreference subtype.
     */
    public static PrefValue stringValue(String key, String defValue) {
        return new PrefValue(key, defValue);
    }

    public static StringPreference stringPreference(String key, String defValue) {
        return new StringPreference(key, defValue);
    }

    abstract static class Pref {
        final String key;

        Pref(String key) {
            this.key = key;
        }

        public void remove() {
            // After removal, get() falls back to the default this object was built with, not to
            // any value written earlier.
            prefs().edit().remove(key).apply();
        }
    }

    public static class BooleanPreference extends Pref {
        private final boolean defValue;

        BooleanPreference(String key, boolean defValue) {
            super(key);
            this.defValue = defValue;
        }

        public boolean get() {
            return prefs().getBoolean(key, defValue);
        }

        public void set(boolean value) {
            prefs().edit().putBoolean(key, value).apply();
        }
    }

    public static class IntPreference extends Pref {
        private final int defValue;

        IntPreference(String key, int defValue) {
            super(key);
            this.defValue = defValue;
        }

        public int get() {
            return prefs().getInt(key, defValue);
        }

        public void set(int value) {
            prefs().edit().putInt(key, value).apply();
        }
    }

    /** A string value. */
    public static class PrefValue extends Pref {
        private final String defValue;

        PrefValue(String key, String defValue) {
            super(key);
            this.defValue = defValue;
        }

        public String get() {
            return prefs().getString(key, defValue);
        }

        public void set(String value) {
            prefs().edit().putString(key, value).apply();
        }
    }

    /** The same string value under the name some callers use. */
    public static class StringPreference extends PrefValue {
        StringPreference(String key, String defValue) {
            super(key, defValue);
        }
    }
}
