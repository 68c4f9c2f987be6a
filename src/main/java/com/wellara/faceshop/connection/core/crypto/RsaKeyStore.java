/*
 * Keeps the RSA public key and its id in a private SharedPreferences file. Until savePublicKey
 * stores another key, it falls back to the built-in key with id 1. rsaEncrypt reads the current
 * key, passes it with the data through Secret.encryUAC, parses that result as a public key and
 * encrypts the data with it. Preferences are reached through ContextHolder, so its context must be
 * set before any call.
 */
package com.wellara.faceshop.connection.core.crypto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.meelive.ingkee.base.utils.ContextHolder;
import com.meelive.ingkee.base.utils.crypto.RsaUtils;

public class RsaKeyStore {
    private static final String tag = "a";
    private static final String prefsName = "RSA-PREF";
    private static final String publicKeyKey = "PUBLIC_KEY";
    private static final String publicIdKey = "PUBLIC_ID";
    private static final String defaultPublicKey = "WSQpWK0QMCaQCSl3NAOLKAEKK4QXKNMLsAULqANsEWnOg/kwLblL+ffcQlj4jQ6MCtbxP8QwU1DiXlxt7ZR7qMbzTwBGe0l/YtYMD6BmAo4ffD56iugaKaV+RRNSoRjookhIRTMpSZzLWHgZqTE49jyPQYzQCzdcSiqXbSEpQ1Ie2T/1FBXsDoPYvzFo8eaXiY51KFQBCgGPD+xbzgSNKAKL";

    /**
     * GET STORED PUBLIC KEY, return Pair.first -> public key id, second -> public key
     * id default -> 1, public key -> defaultPublicKey
     */
    public static Pair<Integer, String> getPublicKeyPair() {
        SharedPreferences prefs = getPreferences();
        // Key and id fall back to their defaults independently; savePublicKey writes both in one
        // commit, so they are stored together.
        String key = prefs.getString(publicKeyKey, defaultPublicKey);
        int id = prefs.getInt(publicIdKey, 1);
        return Pair.create(id, key);
    }

    /**
     * ENCRYPT USE RSA
     */
    public static byte[] rsaEncrypt(byte[] data) {
        String key = getPublicKeyPair().second;
        // RsaUtils parses the string returned by encryUAC, not the stored key itself.
        String theUACResult = SecretHolder.getSecret().encryUAC(key, data);
        try {
            return RsaUtils.encrypt(data, RsaUtils.parsePublicKey(theUACResult));
        } catch (Exception e) {
            // A failure in either parsing or encryption surfaces here as RuntimeException.
            throw new RuntimeException("RSA 问题", e);
        }
    }

    /**
     * Stores the public key id and key, written synchronously with commit().
     */
    @SuppressLint("ApplySharedPref")
    public static void savePublicKey(int id, String rsaBase64) {
        SharedPreferences prefs = getPreferences();
        // commit() writes to disk before returning, unlike apply().
        prefs.edit().putInt(publicIdKey, id).putString(publicKeyKey, rsaBase64).commit();
    }

    private static SharedPreferences getPreferences() {
        Context context = ContextHolder.getContext();
        // MODE_PRIVATE limits the file to this app.
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }
}
