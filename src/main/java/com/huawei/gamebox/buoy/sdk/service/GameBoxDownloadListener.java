/*
 * Handles the confirm button of a dialog that offers to install the game box. A positive click
 * queues a download of its package through DownloadService, using a localized app name and tip
 * text, and a negative click does nothing.
 */
package com.huawei.gamebox.buoy.sdk.service;

import android.content.Context;
import android.view.View;

import com.huawei.gamebox.buoy.sdk.core.util.AppUtils;
import com.huawei.gamebox.buoy.sdk.service.download.DownloadService;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;
import com.huawei.gamebox.buoy.sdk.widget.DialogButtonListener;

/**
 * Listener of game box download confirm button
 */
public final class GameBoxDownloadListener implements DialogButtonListener {

    /** context */
    private Context context;

    /**
     * @param context context
     */
    public GameBoxDownloadListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onPositiveClick(View view) {
        // A new DownloadService is built on every click from the context captured at construction.
        DownloadService downloadService = new DownloadService(context);
        DebugConfig.d(UserMsgHelper.TAG, " startDownload gamebox.");
        try {
            // The URL, the -1 argument and the target file name "com.huawei.gamebox.apk" are fixed
            // values; only the display name and tip come from string resources looked up by name.
            downloadService.enqueueDownload("https://appstore.example/dl/C10059090",
                    context.getString(AppUtils.getStringId(context,
                                    "buoy_gamebox_appname")),
                    -1,
                    context.getString(AppUtils.getStringId(context,
                            "buoy_download_gamebox_tips")),
                    "com.huawei.gamebox.apk");
        } catch (Exception ex) {
            // Any failure, including a missing string resource, is logged and swallowed, so the
            // click handler never throws.
            DebugConfig.e(UserMsgHelper.TAG, "download gamebox exceptioon:", ex);

        }
    }

    @Override
    public final void onNegativeClick(final View view) {
    }
}
