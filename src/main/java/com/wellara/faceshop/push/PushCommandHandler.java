/*
 * Recognizes push message contents that are commands. The only command is the upload-log one,
 * which uploads a log named from the current user's uid and the current hour through LogRecorder.
 * The class is stateless and is used only through its static method.
 */
package com.wellara.faceshop.push;

import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.ralmevia.common.user.UserManager;
import com.ralmevia.common.util.recorder.LogRecorder;

/**
 * Push命令处理
 */
class PushCommandHandler {

    private static final String LOG_TAG = "PushCmd";

    /**
     * 上传日志命令
     */
    private static final String UPLOAD_LOG_CMD = "CMD_UPLOAD_LOG";

    private PushCommandHandler() {
    }

    /**
     * 处理命令
     */
    static boolean handleCommand(String message, String extraString) {
        // A null or empty message is never treated as a command.
        if (TextUtils.isEmpty(message)) {
            return false;
        }

        //log command
        if (UPLOAD_LOG_CMD.equals(message)) {
            // The format ends in the unpadded hour (H), so every upload within the same hour for
            // the same uid shares one file name.
            String logFile = "PUSH-" + UserManager.getSingleton().getUid()
                    + "-" + DateFormat.format("yyyy-MM-dd-H", System.currentTimeMillis());
            Log.i(LOG_TAG, "onPush: 接收到push命令，上传文件日志: " + logFile);

            try {
                LogRecorder.getInstance().uploadLog(logFile, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Returns true even when the upload threw, because the message was still a recognized
            // command and must not be handled further.
            return true;
        }

        return false;
    }
}
