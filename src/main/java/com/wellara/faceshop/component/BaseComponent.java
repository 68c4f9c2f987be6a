/*
 * Gives each app module a common set of lifecycle hooks: context attach, app create and terminate,
 * memory trimming, configuration change, moving to the foreground or background, and user change.
 * Every hook here is empty, so a subclass overrides only the ones it needs. isMainProcess lets a
 * subclass check whether it is running in the app's main process.
 */
package com.wellara.faceshop.component;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;

import com.ralmevia.common.user.entity.UserModel;
import com.meelive.ingkee.base.utils.ContextHolder;
import com.meelive.ingkee.base.utils.ObjectUtils;
import com.meelive.ingkee.base.utils.android.Processes;

/**
 * Component的Base类，定义每一个生命周期的Callback，可由子类重写之
 */

public abstract class BaseComponent implements ComponentCallbacks2{

    /**
     * Empty by default; the subclasses shown here use it for setup that has to run before
     * onAppCreate.
     */
    public void attachBaseContext(@NonNull Context base){

    }

    public void onAppCreate(@NonNull Application application){

    }

    public void onTerminate(){

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onTrimMemory(int level) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    public void onForeground() {
    }

    public void onBackground() {
    }

    public boolean isMainProcess() {
        // True only when the current process name equals the main process name held by
        // ContextHolder.
        return ObjectUtils.equal(Processes.getProcessName(), ContextHolder.getMainProcessName());
    }

    public void onUserChanged(UserModel userModel){}
}
