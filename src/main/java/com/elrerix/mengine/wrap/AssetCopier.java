/*
 * Copies files bundled as APK assets onto the file system, by default under the app's external
 * files directory from getExternalFilesDir(null). copyAssetDir works out that target and hands off
 * to copyAssetDirTo. copyAssetDirTo walks the asset tree recursively: entries that list children
 * become directories, and the rest are streamed byte for byte by copyAssetFile.
 * copyAssetFileToExternal copies a single asset only when the destination file is absent. Every
 * method is static and no state is shared between calls.
 */
package com.elrerix.mengine.wrap;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetCopier {

    /**
     * Returns null when getExternalFilesDir(null) yields no directory, and callers treat that null
     * as failure. For example, file "models/a.bin" maps to "<externalFilesDir>/models/a.bin".
     */
    private static String getExternalPath(Context mContext, String file) {
        String externalStore = null;
        File f = mContext.getApplicationContext().getExternalFilesDir(null);
        if (f != null) {
            externalStore = f.getAbsolutePath() + File.separator + file;
        }
        return externalStore;
    }

    /**
     * Mirrors the asset path under the external files directory and returns that path. It returns
     * null when there is no external directory, because copyAssetDirTo rejects an empty target.
     */
    public static String copyAssetDir(Context context, String dirName) {
        String targetBasePath = getExternalPath(context, dirName);
        return copyAssetDirTo(context, dirName, targetBasePath);
    }

    /**
     * Returns null only for an empty name or target, or when the directory cannot be created.
     * Otherwise it returns targetBasePath even if a nested copy failed, because child results are
     * discarded and exceptions are only printed.
     */
    public static String copyAssetDirTo(Context context, String dirName, String targetBasePath) {
        if (TextUtils.isEmpty(dirName) || TextUtils.isEmpty(targetBasePath)) {
            return null;
        }
        final String separator = File.separator;
        try{
            AssetManager assetManager = context.getResources().getAssets();

            // AssetManager.list gives an empty array for a plain file, and that empty result is
            // what selects the file branch below.
            String[] files = assetManager.list(dirName);
            if (files.length > 0) {
                // This is a folder
                File dir = new File(targetBasePath);
                if (!dir.exists()) {
                    if (!dir.mkdirs()) {
                        return null;
                    }
                }
                for (String file : files) {
                    // For example, dirName "models" with child "a.bin" recurses with source
                    // "models/a.bin" and destination targetBasePath + "/a.bin", so nesting is
                    // preserved.
                    String srcPath = dirName + separator + file;
                    String dstPath = targetBasePath + separator + file;
                    copyAssetDirTo(context, srcPath, dstPath);
                }
            } else {
                // This is a file
                copyAssetFile(context, dirName, targetBasePath);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return targetBasePath;
    }

    /**
     * Overwrites dstPath and returns true only after the whole asset has been written. Both
     * streams are closed in the finally block whether or not the copy succeeded.
     */
    public static boolean copyAssetFile(Context context, String srcPath, String dstPath) {
        InputStream is = null;
        OutputStream os = null;
        boolean isSuccess = false;
        try {
            // FileOutputStream does not create missing directories, so the parent chain is made
            // first.
            new File(dstPath).getParentFile().mkdirs();

            is = new BufferedInputStream(context.getAssets().open(srcPath));
            os = new FileOutputStream(dstPath);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }
            isSuccess = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isSuccess;
    }

    /**
     * Copies only when the destination does not exist yet, so an existing file is returned
     * unchanged without comparing contents. Returns null when there is no external directory or
     * the copy fails.
     */
    public static String copyAssetFileToExternal(Context context, String assetFileName) {
        String externalFileName = getExternalPath(context, assetFileName);
        if (externalFileName != null) {
            File externalFile = new File(externalFileName);
            if (!externalFile.exists()) {
                InputStream src = null;
                OutputStream dst = null;
                try {
                    if (externalFile.exists()) {
                        externalFile.delete();
                    }

                    if (!externalFile.getParentFile().exists()) {
                        externalFile.getParentFile().mkdirs();
                    }

                    externalFile.createNewFile();

                    src = context.getAssets().open(assetFileName);
                    if (src == null) {
                        Log.e("MultiTrack106", "the src module is not existed");
                    }
                    dst = new FileOutputStream(externalFile);
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = src.read(buffer)) > 0) {
                        dst.write(buffer, 0, len);
                    }
                    src.close();
                    dst.close();
                } catch (IOException e) {
                    if (src != null) {
                        try {
                            src.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (dst != null) {
                        try {
                            dst.close();
                        } catch (IOException ignored) {
                        }
                    }
                    // Removes the partly written file so that the next call does not find it and
                    // skip the copy.
                    externalFile.delete();
                    return null;
                }
            }
        }
        return externalFileName;
    }

}
