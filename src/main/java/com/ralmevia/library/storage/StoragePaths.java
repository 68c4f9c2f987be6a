package com.ralmevia.library.storage;

import android.content.Context;
import android.os.Environment;

import com.meelive.ingkee.base.utils.ContextHolder;

import java.io.File;

/**
 * The app's folders on external storage (its own files folder, which needs no permission), or in
 * internal storage when no external storage is mounted. Each getter creates its folder if missing.
 */
public class StoragePaths {

    public static File getDownloadDir() {
        return dir(Environment.DIRECTORY_DOWNLOADS);
    }

    public static File getImageDir() {
        return dir(Environment.DIRECTORY_PICTURES);
    }

    private static File dir(String type) {
        Context context = ContextHolder.getAppContext();
        File dir = context.getExternalFilesDir(type);
        if (dir == null) {
            dir = new File(context.getFilesDir(), type);
        }
        dir.mkdirs();
        return dir;
    }
}
