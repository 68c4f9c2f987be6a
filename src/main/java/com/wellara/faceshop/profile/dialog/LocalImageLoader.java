/*
 * Loads local image files into ImageViews off the main thread. displayImage records the url each
 * view currently wants, then either shows a cached bitmap at once or queues a request. One
 * background thread, started on the first request, waits on the pending queue's monitor. For each
 * request it decodes the file to the requested size, caches it, and posts it through a Handler.
 * The bitmap is shown only if the view still wants that url, so imageTags is the shared state that
 * drops results for views that have since been reused.
 */
package com.wellara.faceshop.profile.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.widget.ImageView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.WeakHashMap;

public class LocalImageLoader {

    public static final String TAG = "LocalImageLoader";

    private static LocalImageLoader instance;

    private BitmapMemoryCache memoryCache = new BitmapMemoryCache();

    /**
     * Weak keys let a discarded view drop out. The value is the latest url asked for that view,
     * and the loader and DisplayRunnable compare against it.
     */
    private Map<ImageView, String> imageTags = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    /**
     * A no-argument Handler binds to the looper of the thread that first calls getInstance.
     * Decoded bitmaps are posted to that thread, and it must have a looper.
     */
    private Handler handler = new Handler();

    RequestQueue requestQueue = new RequestQueue();
    LoaderThread loaderThread = new LoaderThread();

    private LocalImageLoader() {
        // Below normal priority so decoding yields to the UI thread.
        loaderThread.setPriority(Thread.NORM_PRIORITY - 1);
    }

    public synchronized static LocalImageLoader getInstance() {
        if (instance == null)
            instance = new LocalImageLoader();
        return instance;
    }

    public void displayImage(String url, int width, int height, ImageView imageView) {
        // The tag is written before the cache lookup, so any older result still in flight for this
        // view fails its url check and is not shown.
        imageTags.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);

        if (bitmap != null)
            imageView.setImageBitmap(bitmap);
        else
            enqueueRequest(url, width, height, imageView);
    }

    private void enqueueRequest(final String url, int width,final int height, ImageView imageView) {
        try {
            // Removes an older queued request for the same view first, so a view keeps at most one
            // pending request.
            requestQueue.cancelRequest(imageView);
            LoadRequest request = new LoadRequest(url, width, height, imageView);
            synchronized (requestQueue.pending) {
                requestQueue.pending.offer(request);
                // Wakes the loader thread if it is waiting on an empty queue.
                requestQueue.pending.notifyAll();
            }
            // The thread is started only while still NEW; a thread in any other state is left as
            // it is.
            if (loaderThread.getState() == Thread.State.NEW)
                loaderThread.start();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopLoading() {
        // Interrupting ends the loader either through the InterruptedException thrown by wait or
        // at its next interrupted check.
        loaderThread.interrupt();
    }

    /**
     * The first pass with inJustDecodeBounds reads only the dimensions. The sample factor is the
     * smaller of the two ratios: a 4000x3000 file asked at 400x400 gives 10 and 7, so 7, which the
     * decoder may round down to a power of two. extractThumbnail then crops and scales to exactly
     * width x height and recycles the intermediate bitmap. A width or height of 0 throws
     * ArithmeticException.
     */
    private static Bitmap decodeSampledBitmap(String filePath, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        options.inJustDecodeBounds = false;

        // Calculate inSampleSize
        int scaleFactorHeight = options.outHeight / height;
        int scaleFactorWidth = options.outWidth / width;
        int scaleFactor = scaleFactorWidth < scaleFactorHeight ? scaleFactorWidth : scaleFactorHeight;  // 取较小的，不会产生拉伸
        // A requested size larger than the file gives a factor of 0, so the factor falls back to 1
        // (full resolution).
        options.inSampleSize = scaleFactor > 0 ? scaleFactor : 1;  // 设置采样率

        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT); // 利用ThumbnailUtils裁剪，确保和需要截取的大小一致
        return bitmap;
    }

    private Bitmap decodeSafely(String filePath,int width,int height) {
        try {
            return decodeSampledBitmap(filePath,width,height);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public void clearCache() {
        memoryCache.clear();
    }

    /**
     * Runs on the handler's thread. The url is assigned after construction; if it is left null,
     * nothing is shown.
     */
    class DisplayRunnable implements Runnable {

        Bitmap bitmap;
        ImageView imageView;
        String url;

        DisplayRunnable(Bitmap b, ImageView i) {
            bitmap = b;
            imageView = i;
        }

        public void run() {
            // Checks the tag again, because the view may have been given another url between post
            // and run.
            if (bitmap != null && url != null && url.equals(imageTags.get(imageView))) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    // Stores list of images to be loaded.
    class RequestQueue {
        private Queue<LoadRequest> pending = new LinkedList<LoadRequest>();

        public void cancelRequest(ImageView imageView) {
            synchronized (pending) {
                if (pending.size() == 0)
                    return;
                // Stops right after the removal, since continuing to iterate a LinkedList after
                // remove would throw ConcurrentModificationException.
                for (LoadRequest request : pending)
                    if (request.imageView == imageView) {
                        pending.remove(request);
                        break;
                    }
            }
        }
    }

    // Each LoadRequest instance describes a requested image.
    private class LoadRequest {
        public String url;
        public ImageView imageView;
        public int width;
        public int height;
        public LoadRequest(String url, int width,int height,ImageView imageView) {
            this.url = url;
            this.imageView = imageView;
            this.width = width;
            this.height = height;
        }
    }

    class LoaderThread extends Thread {
        public void run() {
            try {
                while (true) {
                    // Waits only while the queue is empty; notifyAll in enqueueRequest or an
                    // interrupt ends the wait.
                    synchronized (requestQueue.pending) {
                        if (requestQueue.pending.size() == 0)
                            requestQueue.pending.wait();
                    }

                    if (requestQueue.pending.size() != 0) {
                        LoadRequest request = null;
                        synchronized (requestQueue.pending) {
                            if(!requestQueue.pending.isEmpty()) {
                                try {
                                    // Polling happens under the lock, because the size check above
                                    // runs outside it and another thread may have changed the
                                    // queue.
                                    request = requestQueue.pending.poll();
                                }catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if(request == null) {
                            if (Thread.interrupted())
                                break;
                            continue;
                        }
                        Bitmap bitmap = decodeSafely(request.url,request.width,request.height);
                        // The result is cached even when no view wants it any more. A null bitmap
                        // is skipped by the cache.
                        memoryCache.put(request.url, bitmap);

                        String tag = imageTags.get(request.imageView);
                        if (tag != null && tag.equals(request.url)) {
                            DisplayRunnable runnable = new DisplayRunnable(bitmap, request.imageView);
                            runnable.url = request.url;
                            handler.post(runnable);
                        }
                    }

                    // interrupted() also clears the flag; a set flag ends the loop.
                    if (Thread.interrupted())
                        break;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
