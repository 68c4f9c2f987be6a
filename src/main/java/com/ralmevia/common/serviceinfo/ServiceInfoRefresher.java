/*
 * Triggers ServiceInfoManager.refresh either at once or every ten minutes on the computation
 * scheduler, with the first periodic run starting immediately. An environment must already be set,
 * since refresh throws otherwise.
 */
package com.ralmevia.common.serviceinfo;

import com.meelive.ingkee.base.utils.rx.RxExecutors;

import java.util.concurrent.TimeUnit;

import rx.functions.Action0;

public class ServiceInfoRefresher {

    private final ServiceInfoManager manager;


    public ServiceInfoRefresher(ServiceInfoManager manager) {
        this.manager = manager;
    }

    public void startPeriodicRefresh() {
        RxExecutors.Computation.schedulePeriodically(new Action0() {
            @Override
            public void call() {
                manager.refresh();
            }
        }, 0, 10, TimeUnit.MINUTES);
    }

    public void refreshNow() {
        manager.refresh();
    }

    public void onRefresh() {
    }
}
