/*
 * Wraps and unwraps broadcast business payloads as JSON objects of the form {"uid": message type,
 * "bus_buf": payload}. It also offers parsing helpers that return null instead of throwing.
 * Encoding errors become unchecked exceptions. Decoding errors are logged or swallowed and yield
 * null, so every extract and parse result needs a null check.
 */
package com.wellara.faceshop.connection.core;

import android.support.annotation.Nullable;

import com.wellara.faceshop.connection.core.primitives.UInt32;
import com.wellara.faceshop.connection.core.protocol.InkeProtocolMessage;
import com.wellara.faceshop.connection.core.support.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广播服务器信息 json 打包
 */
public class BusJson {
    private BusJson(){}

    /**
     * 封包格式
     * {"uid":  13, "bus_buf": "..."}
     */
    public static String encodeBusMessage(int originMsgType, Object bus_buf){
        return encodeBusMessage(UInt32.of(originMsgType),bus_buf);
    }


    public static String encodeBusMessage(UInt32 originMsgType, Object bus_buf){
        JSONObject jo = new JSONObject();
        try {
            jo.put("uid", (int) originMsgType.getValue());
            jo.put("bus_buf",bus_buf);
            return jo.toString();
        } catch (JSONException e) {
            // A JSONException is rethrown unchecked, so callers handle no checked exception.
            throw new RuntimeException("impossible",e);
        }
    }

    public static byte[] encodeBusBytes(UInt32 originMsgType, Object bus_buf){
        // The same JSON text, encoded as UTF-8 bytes for sending.
        return JsonUtils.toUtf8Bytes(encodeBusMessage(originMsgType,bus_buf));
    }

    /**
     * 从广播消息中获取 bus_buf 数组
     */
    public static JSONArray extractBusArray(InkeProtocolMessage msg){
        // Returns null when the text is not a JSON object, or when bus_buf is missing or not an
        // array. The failure is logged together with the message.
        try {
            JSONObject jsonObject = new JSONObject(msg.text);
            JSONArray jsonArray = jsonObject.getJSONArray("bus_buf");
            return jsonArray;
        } catch (JSONException e) {
            com.meelive.ingkee.base.utils.log.Logger.warn(true,"从长链接消息中解析业务消息出错",msg.text,msg,e);
        }
        return null;
    }

    /**
     * Returns bus_buf as a string, or null after logging an error when parsing fails or the key is
     * absent.
     */
    private static String extractBusBuf(String strJson){
        try {
            JSONObject jsonObject = new JSONObject(strJson);
            return jsonObject.getString("bus_buf");
        } catch (JSONException e) {
            com.meelive.ingkee.base.utils.log.Logger.error(true,"从长链接消息中解析业务消息出错",strJson,e);
        }
        return null;
    }

    public static String extractBusBuf(InkeProtocolMessage msg){
        // A null message yields null without logging.
        if (msg==null){
            return null;
        }
        return extractBusBuf(msg.text);
    }

    /**
     * 把字符串转换成JSON对象，解析失败时返回null
     */
    @Nullable
    public static JSONObject parseJsonObject(String strJson){
        try {
            return new JSONObject(strJson);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 把字符串转换成JSON数组，解析失败时返回null
     */
    @Nullable
    public static JSONArray parseJsonArray(String strJson){
        try {
            return new JSONArray(strJson);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 获取 JSON 数组指定偏移的值，偏移越界时返回null
     */
    @Nullable
    public static JSONObject getJsonObjectAt(JSONArray jsonArray, int index){
        try {
            // Also null when the element at the index is not a JSON object.
            return jsonArray.getJSONObject(index);
        } catch (JSONException e) {
            return null;
        }
    }
}
