/*
 * Callback that receives the context and the parsed model when a newer, complete update is found.
 */
package com.wellara.faceshop.update.model;

import android.content.Context;

import com.wellara.faceshop.update.entity.UpdateModel;

public interface UpdateListener {

    void onUpdateFound(Context context, UpdateModel model);
}
