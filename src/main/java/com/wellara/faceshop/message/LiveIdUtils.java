/*
 * Decides whether a JSON message belongs to a room by its liveid field; a missing field reads as
 * "0", and "0" matches every room.
 */
package com.wellara.faceshop.message;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import org.json.JSONObject;

public class LiveIdUtils {
  private static final String DEFAULT_LIVE_ID = "0";

  private LiveIdUtils(){}

  public static boolean matchesLive(JSONObject json, @NonNull String roomId) {
    if (json == null) {
      return false;
    }
    String id = getLiveId(json);
    return TextUtils.equals(id, roomId) || TextUtils.equals(id, DEFAULT_LIVE_ID);
  }

  public static String getLiveId(@NonNull JSONObject json){
    return json.optString(MessageConstants.KEY_LIVE_ID, DEFAULT_LIVE_ID);
  }


}
