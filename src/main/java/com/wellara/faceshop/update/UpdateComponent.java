/*
 * Hooks the upgrade component into app start-up; onAppCreate only hands the call to the base
 * component and adds no work.
 */
package com.wellara.faceshop.update;

import android.app.Application;
import android.support.annotation.NonNull;

import com.wellara.faceshop.component.BaseComponent;

/**
 * 升级组件
 */

public class UpdateComponent extends BaseComponent {

    @Override
    public void onAppCreate(@NonNull Application application) {
        super.onAppCreate(application);
    }

}
