package com.wellara.faceshop.connection.core.handler.push;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.wellara.faceshop.connection.core.BusJson;
import com.wellara.faceshop.connection.core.primitives.UInt16;
import com.wellara.faceshop.connection.core.primitives.UInt32;
import com.wellara.faceshop.connection.core.protocol.ProtocolConstants;
import com.wellara.faceshop.connection.core.protocol.ProtocolMessage;
import com.meelive.ingkee.base.utils.json.JsonBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushHelper {

    /**
     * Type values placed in ack entries: PUSH_TYPE for push acks, SYNC_TYPE for sync acks.
     */
    final static String PUSH_TYPE = "3";
    final static String SYNC_TYPE = "4";

    private static final String TAG = "PushHelper";

    /**
     * Builds one {"type": type, "taskid": id} object per task. An empty list gives an empty array.
     */
    private static JSONArray buildTaskArray(List<String> tasks, String type){
        List<Object>  list = new ArrayList<>();
        for (String taskId : tasks) {
            list.add(JsonBuilder.build(new Pair[]{
                    JsonBuilder.pair("type", type),
                    JsonBuilder.pair("taskid", taskId)
            }));
        }
        return  new JSONArray(list);
    }

    /**
     * Both push and sync acks use CMD_PUSH_ACK with BASIC_ON. The caller chooses seq, either
     * echoing the push or taking a fresh one.
     */
    public static ProtocolMessage buildPushPacket(@NonNull UInt32 session,@NonNull UInt16 seq,@NonNull List<String> tasks, @NonNull String type) {
        ProtocolMessage message = new ProtocolMessage();
        message.basicFlag = ProtocolConstants.BasicFlags.BASIC_ON;
        message.cmd = ProtocolConstants.Commands.CMD_PUSH_ACK;
        message.resCode = ProtocolConstants.OpCodes.OP_ZERO;
        message.session = session;
        message.seq = seq;
        message.body = BusJson.buildBody(session, buildTaskArray(tasks,type));
        return message;
    }

    public static @Nullable JSONArray parseTasks(@NonNull ProtocolMessage msg){
        try {
            // Returns null when jsonBody is not a JSON object or lacks a "bus_buf" array, since
            // getJSONArray throws in that case.
            JSONObject jsonObject = new JSONObject(msg.jsonBody);
            JSONArray tasks = jsonObject.getJSONArray("bus_buf");
            return tasks;
        } catch (JSONException e) {
            return null;
        }
    }
}
