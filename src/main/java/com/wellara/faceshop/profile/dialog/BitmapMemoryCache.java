/*
 * Keeps decoded bitmaps in an LRU cache of up to 20 entries keyed by id. Each bitmap is held only
 * through a weak reference, so the garbage collector can still reclaim it. get returns null for an
 * empty id, an unknown id or a reclaimed bitmap.
 */
package com.wellara.faceshop.profile.dialog;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.wellara.faceshop.update.util.StringUtil;

import java.lang.ref.WeakReference;

public class BitmapMemoryCache {

    /**
     * LruCache's default sizeOf counts every entry as 1, so 20 is a count of entries, not bytes.
     */
    private LruCache<String,WeakReference<Bitmap>> cache = new LruCache<String, WeakReference<Bitmap>>(20);

    public Bitmap get(String id){
        if(cache == null){
            return null;
        }

        if(StringUtil.isEmpty(id)){
            return null;
        }

        WeakReference<Bitmap> ref = cache.get(id);

        return ref == null ? null : ref.get();
    }

    public void put(String id,Bitmap bitmap){
        // A null bitmap is skipped, so a failed decode leaves no entry behind.
        if(bitmap != null){
            cache.put(id,new WeakReference<Bitmap>(bitmap));
        }
    }

    public void clear(){
        if(cache != null){
            cache.evictAll();
        }
    }
}
