/*
 * Builds photo albums from the device's JPEG and PNG images in the MediaStore. scan calls onStart
 * on the calling thread, then runs a ScanTask on the RxExecutors IO pool; the task groups cursor
 * rows by bucket id into one PhotoAlbum per folder, puts a combined album of every photo at the
 * front, and posts the list to onScanned on the main thread through the shared handler. Each scan
 * gets its own task and list, so separate scans never share results.
 */
package com.wellara.faceshop.profile.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore.Images.Media;

import com.wellara.faceshop.profile.entity.PhotoAlbum;
import com.wellara.faceshop.profile.entity.PhotoInfo;
import com.meelive.ingkee.base.utils.collection.CollectionUtils;
import com.meelive.ingkee.base.utils.io.IoUtils;
import com.meelive.ingkee.base.utils.rx.RxExecutors;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 系统图片扫描器
 */
public class ImageScanner {
    public static final String TAG = "ImageScanner";

    private Context context;
    private Handler handler = new Handler(Looper.getMainLooper());

    public ImageScanner(Context context) {
        this.context = context;
    }

    public interface ScanCallback {
        void onStart();

        void onScanned(ArrayList<PhotoAlbum> albums);
    }

    /**
     * onStart runs synchronously here, before the query is even queued.
     */
    public void scan(ScanCallback callback) {
        callback.onStart();
        RxExecutors.Io.execute(new ScanTask(callback));
    }

    /**
     * One-shot worker: albums and allPhotosAlbum are fields filled by a single run, so each
     * instance serves one scan.
     */
    class ScanTask implements Runnable {
        private ScanCallback callback = null;
        private ArrayList<PhotoAlbum> albums = new ArrayList<>();
        PhotoAlbum allPhotosAlbum = new PhotoAlbum("所有图片");

        ScanTask(ScanCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            Uri imageUri = Media.EXTERNAL_CONTENT_URI;
            ContentResolver contentResolver = context.getContentResolver();

            //只查询jpg和png的图片
            Cursor cursor = null;
            try {
                // A null projection returns every column; rows come newest-modified first, so the
                // first photo of each album, and of the combined album, is its most recently
                // modified image.
                cursor = contentResolver.query(imageUri, null, Media.MIME_TYPE + "=? or " + Media.MIME_TYPE + "=?",
                          new String[]{"image/jpeg", "image/png"}, Media.DATE_MODIFIED + " DESC");

                PhotoAlbum bitmapFolder;
                HashMap<String, PhotoAlbum> folderMap = new HashMap<>();
                while (cursor.moveToNext()) {
                    String path = cursor.getString(
                      cursor.getColumnIndex(Media.DATA));
                    String id = cursor.getString(cursor.getColumnIndex(Media._ID));
                    String parentId = cursor.getString(cursor.getColumnIndex(Media.BUCKET_ID));
                    String parentName = cursor.getString(cursor.getColumnIndex(Media.BUCKET_DISPLAY_NAME));

                    // The first row of a bucket creates its album and gives it that row's id and
                    // path as thumbnail; later rows only raise the count and extend the list. Both
                    // branches also append to allPhotosAlbum, so 3 rows in one bucket and 2 in
                    // another give counts 3, 2 and 5 combined.
                    if (!folderMap.containsKey(parentId)) {
                        bitmapFolder = new PhotoAlbum();
                        bitmapFolder.name = parentName;
                        bitmapFolder.count++;
                        bitmapFolder.thumbnailId = Integer.parseInt(id);
                        bitmapFolder.path = path;

                        PhotoInfo photoInfo = new PhotoInfo(Integer.parseInt(id), path);
                        bitmapFolder.photoList.add(photoInfo);

                        allPhotosAlbum.photoList.add(photoInfo);
                        allPhotosAlbum.count++;

                        folderMap.put(parentId, bitmapFolder);
                    } else {
                        bitmapFolder = folderMap.get(parentId);
                        bitmapFolder.count++;

                        PhotoInfo photoInfo = new PhotoInfo(Integer.parseInt(id), path);
                        bitmapFolder.photoList.add(photoInfo);

                        allPhotosAlbum.photoList.add(photoInfo);
                        allPhotosAlbum.count++;
                    }
                }

                // HashMap key order is unspecified, so folder albums come out in no defined order,
                // neither by name nor by date.
                for (String key : folderMap.keySet()) {
                    albums.add(folderMap.get(key));
                }

                // With no images nothing is added and onScanned gets an empty list; otherwise the
                // combined album copies the first photo of whichever folder album landed first and
                // goes in at index 0.
                if (!CollectionUtils.isEmpty(albums)) {
                    allPhotosAlbum.thumbnailId = albums.get(0).photoList.get(0).thumbnailId;
                    allPhotosAlbum.path = albums.get(0).photoList.get(0).path;
                    albums.add(0, allPhotosAlbum);
                }

                // Posting through the main-looper handler makes onScanned run on the UI thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onScanned(albums);
                    }
                });
            } catch (Exception e) {
                // Any exception, such as a null cursor or an unparseable id, is only printed, and
                // the callback then sees onStart with no onScanned.
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(cursor);
            }
        }

    }

}
