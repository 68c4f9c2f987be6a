/*
 * Sets up the crash reporter and other shared services. It starts the base library when the
 * context is attached, and when the app is created it installs the default EventBus, sets up crash
 * reporting, the image loader and the recorder, then loads regions on a background thread. When
 * the app comes to the foreground it sends the current user id to the crash reporter again.
 */
package com.wellara.faceshop.component;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;

import com.ralmevia.common.serviceinfo.ServiceInfoManager;
import com.ralmevia.common.user.UserManager;
import com.ralmevia.common.util.recorder.RecorderManager;
import com.wellara.faceshop.channel.ChannelManager;
import com.wellara.faceshop.store.region.RegionManager;
import com.ralmevia.library.base.LibraryInitializer;
import com.ralmevia.library.image.core.ImageInitializer;
import com.meelive.ingkee.base.utils.ContextHolder;
import com.meelive.ingkee.base.utils.android.Processes;
import com.meelive.ingkee.base.utils.concurrent.ThreadPools;
import com.meelive.ingkee.base.utils.rx.RxExecutors;
import com.tencent.bugly.crashreport.CrashReport;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

public class CrashComponent extends BaseComponent {

    @Override
    public void attachBaseContext(@NonNull Context base) {
        super.attachBaseContext(base);

        // This runs from the context-attach hook, which comes before onAppCreate, so the library
        // is ready before the rest of the setup.
        LibraryInitializer.init();
    }

    @Override
    public void onAppCreate(@NonNull final Application application) {
        super.onAppCreate(application);

        // The EventBus is installed first, before the crash reporter and the other services start.
        initEventBus();
        initCrashReport();
        ImageInitializer.init(application);
        RecorderManager.getInstance().initialize();

        // Regions load on the IO executor, so onAppCreate returns before they are ready;
        // application is final so the Runnable can use it.
        RxExecutors.Io.execute(new Runnable() {
            @Override
            public void run() {
                RegionManager.getInstance().loadRegions(application);
            }
        });
    }

    private void initCrashReport() {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(ContextHolder.getApplication());
        // The crash reporter's channel is set from the ad code, not the channel code.
        strategy.setAppChannel(ChannelManager.getAdCode());
        String currentProcessName = Processes.getProcessName();
        // 只在主进程上报
        boolean upload = currentProcessName != null && currentProcessName.equals(ContextHolder.getMainProcessName());
        strategy.setUploadProcess(upload);
        // Reports go to the server map's BUGLY_CRASH_REPORT address (the local backend).
        CrashReport.setServerUrl(ServiceInfoManager.getInstance().getServerUrl("BUGLY_CRASH_REPORT"));
        CrashReport.initCrashReport(ContextHolder.getApplication(), "YOUR_BUGLY_APP_ID", false, strategy);
        // When logged in, the crash reporter gets the uid as a string.
        if (UserManager.getInstance().isLoggedIn()) {
            CrashReport.setUserId(String.valueOf(UserManager.getInstance().getUid()));
        }
    }

    @Override
    public void onForeground() {
        super.onForeground();

        // Unlike at startup, the uid is sent without checking whether a user is logged in.
        CrashReport.setUserId(String.valueOf(UserManager.getInstance().getUid()));
    }

    private void initEventBus() {
        // Posts with no subscriber are logged but not posted again as a NoSubscriberEvent, and
        // async delivery uses the shared background executor.
        try {
            EventBus.builder().logNoSubscriberMessages(true)
                    .sendNoSubscriberEvent(false)
                    .executorService(ThreadPools.backgroundExecutor.get()).installDefaultEventBus();
        } catch (EventBusException e) {
            // The default is installed once a process; a host that creates the application again
            // in the same process (the Robolectric tests) keeps the first one.
        }
    }
}
