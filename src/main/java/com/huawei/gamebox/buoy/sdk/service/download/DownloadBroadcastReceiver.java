/*
 * Handles DownloadManager broadcasts. On completion it acts only on the download id stored in
 * AppSessionStore by DownloadService, reads the file's local URI and byte count, and starts an
 * install when the size check passes. On a notification click it opens the system downloads list.
 */
package com.huawei.gamebox.buoy.sdk.service.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.gamebox.buoy.sdk.core.util.MiscUtil;
import com.huawei.gamebox.buoy.sdk.core.util.StringUtil;
import com.huawei.gamebox.buoy.sdk.manager.AppSessionStore;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

/**
 * 下载完成及下载通知点击事件
 */
public class DownloadBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            // A missing extra gives -1, which matches only if the stored id is also -1.
            long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            long id = AppSessionStore.getInstance().getDownloadId();
            int apkSize = AppSessionStore.getInstance().getApkSize();
            DebugConfig.d("DownloadBroadcastReceiver", " download complete! downId = " + downId + "，id=" + id);

            // Broadcasts for any other download are ignored.
            if (downId != id) {
                return;
            }

            // The status filter leaves the cursor empty for a download that did not succeed, so
            // filePath stays "" and the size stays 0, which fails the install check below.
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(downId)
                .setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);

            Cursor c = null;
            String filePath = "";

            int downloadedSize = 0;
            try {
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                c = downloadManager.query(query);
                DebugConfig.d("DownloadBroadcastReceiver", " download complete! c = " + c);

                if (c != null && c.moveToFirst()) {
                    DebugConfig.d("DownloadBroadcastReceiver", " download complete! c.moveToFirst = true");

                    filePath = c.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));

                    int index = c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                    downloadedSize = c.getInt(index);
                }
            }
            catch (Exception e) {
                DebugConfig.e("DownloadBroadcastReceiver",
                    " download complete! downloadManager.query(query) error = " + e.getMessage());
            }
            finally {
                // The cursor is closed on every path, including after a query error.
                if (c != null) {
                    c.close();
                }
            }

            DebugConfig.d("DownloadBroadcastReceiver", " download complete! filePath = " + filePath);

            DebugConfig.d("DownloadBroadcastReceiver",
                " download complete! apkSize = " + apkSize + ", downloadedSize=" + downloadedSize);

            String filePathStr = "";
            try {
                Uri uri = Uri.parse(filePath);
                filePathStr = uri.getPath();

                DebugConfig.d("DownloadBroadcastReceiver", " download complete! filePathStr = " + filePathStr);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            // Installs when the path is non-empty and either the stored size is positive and
            // equals the bytes downloaded, or it is -1, which skips the check; e.g. size 5000 with
            // 4999 bytes fails, and size 0 always fails.
            if (!StringUtil.isNull(filePathStr)
                && ((apkSize > 0 && apkSize == downloadedSize) || apkSize == -1)) {
                Intent installIntent = MiscUtil.createInstallIntent(filePathStr);
                context.startActivity(installIntent);
                DebugConfig.d("DownloadBroadcastReceiver",
                    " startActivity getNomalInstallIntent = " + installIntent.toString());
            }
            else {
                DebugConfig.e("DownloadBroadcastReceiver",
                    "file size error! download size = " + downloadedSize
                    + ", apkSize = " + apkSize);

            }
        }
        if (intent.getAction().equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
            DebugConfig.d("DownloadBroadcastReceiver", " download clicked  ");
            Intent viewDownloadIntent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver's
            // non-Activity context.
            viewDownloadIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(viewDownloadIntent);
        }
    }
}
