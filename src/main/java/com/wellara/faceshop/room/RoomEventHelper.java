/*
 * Builds the JSON frames the live room sends over its connection. buildEventJson makes a small
 * header holding an event name and an optional id, and sendPublicMessage nests that header under
 * the body key, adds the type, content and target fields, and hands the object to LiveRoom.send
 * under the public chat command.
 */
package com.wellara.faceshop.room;

import com.ralmevia.library.util.StringUtils;
import com.wellara.faceshop.connection.ConnectionCommands;
import com.wellara.faceshop.message.LiveRoom;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播间发消息的逻辑
 */

public class RoomEventHelper {
    /**
     * Short key names used in the room's JSON messages; LKU_KEY and LKU_ALIAS_KEY hold the same
     * string, so either reads the same field.
     */
    public static final class EventKeys {
        public static final String BODY_KEY = "b";
        public static final String ERROR_KEY = "err";
        public static final String CLIENT_KEY = "cl";
        public static final String AUTH_KEY = "au";


        public static final String NO_AUTH_KEY = "nau";
        public static final String TYPE_KEY = "tp";
        public static final String BR_KEY = "br";
        public static final String RESULT_KEY = "r";


        public static final String MESSAGE_KEY = "m";
        public static final String CONTENT_KEY = "c";
        public static final String CONFIG_KEY = "cf";
        public static final String LKU_KEY = "lku";

        public static final String UPGRADE_GIFT_KEY = "upgrade_gift";   // 礼物数筒
        public static final String GIFT_KEY = "gift"; // 礼物json
        public static final String FROM_KEY = "from"; // 发送者
        public static final String REMAINING_TIME_KEY = "remaining_time"; // 礼物数筒剩余时间
        public static final String LKU_ALIAS_KEY = "lku";
        public static final String BLACKLIST_KEY = "bl";  //系统消息的屏蔽字段
    }


    /**
     * The id field is written only for a non-empty id, so an empty string yields an object holding
     * just ev; a JSONException is printed and the partly filled object is still returned.
     */
    public static JSONObject buildEventJson(String id, String ev) {
        JSONObject json = new JSONObject();

        try {
            if (!StringUtils.isEmpty(id)) {
                json.put("id", id);
            }
            json.put("ev", ev);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return json;
    }

    /**
     * 向服务器发送一条消息
     *
     * @param content         消息内容
     * @param commandTypeChat 消息类型
     */
    public static void sendPublicMessage(String content, int commandTypeChat) {
        JSONObject sendJSON = new JSONObject();
        try {
            sendJSON.put(EventKeys.BODY_KEY, buildEventJson("", "c.ch"));
            sendJSON.put(EventKeys.TYPE_KEY, "pub");
            sendJSON.put(EventKeys.CONTENT_KEY, content);
            // The chat type goes out as the integer value of the to field; if any put throws, the
            // frame is still sent with the keys set before the failure.
            sendJSON.put("to", commandTypeChat);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        LiveRoom.send(ConnectionCommands.PUBLIC_CHAT, sendJSON);
    }
}
