/*
 * Brings the host app up to date from an UpdateInfo. It reuses an APK that was already downloaded
 * if it fits; otherwise it opens a store app's detail page; otherwise it queues a download. The
 * constructor fixes the target path as upgrade.apk in the app's external Downloads directory, and
 * any problem there is logged and leaves the path null, which makes startUpdate throw.
 * startDownload makes the same store-or-download choice for any package, without checking for a
 * local file.
 */
package com.huawei.gamebox.buoy.sdk.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.huawei.gamebox.buoy.sdk.UpdateInfo;
import com.huawei.gamebox.buoy.sdk.core.util.AppUtils;
import com.huawei.gamebox.buoy.sdk.core.util.MiscUtil;
import com.huawei.gamebox.buoy.sdk.core.util.StringUtil;
import com.huawei.gamebox.buoy.sdk.service.download.DownloadPathHelper;
import com.huawei.gamebox.buoy.sdk.service.download.DownloadService;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;

public final class UpdateManager {
    private static final String TAG = "UpdateService";
    /**
     * Starts true and is only read in this class. When it is false, startUpdate skips both store
     * apps and goes straight to downloading.
     */
    private static boolean canOpenStore = true;
    private Context context;
    private UpdateInfo updateInfo;
    private String updateAppFilePath;

    public UpdateManager(UpdateInfo updateInfo, Context context) {
        try {
            // Each failing step below throws IllegalStateException only to reach the catch, which
            // logs it. The object is still built, with updateAppFilePath left null.
            File externalFilesDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (externalFilesDir == null) {
                throw new IllegalStateException("更新目录不存在");
            } else if (externalFilesDir.getAbsolutePath() == null) {
                throw new IllegalStateException("更新目录无法访问");
            } else if (externalFilesDir.exists() || externalFilesDir.mkdirs()) {
                if (externalFilesDir.isDirectory()) {
                    // Appending to a file Uri and taking getPath gives the directory path plus
                    // "/upgrade.apk".
                    String path = Uri.withAppendedPath(Uri.fromFile(externalFilesDir), "upgrade.apk").getPath();
                    DebugConfig.d(TAG, " 更新文件路径创建成功 filePath=  " + path);
                    this.updateAppFilePath = path;
                } else {
                    throw new IllegalStateException(externalFilesDir.getAbsolutePath() + " 不是目录结构");
                }
            } else {
                throw new IllegalStateException("无法创建目录: " + externalFilesDir.getAbsolutePath());
            }
        } catch (Exception e) {
            DebugConfig.e(TAG, " 更新文件路径创建异常  " + e.getMessage());
        }
        this.updateInfo = updateInfo;
        this.context = context;
    }

    /**
     * storePackage is the store package that receives the intent, and appPackage is the app to show.
     * FLAG_ACTIVITY_NEW_TASK is required because the context may not be an Activity.
     */
    private void openAppDetail(String storePackage, String appPackage) {
        DebugConfig.d(TAG, " toAppDetail openPackageName = " + storePackage + "; downPackageName = " + appPackage);
        Intent intent = new Intent("com.huawei.appmarket.intent.action.AppDetail");
        intent.putExtra("APP_PACKAGENAME", appPackage);
        intent.putExtra("thirdId", "hwgamebuoy");
        intent.setPackage(storePackage);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
    }

    /**
     * A downloaded APK is reused only when its byte count equals the expected size and it is a
     * build of this same app with the same signatures.
     */
    private boolean isUpdateFileExist() {
        if (StringUtil.isNull(this.updateAppFilePath)) {
            return false;
        }
        DebugConfig.d(TAG, " 判断包是否存在开始 updateAppFilePath=  " + this.updateAppFilePath);
        File file = new File(this.updateAppFilePath);
        if (file.exists()) {
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(file);
                // On a freshly opened file stream this is the number of bytes that can be read
                // from the start. For example, a file of 1048576 bytes passes only if getApkSize()
                // is also 1048576.
                long available = fileInputStream.available();
                DebugConfig.d(TAG, " 判断包是否存在--文件存在 size=  " + available);
                DebugConfig.d(TAG, " 判断包是否存在--文件存在 info.getApkSize()=  " + this.updateInfo.getApkSize());
                if (available == this.updateInfo.getApkSize() && matchesInstalledPackage(this.updateAppFilePath)) {
                    return true;
                }
            } catch (FileNotFoundException e) {
                DebugConfig.e(TAG, "isUpdateFileExsit FileNotFoundException", e);
            } catch (IOException e) {
                DebugConfig.e(TAG, "isUpdateFileExsit IOException", e);
            } catch (Exception e) {
                DebugConfig.e(TAG, "isUpdateFileExsit Exception", e);
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException unused) {
                    }
                }
            }
        }
        // Reached for a missing file as well as for a size mismatch or read error
        DebugConfig.d(TAG, " 判断包是否存在--文件不存在");
        return false;
    }

    /**
     * Reads the archive with GET_SIGNATURES and compares it with the installed package. The
     * package name must match this app's, and both signature arrays must be non-empty and equal
     * element by element. An archive that cannot be parsed gives null info, and so false.
     */
    private boolean matchesInstalledPackage(String path) {
        try {
            PackageManager packageManager = this.context.getPackageManager();
            String packageName = this.context.getPackageName();
            PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || !packageName.equals(archiveInfo.packageName)) {
                return false;
            }
            PackageInfo installedInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return archiveInfo.signatures != null && archiveInfo.signatures.length > 0
                    && installedInfo.signatures != null
                    && Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (Exception e) {
            DebugConfig.e(TAG, "matchesInstalledPackage Exception", e);
            return false;
        }
    }

    /**
     * Checks run in a fixed order: a missing path or a missing UpdateInfo throws, then a valid
     * downloaded APK is installed, then the game store app is tried, then the general market, and
     * last a download is queued. Download errors are only logged.
     */
    public final void startUpdate() throws Exception {
        if (StringUtil.isNull(this.updateAppFilePath)) {
            String message = " 更新文件路径为空，中止下载：updateAppFilePath = " + this.updateAppFilePath;
            DebugConfig.d(TAG, message);
            throw new Exception(message);
        } else if (this.updateInfo == null) {
            String message = " 更新信息为空，中止下载：info = null ";
            DebugConfig.d(TAG, message);
            throw new Exception(message);
        } else if (isUpdateFileExist()) {
            DebugConfig.d(TAG, " isUpdateFileExsit is true ");
            this.context.startActivity(MiscUtil.createInstallIntent(this.updateAppFilePath));
        } else {
            String packageName = this.context.getPackageName();
            DebugConfig.d(TAG, " isUpdateFileExsit is false ");
            // Each store app is used only when AppUtils.isAppInstalled accepts it with 2300. The
            // game store is preferred when both pass.
            if (canOpenStore && AppUtils.isAppInstalled(this.context, "com.huawei.gamebox", 2300)) {
                openAppDetail("com.huawei.gamebox", packageName);
            } else if (canOpenStore && AppUtils.isAppInstalled(this.context, "com.huawei.appmarket", 2300)) {
                openAppDetail("com.huawei.appmarket", packageName);
            } else {
                DownloadService downloadService = new DownloadService(this.context);
                DebugConfig.d(TAG, " startDownload =  " + this.updateInfo.toString());
                DownloadPathHelper downloadPathHelper = AppUtils.getDownloadPathHelper(this.context);
                try {
                    String downUrl = this.updateInfo.getDownUrl();
                    String filePath = downloadPathHelper.getFilePath();
                    // The directory is prepared before the download is queued. The helper's file path
                    // is the download's title; the file is saved under enqueueDownload's default name.
                    downloadPathHelper.prepare();
                    downloadService.enqueueDownload(downUrl, filePath, this.updateInfo.getApkSize(), null, null);
                } catch (Exception e) {
                    DebugConfig.e(TAG, "updateApp exception", e);
                }
            }
        }
    }

    /**
     * packageName is the package to show in a store, apkUrl the download URL, apkName the title of
     * the download (and, with ".apk", its file name) and apkSize the expected size. Unlike
     * startUpdate, this does not check canOpenStore.
     */
    public final void startDownload(String packageName, String apkUrl, String apkName, int apkSize) throws Exception {
        // The store shows the requested packageName, not this app's. Store apps are tried in the
        // same order as in startUpdate.
        if (AppUtils.isAppInstalled(this.context, "com.huawei.gamebox", 2300)) {
            openAppDetail("com.huawei.gamebox", packageName);
        } else if (AppUtils.isAppInstalled(this.context, "com.huawei.appmarket", 2300)) {
            openAppDetail("com.huawei.appmarket", packageName);
        } else {
            DownloadService downloadService = new DownloadService(this.context);
            try {
                // The notification text comes from the string resource
                // buoy_download_notification_tips. Download errors are printed and not rethrown,
                // so callers see no failure.
                downloadService.enqueueDownload(apkUrl, apkName, apkSize, AppUtils.getString(this.context, "buoy_download_notification_tips"), apkName + ".apk");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
