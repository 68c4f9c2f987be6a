/*
 * Caches typefaces loaded from assets by path, so each font file is read once per instance.
 * getInstance lazily creates one shared instance with double-checked locking. The public
 * constructor makes separate instances, each with its own map.
 */
package com.wellara.faceshop.util;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class TypefaceCache {

    private volatile static TypefaceCache instance;
    private Map<String, Typeface> typefaces;

    public TypefaceCache() {
        typefaces = new HashMap<String, Typeface>();
    }

    public static TypefaceCache getInstance() {
        if (instance == null) {
            synchronized (TypefaceCache.class) {
                if (instance == null) {
                    instance = new TypefaceCache();
                }
            }
        }
        return instance;
    }

    /**
     * An empty path returns null. A cached hit needs no AssetManager, but a miss with a null one
     * returns null. Only non-null results are stored, so a failed load is retried next time.
     */
    public Typeface load(AssetManager am, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Typeface typeface = typefaces.get(path);
        if (typeface != null) {
            return typeface;
        }else if(am == null){
            return null;
        }
        typeface = Typeface.createFromAsset(am, path);
        if(typeface != null){
            put(path, typeface);
        }
        return typeface;
    }

    /**
     * Overwrites any typeface already stored under key.
     */
    public void put(String key, Typeface typeface) {
        typefaces.put(key, typeface);
    }
}
