package com.ralmevia.library.util;

import com.ralmevia.library.storage.StoragePaths;

import java.io.File;

public class StorageUtil {

    /**
     * The folder the app keeps its own pictures in (cropped portraits and the like); created if
     * missing.
     */
    public static File getImageDir() {
        return StoragePaths.getImageDir();
    }
}
