/*
 * Serves a fixed set of photo files as the image rows of the media store, so album-picking code
 * under test finds them. install stores the files in a static field and registers the class under
 * MediaStore.AUTHORITY; every query then returns one row per file whatever the uri, projection,
 * selection or order. Inserts, deletes and updates change nothing.
 */
package com.wellara.faceshop.profile;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;

/** The device's image store for tests: the photos given to {@link #install}, all in one album. */
public class DeviceImages extends ContentProvider {
    /**
     * Static because Robolectric creates the provider instance itself; install must run before the
     * app queries, and an empty array gives no rows.
     */
    private static File[] photos = new File[0];

    public static void install(File... files) {
        photos = files;
        Robolectric.setupContentProvider(DeviceImages.class, MediaStore.AUTHORITY);
    }

    public boolean onCreate() {
        return true;
    }

    /**
     * Each row holds the file path, an id of its index plus one (the first photo gets "1"), and
     * the same bucket id and name, so all photos fall into one album.
     */
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
        for (int i = 0; i < photos.length; i++) {
            cursor.addRow(new Object[]{photos[i].getPath(), String.valueOf(i + 1), "7", "Camera"});
        }
        return cursor;
    }

    public String getType(Uri uri) {
        return "image/jpeg";
    }

    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
