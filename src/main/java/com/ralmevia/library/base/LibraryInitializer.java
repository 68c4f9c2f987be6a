package com.ralmevia.library.base;

import com.ralmevia.library.storage.StoragePaths;

/**
 * Prepares the library for the app: its storage folders exist before anything writes to them.
 * Needs ContextHolder to be set.
 */
public class LibraryInitializer {

    public static void init() {
        StoragePaths.getDownloadDir();
        StoragePaths.getImageDir();
    }
}
