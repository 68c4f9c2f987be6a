/*
 * Contract for starting an update check that reports a found update to the given listener.
 */
package com.wellara.faceshop.update.model;

import android.content.Context;

public interface UpdateChecker {
    void checkUpdate(Context context, UpdateListener listener);
}
