/*
 * Collects track records in memory and posts them in batches as JSON. add appends a record under
 * the instance lock and, for a realtime record, runs flush on the IO executor; start schedules
 * flush on the computation executor every 30 seconds, the first after 30. flush takes and clears
 * the whole pending list and reads the common fields under the lock, then builds and posts the
 * body outside it, so adds are not held up by the network. With no server url yet the batch goes
 * back to the front of the list; a refused or failed post is only logged and the batch is not
 * kept.
 */
package com.wellara.faceshop.track;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meelive.ingkee.base.utils.log.Logger;
import com.meelive.ingkee.base.utils.rx.RxExecutors;
import com.meelive.ingkee.network.http.HttpClientManager;
import com.ralmevia.common.serviceinfo.ServiceInfoManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Subscription;
import rx.functions.Action0;

/**
 * Keeps track records and uploads them to the server of urlKey {@link #URL_KEY} as
 * {"common": {...}, "logs": [records]}: every {@link #PERIOD_SECONDS} seconds once started, and at
 * once for realtime events. Each batch is sent once, through the app's shared HTTP client.
 */
public final class TrackManager {

    public static final String URL_KEY = "TRACK_LOG_UPLOAD";
    static final int PERIOD_SECONDS = 30;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final TrackManager INSTANCE = new TrackManager();

    /**
     * Records not yet taken by flush, oldest first; guarded by this instance's lock.
     */
    private final List<JsonObject> pending = new ArrayList<>();
    private JsonObject common = new JsonObject();
    private Subscription timer;

    private TrackManager() {
    }

    public static TrackManager getInstance() {
        return INSTANCE;
    }

    synchronized void setCommon(JsonObject common) {
        this.common = common;
    }

    /** Starts the periodic upload; a second call does nothing. */
    public synchronized void start() {
        if (timer != null) {
            return;
        }
        timer = RxExecutors.Computation.schedulePeriodically(new Action0() {
            @Override
            public void call() {
                flush();
            }
        }, PERIOD_SECONDS, PERIOD_SECONDS, TimeUnit.SECONDS);
    }

    void add(JsonObject record, boolean realtime) {
        synchronized (this) {
            pending.add(record);
        }
        if (realtime) {
            RxExecutors.Io.execute(new Runnable() {
                @Override
                public void run() {
                    flush();
                }
            });
        }
    }

    /** Uploads everything pending. */
    void flush() {
        List<JsonObject> batch;
        JsonObject body = new JsonObject();
        synchronized (this) {
            if (pending.isEmpty()) {
                return;
            }
            // Copying then clearing hands this batch to one flush only, even when a realtime and a
            // periodic flush run at once.
            batch = new ArrayList<>(pending);
            pending.clear();
            body.add("common", common);
        }
        JsonArray logs = new JsonArray();
        for (JsonObject record : batch) {
            logs.add(record);
        }
        body.add("logs", logs);
        String url = ServiceInfoManager.getInstance().getServerUrl(URL_KEY);
        if (TextUtils.isEmpty(url)) {
            synchronized (this) {
                // Re-queued at index 0 so these older records stay ahead of any added meanwhile
                // and go out with the next flush.
                pending.addAll(0, batch);
            }
            return;
        }
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, body.toString())).build();
        // execute blocks this worker thread; try-with-resources closes the response whatever its
        // status.
        try (Response response = HttpClientManager.getClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                Logger.warn("track upload refused: %d", response.code());
            }
        } catch (Exception e) {
            Logger.warn("track upload failed: %s", e.toString());
        }
    }
}
