/*
 * Helpers for the upload flow. fillFileInfo stamps a file's MD5 and Base64 content onto an
 * UploadFileEntity, and buildUploadJson serializes a list of such entities into a JSON array of
 * type, length, md5 and task. parseUploadAddress turns a server reply into an
 * UploadAddressResultEntity whose UploadAddressEntity items FileUploader later uploads to. Parsing
 * is lenient: absent fields come back as defaults rather than errors.
 */
package com.ralmevia.common.util.recorder;

import android.util.Base64;

import com.meelive.ingkee.base.utils.collection.CollectionUtils;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadUtils {


    public static void fillFileInfo(UploadFileEntity uploadFileEntity, File audioFile) {
        // When readBytes gives null, neither realMd5 nor base64 is touched.
        byte[] bytes = FileUtils.readBytes(audioFile);
        if (bytes != null) {
            // The MD5 is taken from the same bytes that are encoded below, so both describe one
            // snapshot of the file.
            uploadFileEntity.realMd5 = FileUtils.md5(bytes);
            String base64 = "";
            try {
                base64 = Base64.encodeToString(bytes, 2);
            } catch (Error e) {
                // encoding failed (e.g. out of memory): keep the empty string
            }
            uploadFileEntity.base64 = base64;
        }
    }

    public static UploadAddressResultEntity parseUploadAddress(String responseString) {

        UploadAddressResultEntity uploadAddressResultEntity = new UploadAddressResultEntity();
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            // optInt and optString give 0 and an empty string when a key is absent, so a reply
            // without these fields still parses.
            uploadAddressResultEntity.dm_error = jsonObject.optInt("dm_error");
            uploadAddressResultEntity.error_msg = jsonObject.optString("error_msg");

            JSONArray response = jsonObject.optJSONArray("response");
            // A missing or empty response array returns the entity with only the error fields set.
            if (response == null || response.length() <= 0) {
                return uploadAddressResultEntity;
            }

            for (int i = 0; i < response.length(); i++) {
                JSONObject jsonObj = response.optJSONObject(i);
                UploadAddressEntity uploadAddressEntity = new UploadAddressEntity();
                uploadAddressEntity.method = jsonObj.optString("method");
                uploadAddressEntity.url = jsonObj.optString("url");
                uploadAddressEntity.effect_url = jsonObj.optString("effect_url");

                UploadAddressHeaderEntity uploadAddressHeaderEntity = new UploadAddressHeaderEntity();
                JSONObject headers = jsonObj.optJSONObject("headers");
                if (headers != null) {
                    Iterator<String> headerIterator = headers.keys();
                    while (headerIterator.hasNext()) {
                        // Each header maps to a JSON array; only its first value is kept, and keys
                        // whose value is not a non-empty array are skipped, e.g.
                        // {"Content-Type":["image/png","x"]} yields Content-Type=image/png.
                        String key = headerIterator.next().toString();
                        JSONArray headerJsonArray = headers.optJSONArray(key);
                        if (headerJsonArray != null && headerJsonArray.length() > 0) {
                            String value = headerJsonArray.optString(0);
                            uploadAddressHeaderEntity.map.put(key, value);
                        }
                    }
                    // headers, like formModel below, is assigned only when the reply carries that
                    // object.
                    uploadAddressEntity.headers = uploadAddressHeaderEntity;
                }

                UploadAddressFormEntity uploadAddressFormEntity = new UploadAddressFormEntity();
                JSONObject form = jsonObj.optJSONObject("form");
                if (form != null) {
                    Iterator<String> formIterator = form.keys();
                    while (formIterator.hasNext()) {
                        String key = formIterator.next().toString();
                        JSONArray formJsonArray = form.optJSONArray(key);
                        if (formJsonArray != null && formJsonArray.length() > 0) {
                            String value = formJsonArray.optString(0);
                            uploadAddressFormEntity.map.put(key, value);
                        }
                    }
                    uploadAddressEntity.formModel = uploadAddressFormEntity;
                }
                uploadAddressResultEntity.response.add(uploadAddressEntity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return uploadAddressResultEntity;
    }

    public static JSONArray buildUploadJson(List<UploadFileEntity> data) {
        if (CollectionUtils.isEmpty(data)) {
            // A null or empty list gives null, not an empty array.
            return null;
        }

        JSONArray arr = new JSONArray();
        for (UploadFileEntity uploadFileEntity : data) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("type", uploadFileEntity.type);
                obj.put("length", uploadFileEntity.length);
                obj.put("md5", uploadFileEntity.realMd5);
                obj.put("task", uploadFileEntity.task);
                // The object is added only after all four puts succeed, so an entry whose put
                // throws is left out while the loop continues with the rest.
                arr.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return arr;
    }


}
