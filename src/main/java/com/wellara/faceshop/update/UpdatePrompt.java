package com.wellara.faceshop.update;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.wellara.faceshop.R;
import com.wellara.faceshop.update.dialog.AlertDialogHelper;
import com.wellara.faceshop.update.dialog.InkeAlertDialog;
import com.wellara.faceshop.update.entity.UpdateModel;
import com.wellara.faceshop.update.event.UpdateEvent;
import com.wellara.faceshop.update.model.UpdateListener;

import java.io.File;

/**
 * Asks the user about an update the server offers (its title, description and button texts, or
 * the app's own when the server gives none); yes starts {@link UpdateService} on the new version.
 * Mode 4 downloads without asking, and asks once the checked download is there ({@link UpdateEvent});
 * yes installs it. The context must be an activity.
 * MainActivity: {@code new UpdateChecker(new UpdatePrompt()).checkUpdate(this)}.
 */
public class UpdatePrompt implements UpdateListener {

    private static final int MODE_SILENT = 4;

    @Override
    public void onUpdateFound(final Context context, final UpdateModel model) {
        if (model.getType() == MODE_SILENT) {
            startDownload(context, model);
            return;
        }
        ask(context, model, new Runnable() {
            @Override
            public void run() {
                startDownload(context, model);
            }
        });
    }

    /** A silent update's download, checked by UpdateService: asks as for an offer; yes installs it. */
    public void onDownloaded(final Context context, UpdateEvent event) {
        final File apk = new File(event.task.getFilePath());
        ask(context, event.model, new Runnable() {
            @Override
            public void run() {
                context.startActivity(UpdateService.installIntent(context, apk));
            }
        });
    }

    private static void ask(Context context, UpdateModel model, final Runnable onConfirm) {
        UpdateModel.Upgrade upgrade = model.upgrade;
        AlertDialogHelper.showDialog(context,
                or(upgrade.updatetitle, context.getString(R.string.update_title, upgrade.version)),
                upgrade.desc,
                or(upgrade.confirmdesc, context.getString(R.string.update_confirm)),
                or(upgrade.cancledesc, context.getString(R.string.update_cancel)),
                new InkeAlertDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(InkeAlertDialog dialog) {
                        dialog.dismiss();
                        onConfirm.run();
                    }

                    @Override
                    public void onCancel(InkeAlertDialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    private static void startDownload(Context context, UpdateModel model) {
        Intent intent = new Intent(context, UpdateService.class);
        intent.putExtra(UpdateService.EXTRA_UPDATE_INFO, model);
        intent.putExtra(UpdateService.EXTRA_DOWNLOAD_URL, model.upgrade.url);
        context.startService(intent);
    }

    private static String or(String text, String fallback) {
        return TextUtils.isEmpty(text) ? fallback : text;
    }
}
