/*
 * Pulls pieces out of an effect description in JSON: a prompt, the first audio entry, and lists of
 * distortion, morph and screen entries. Every parser except getPrompt walks the top-level "param"
 * array and picks entries by a type field. Parse errors are printed and become null or a shorter
 * list rather than an exception. loadFileText reads such text from a file through FileUtils.
 */
package com.elrerix.mengine.effect;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParams {

    public static String loadFileText(String filePath) {
        if (TextUtils.isEmpty(filePath)) {return null;}

        return FileUtils.readFile(filePath);
    }

    // 根据param param是否存在 getPrompt 方法得到的 是null 还是 ""
    public static String getPrompt(String param) {
        // optString yields "" when the key is absent, while text that is not a JSON object throws
        // JSONException and ends as null.
        try {
            JSONObject effectJson = new JSONObject(param);
            return effectJson.optString("prompt");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Only the first entry whose type is "audio" is used. For
     * {"param":[{"type":"audio","file":"a.mp3","loop":true}]} the result is
     * {"audioPath":"a.mp3","loop":"true","subType":"background"}. Null comes back when no entry
     * matches, when "param" is missing, or when an element before the match is not an object.
     */
    public static String getAudioParam(String paramJson) {
        try {
            JSONObject json = new JSONObject(paramJson);
            final String key = "param";
            JSONArray params = json.getJSONArray(key);
            if (params.length() > 0) {
                for (int i = 0; i < params.length(); i++) {
                    JSONObject param = params.getJSONObject(i);
                    if ("audio".equals(param.optString("type"))) {
                        JSONObject audio = new JSONObject();
                        audio.put("audioPath", param.optString("file"));
                        audio.put("loop", param.optString("loop"));
                        audio.put("subType", "background");
                        return audio.toString();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** 特效中的变形 */
    public static List<Distortion> parseDistortions(String effect) {
        // Entries parsed before a JSONException stay in the list, so a bad element yields a
        // partial result rather than an empty one.
        List<Distortion> distortions = new ArrayList<Distortion>();
        try {
            JSONObject effectJson = new JSONObject(effect);
            JSONArray morphArray = effectJson.getJSONArray("param");
            int length = morphArray.length();
            for (int i = 0; i < length; ++i) {
                JSONObject morphJson = morphArray.getJSONObject(i);
                String type = morphJson.optString("type");
                String id = morphJson.optString("id", null);
                // optString with a null fallback gives null for a missing id, and both null and ""
                // ids are skipped.
                if (TextUtils.isEmpty(id) || !"distortion".equals(type)) {continue;}
                String name = morphJson.optString("name", null);
                Distortion distortion = new Distortion();
                // Falls back to the id when name is missing or empty.
                distortion.name = (TextUtils.isEmpty(name) ? id : name);
                // personid is read as text and parsed in base 10, defaulting to 0. A non-numeric
                // value throws NumberFormatException, which the JSONException handler does not
                // catch, so it reaches the caller.
                distortion.personId = Integer.parseInt(morphJson.optString("personid", "0"), 10);
                distortions.add(distortion);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return distortions;
    }

    /**
     * Holds the name and person id read for one distortion or morph entry.
     */
    public static class Distortion {

        public int code;
        public String name;
        public int personId;
    }

    /** 特效中的变形 */
    public static List<Distortion> parseMorphs(String effect) {
        // Same walk as parseDistortions, but it keeps entries whose type is "morph" and still
        // returns them as Distortion objects.
        List<Distortion> morphs = new ArrayList<Distortion>();
        try {
            JSONObject effectJson = new JSONObject(effect);
            JSONArray morphArray = effectJson.getJSONArray("param");
            int length = morphArray.length();
            for (int i = 0; i < length; ++i) {
                JSONObject morphJson = morphArray.getJSONObject(i);
                String type = morphJson.optString("type");
                String id = morphJson.optString("id", null);
                if (TextUtils.isEmpty(id) || !"morph".equals(type)) {continue;}
                String name = morphJson.optString("name", null);
                Distortion morph = new Distortion();
                morph.name = (TextUtils.isEmpty(name) ? id : name);
                morph.personId = Integer.parseInt(morphJson.optString("personid", "0"), 10);
                morphs.add(morph);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return morphs;
    }

    /** 特效中的分层贴图 */
    public static List<ScreenItem> parseScreenItems(String effect) {
        List<ScreenItem> screenItems = new ArrayList<ScreenItem>();
        try {
            JSONObject effectJson = new JSONObject(effect);
            JSONArray screenArray = effectJson.getJSONArray("param");
            int length = screenArray.length();
            for (int i = 0; i < length; ++i) {
                JSONObject screenJson = screenArray.getJSONObject(i);
                String subType = screenJson.optString("subType");
                String id = screenJson.optString("id");
                // Selects by subType rather than type, accepting "screen" or "face". A missing id
                // comes back as "" from optString and is skipped.
                if (TextUtils.isEmpty(id) || !("screen".equals(subType) || "face".equals(subType))) {continue;}
                ScreenItem item = new ScreenItem();
                item.id = id;
                // metadata is kept as raw text, and is "" when absent.
                item.metadata = screenJson.optString("metadata");
                screenItems.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return screenItems;
    }

    public static class ScreenItem {

        public String id;
        public String metadata;
    }
}
