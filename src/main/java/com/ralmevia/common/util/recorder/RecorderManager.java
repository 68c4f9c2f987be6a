package com.ralmevia.common.util.recorder;

import com.meelive.ingkee.base.utils.ContextHolder;
import com.meelive.ingkee.base.utils.log.Logger;

import java.io.File;

/**
 * Sets up the app's recorders: the log recorder keeps every message of {@link Logger} in a file
 * of the app's "logs" folder, from which {@link LogRecorder#uploadLog} uploads it.
 */
public class RecorderManager {

    private static final RecorderManager INSTANCE = new RecorderManager();

    private RecorderManager() {
    }

    public static RecorderManager getInstance() {
        return INSTANCE;
    }

    /**
     * Needs ContextHolder. Called again (a new application in the same process) it records into
     * that application's folder.
     */
    public void initialize() {
        LogRecorder.getInstance().open(new File(ContextHolder.getAppContext().getFilesDir(), "logs"));
        Logger.setPrinter(LogRecorder.getInstance());
    }
}
