/*
 * Converts one chat-stream JSON object into a PublicMessage, choosing a numeric type code from the
 * "tp" string and filling only the fields that kind of message uses. Objects addressed via "rcv"
 * to the current user, objects without "tp", unrecognised kinds, and live_st entries lacking a "c"
 * object all come back as null, which LiveMessageEntity.parse skips. Sender data is read through
 * parseUser from "from" or "u".
 */
package com.wellara.faceshop.message.publicChat;

import com.ralmevia.common.user.UserManager;
import com.ralmevia.common.user.entity.UserModel;
import com.meelive.ingkee.base.utils.ProguardKeep;
import com.meelive.ingkee.base.utils.text.CharSequenceUtil;

import org.json.JSONObject;

public class PublicMessage implements ProguardKeep {
    public String time;
    public int type = 0;
    public String content = "";
    public UserModel fromUser;
    public String orderId;
    public String bonus;
    public String game_id;
    /**
     * Filled only by live_st messages, from the nested "c" object; liveId below is the room id the
     * caller passed in.
     */
    public String liveid = "";
    public String c_u = "";
    public int uid;
    public String st = "";
    public String c_d = "";
    public String tit;
    public String mon;
    public String mon_lab;
    public String time_lab;
    //活动信息
    public String activity_id = "";
    public String link = "";
    /**
     * The default of 1 survives only in messages built by other branches; spf.flashsale overwrites
     * it with optInt, which gives 0 when "screen_type" is absent.
     */
    public int screen_type = 1;
    //房间人数
    public int num = 0;

    public String title;
    public String subtitle;

    /**
     * Final and set once by the constructor, so every message records the room it was parsed for.
     */
    public final String liveId;

    public PublicMessage(String liveId) {
        this.liveId = liveId;
    }

    public static PublicMessage parse(String liveId, JSONObject object) {
        if (object == null) return null;
        int receiver = object.optInt("rcv");
        // A message whose "rcv" equals the logged-in uid is dropped here; a missing "rcv" reads as
        // 0, so it is dropped only if getUid() also returns 0.
        if (receiver == UserManager.getSingleton().getUid()) return null;
        String type = object.optString("tp");
        // A missing "tp" makes optString return an empty string, which this check rejects.
        if (CharSequenceUtil.isEmpty((CharSequence)type)) {
            return null;
        }

        // Both chat kinds map to type 1; for example
        // {"tp":"pub","c":"hi","from":{"id":7,"nic":"a","ptr":"x"}} gives type 1, content "hi" and
        // a fromUser with id 7.
        if ("pub".equals(type) || "pub_gc".equals(type)) {//消息
            PublicMessage message = new PublicMessage(liveId);
            message.type = 1;
            message.fromUser = parseUser(object.optJSONObject("from"));
            message.content = object.optString("c");
            return message;
        } else if ("usernu".equals(type)) {//房间人数
            PublicMessage message = new PublicMessage(liveId);
            message.type = 4;
            message.num = object.optInt("n");
            return message;
        } else if("user_join_tip".equals(type)) {//用户来了
            PublicMessage message = new PublicMessage(liveId);
            message.type = 8;
            message.fromUser = parseUser(object.optJSONObject("u"));
            return message;
        } else if ("spf.sys".equals(type)) {//系统消息
            PublicMessage message = new PublicMessage(liveId);
            message.type = 5;
            message.content = object.optString("c");
            return message;
        } else if ("spf.order".equals(type)) {
            PublicMessage message = new PublicMessage(liveId);
            message.type = 6;
            message.orderId = object.optString("order_id");
            return message;
        } else if("spf.notify".equals(type)) {
            PublicMessage message = new PublicMessage(liveId);
            message.type = 7;
            message.fromUser = parseUser(object.optJSONObject("from"));
            message.content = object.optString("c");
            return message;

        } else if ("live_st".equals(type)) {
            PublicMessage message = new PublicMessage(liveId);
            message.type = 4102;
            // Without a "c" object this branch builds nothing, and control falls through to the
            // final return null.
            JSONObject jsonObject = object.optJSONObject("c");
            if (jsonObject != null) {
                message.liveid = jsonObject.optString("liveid");
                message.c_u = jsonObject.optString("c_u");
                message.uid = jsonObject.optInt("uid");
                message.st = jsonObject.optString("st");
                message.c_d = jsonObject.optString("c_d");
                message.tit = jsonObject.optString("tit");
                message.time_lab = jsonObject.optString("time_lab");
                message.time = jsonObject.optString("time");
                message.mon_lab = jsonObject.optString("mon_lab");
                message.mon = jsonObject.optString("mon");
                return message;
            }
        } else if ("zs_game_setup".equals(type)) {
            PublicMessage message = new PublicMessage(liveId);
            message.type = 4103;
            message.game_id = object.optString("game_id");
            return message;
        } else if ("zs_game_setup".equals(type)) {
            PublicMessage message = new PublicMessage(liveId);
            message.type = 4103;
            message.game_id = object.optString("game_id");
            return message;
        } else if ("trivia_game.setup".equals(type)) {
            PublicMessage message = new PublicMessage(liveId);
            message.type = 4101;
            message.game_id = object.optString("game_id");
            return message;
        } else if ("trivia_game.own_bonus".equals(type)) {
            PublicMessage message = new PublicMessage(liveId);
            message.type = 4100;
            message.bonus = object.optString("bonus");
            return message;
        } else if ("stop".equals(type)) {
            PublicMessage message = new PublicMessage(liveId);
            message.type = 4104;
            return message;
        } else if ("spf.flashsale".equals(type)) {
            PublicMessage message = new PublicMessage(liveId);
            message.type = 9;
            message.activity_id = object.optString("activity_id");
            message.link = object.optString("link");
            message.screen_type = object.optInt("screen_type");
            return message;
        }

        return null;
    }

    /**
     * Maps the compact keys id, nic and ptr onto a new UserModel; a missing object gives a null
     * fromUser, so readers of type 1, 7 and 8 messages must allow for it.
     */
    private static UserModel parseUser(JSONObject object) {
        if (object == null) return null;
        UserModel user = new UserModel();
        user.id = object.optInt("id");
        user.nick = object.optString("nic");
        user.portrait = object.optString("ptr");
        return user;
    }
}
