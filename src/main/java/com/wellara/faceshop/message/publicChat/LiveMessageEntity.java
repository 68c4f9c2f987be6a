/*
 * Turns one live-room JSON object into an entity carrying the header fields userid, dest, p and
 * liveid plus the chat messages under "ms". Each array element goes to PublicMessage.parse along
 * with the room's liveid, and only non-null results are kept, so the list may be shorter than the
 * array.
 */
package com.wellara.faceshop.message.publicChat;

import com.google.gson.annotations.SerializedName;
import com.meelive.ingkee.base.utils.ProguardKeep;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveMessageEntity implements ProguardKeep {
    public int userId;
    public int dest;
    public String p;
    public String liveid;
    @SerializedName("ms")
    public List<PublicMessage> publicMessages = new ArrayList<>();

    public static LiveMessageEntity parse(JSONObject object) {
        LiveMessageEntity entity = new LiveMessageEntity();
        // A null object yields an empty entity rather than null, so callers can still read
        // publicMessages.
        if (object == null) return entity;
        entity.userId = object.optInt("userid");
        entity.dest = object.optInt("dest");
        entity.p = object.optString("p");
        entity.liveid = object.optString("liveid");
        JSONArray jsonArray = object.optJSONArray("ms");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i ++) {
                JSONObject obj = jsonArray.optJSONObject(i);
                PublicMessage message = PublicMessage.parse(entity.liveid, obj);
                if (message != null) {
                    entity.publicMessages.add(message);
                }
            }
        }
        return entity;
    }
}
