package com.wellara.faceshop.track;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.meelive.ingkee.base.utils.ProguardKeep;
import com.meelive.ingkee.base.utils.log.Logger;
import com.meelive.inke.base.track.f;
import com.ralmevia.common.user.UserManager;

/**
 * Entry for track events (the classes in track.codegen). An event becomes one record:
 * {"type": kind, "code": event code, "uid", "time": ms, "data": the event's public fields}, handed
 * to {@link TrackManager}. Events sent before {@link #init()} are dropped.
 */
public final class Trackers {

    private static final Gson GSON = new Gson();
    private static volatile boolean enabled;

    private Trackers() {
    }

    /** Switches tracking on. */
    public static void init() {
        enabled = true;
    }

    public static void sendTrackData(ProguardKeep event) {
        if (!enabled || event == null) {
            return;
        }
        f meta = event.getClass().getAnnotation(f.class);
        if (meta == null) {
            Logger.warn("not a track event: %s", event.getClass().getName());
            return;
        }
        JsonObject record = new JsonObject();
        record.addProperty("type", meta.a().name().toLowerCase());
        record.addProperty("code", meta.c());
        record.addProperty("uid", UserManager.getInstance().getUid());
        record.addProperty("time", System.currentTimeMillis());
        record.add("data", GSON.toJsonTree(event));
        TrackManager.getInstance().add(record, meta.b());
    }
}
