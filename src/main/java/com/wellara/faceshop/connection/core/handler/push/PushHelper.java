/*
 * Builds the acknowledgement packets sent for push and sync tasks, and extracts the task array
 * from a received push or sync message. PushMessageHandler acks with PUSH_TYPE and SyncPushHandler
 * with SYNC_TYPE, and both read tasks through parseTasks.
 */
package com.wellara.faceshop.connection.core.handler.push;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.wellara.faceshop.connection.core.BusJson;
import com.wellara.faceshop.connection.core.primitives.UInt16;
import com.wellara.faceshop.connection.core.primitives.UInt32;
import com.wellara.faceshop.connection.core.protocol.ProtocolConstants;
import com.wellara.faceshop.connection.core.protocol.InkeProtocolMessage;
import com.meelive.ingkee.base.utils.json.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushHelper {

    final static String PUSH_TYPE = "3";
    final static String SYNC_TYPE = "4";

    private static final String TAG = "PushHelper";

    /**
     * Wraps each task id in an object with the given type. For example, ids a and b with type "3"
     * give [{"type":"3","taskid":"a"},{"type":"3","taskid":"b"}], and an empty list gives an empty
     * array.
     */
    private static JSONArray buildTaskArray(List<String> tasks, String type){
        List<Object>  list = new ArrayList<>();
        for (String taskId : tasks) {
            list.add(JsonHelper.build(new Pair[]{
                    JsonHelper.pair("type", type),
                    JsonHelper.pair("taskid", taskId)
            }));
        }
        return  new JSONArray(list);
    }

    /**
     * The caller supplies seq: PushMessageHandler passes the push's own seq and SyncPushHandler a
     * fresh one. bodyLength is left unset because PacketEncoder derives it from the body, and
     * version and mark keep their defaults.
     */
    public static InkeProtocolMessage buildPushPacket(@NonNull UInt32 session,@NonNull UInt16 seq,@NonNull List<String> tasks, @NonNull String type) {
        InkeProtocolMessage message = new InkeProtocolMessage();
        message.basic = ProtocolConstants.BasicFlags.BASIC_ON;
        message.cmd = ProtocolConstants.Commands.CMD_PUSH_ACK;
        message.rescode = ProtocolConstants.OpCodes.OP_ZERO;
        message.uid = session;
        message.seq = seq;
        message.body = BusJson.encodeBusBytes(session, buildTaskArray(tasks,type));
        return message;
    }

    public static @Nullable JSONArray parseTasks(@NonNull InkeProtocolMessage msg){
        try {
            // Returns null when text is not a JSON object or lacks a "bus_buf" array, since
            // getJSONArray throws in that case.
            JSONObject jsonObject = new JSONObject(msg.text);
            JSONArray tasks = jsonObject.getJSONArray("bus_buf");
            return tasks;
        } catch (JSONException e) {
            return null;
        }
    }
}
