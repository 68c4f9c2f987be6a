package com.elrerix.mengine.wrap;

import com.elrerix.mengine.effect.JsonParams;
import com.elrerix.mengine.yingke.EffectListener;
import com.elrerix.mengine.yingke.YKEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Carries a YKEngine's effect events to its listener and keeps, per effect type, the keys of the
 * adjustable parts of the loaded effects.
 */
public class MKYKMessageEvent {

    /**
     * Effect type (YKEngine.TYPE_DISTORTION or TYPE_FACE) to the part names of its loaded effects.
     * YKEngine locks on this map when it drops a type.
     */
    public final Map<Integer, List<String>> effectKeys = new HashMap<Integer, List<String>>();
    private EffectListener listener;
    private long engineHandle;
    private boolean registered = false;

    public void register(long engineHandle) {
        this.engineHandle = engineHandle;
        registered = true;
    }

    public void unregister(long engineHandle) {
        if (this.engineHandle == engineHandle) {
            registered = false;
            listener = null;
        }
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setOnEffectListener(EffectListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the effect config at configPath. An unreadable file or one that is not JSON is a load
     * error. Otherwise the distortion parts (TYPE_DISTORTION) or morph parts (TYPE_FACE) become the
     * keys of that type, the prompt goes out as a message and the background audio, if any, with
     * the effect's folder; then the load is complete.
     */
    public void loadEffectConfig(String flag, int type, String configPath) {
        String config = JsonParams.loadFileText(configPath);
        String prompt = config == null ? null : JsonParams.getPrompt(config);
        if (prompt == null) {
            if (listener != null) {
                listener.onEffectLoadError(flag);
            }
            return;
        }
        if (type == YKEngine.TYPE_DISTORTION || type == YKEngine.TYPE_FACE) {
            List<JsonParams.Distortion> parts = type == YKEngine.TYPE_FACE
                    ? JsonParams.parseMorphs(config) : JsonParams.parseDistortions(config);
            List<String> keys = new ArrayList<String>();
            for (JsonParams.Distortion part : parts) {
                keys.add(part.name);
            }
            synchronized (effectKeys) {
                effectKeys.put(type, keys);
            }
        }
        if (listener == null) {
            return;
        }
        if (prompt.length() > 0) {
            listener.onMessage(flag, prompt);
        }
        String audio = JsonParams.getAudioParam(config);
        if (audio != null) {
            listener.onAudio(new File(configPath).getParent(), audio);
        }
        listener.onEffectLoadComplete(flag);
    }
}
