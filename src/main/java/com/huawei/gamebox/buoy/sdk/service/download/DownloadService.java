/*
 * Queues an APK download with the system DownloadManager and records the expected size and the
 * download id in AppSessionStore. DownloadBroadcastReceiver later reads both values to pick out
 * this download and check its size before installing.
 */
package com.huawei.gamebox.buoy.sdk.service.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.huawei.gamebox.buoy.sdk.core.util.AppUtils;
import com.huawei.gamebox.buoy.sdk.manager.AppSessionStore;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

/**
 * 应用下载
 */
public final class DownloadService {

    private Context context;

    private DownloadManager downloadManager;

    /**
     * 构造函数
     * 
     * @param context 应用Context
     */
    public DownloadService(Context context) {
        DebugConfig.d("DownloadService", " DownloadService初始化开始 ");
        this.context = context;
        this.downloadManager = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);

    }

    /**
     * 加入下载任务列表
     * 
     * @param downloadUrl
     *            下载url
     * @param appName
     *            默认应用名称
     * @param apkSize
     *            下载文件大小
     * @param description
     *            下载说明
     * @param fileName
     *            下载文件名称
     */
    public final void enqueueDownload(String downloadUrl, String appName, int apkSize, String description,
        String fileName) {
        // A null description falls back to a string resource, and a null file name falls back to
        // "upgrade.apk".
        String descriptionTmp = AppUtils.getString(context, "buoy_download_notification_tips");
        if (description != null) {
            descriptionTmp = description;
        }

        String fileNameTmp = "upgrade.apk";

        if (fileName != null) {
            fileNameTmp = fileName;
        }

        DebugConfig.d("DownloadService",
            " DownloadManager 准备下载 downloadUrl=  " + downloadUrl + " , appName=" + appName + " , apkSize_= "
            + apkSize);

        // Stored before enqueueing so the receiver can compare it with the bytes downloaded; -1
        // turns that check off.
        AppSessionStore.getInstance().setApkSize(apkSize);

        Uri downloadUri = Uri.parse(downloadUrl);
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);
        // Wi-Fi and mobile data are allowed, but roaming is not.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(false);

        // The MIME type is derived from the URL's extension; an unknown extension gives null.
        String mimeString = MimeTypeMap.getSingleton()
            .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(downloadUrl));
        request.setMimeType(mimeString);

        request.setTitle(appName);
        request.setDescription(descriptionTmp);
        request.setShowRunningNotification(true);

        // VISIBILITY_VISIBLE shows the notification only while the download runs, not after it
        // completes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        }
        request.setVisibleInDownloadsUi(true);
        // Saved in the app's external files directory, in its Downloads folder, under the chosen
        // file name.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileNameTmp);
        long id = this.downloadManager.enqueue(request);
        // Overwrites any earlier id, so only the latest enqueued download triggers an install.
        AppSessionStore.getInstance().setDownloadId(id);

        DebugConfig.d("DownloadService",
            " DownloadManager 开始下载 已经加入下载队列 id=" + AppSessionStore.getInstance().getDownloadId());

    }
}
