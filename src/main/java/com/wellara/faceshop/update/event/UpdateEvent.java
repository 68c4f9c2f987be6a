/*
 * EventBus payload posted by UpdateService in mode 4 after a verified download; it carries the
 * upgrade info and the finished task.
 */
package com.wellara.faceshop.update.event;

import com.wellara.faceshop.update.entity.UpdateModel;
import com.meelive.ingkee.network.download.DownloadTask;

/**
 * 升级更新事件
 */

public class UpdateEvent {

    public UpdateModel model;
    public DownloadTask task;

    public UpdateEvent(UpdateModel model, DownloadTask task) {
        this.model = model;
        this.task = task;
    }
}
