package com.ralmevia.common.util;

import com.meelive.ingkee.base.utils.log.Logger;
import com.tencent.bugly.crashreport.CrashReport;

import rx.functions.Action1;

/**
 * Error end of a subscription: logs the error under its tag and reports it to crash reporting,
 * instead of letting it crash the app.
 */
public class CrashReportAction1 implements Action1<Throwable> {

    private final String tag;

    public CrashReportAction1(String tag) {
        this.tag = tag;
    }

    @Override
    public void call(Throwable throwable) {
        Logger.error(throwable, "%s", tag);
        CrashReport.postCatchedException(throwable);
    }
}
