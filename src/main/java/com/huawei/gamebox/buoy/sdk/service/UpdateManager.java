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

/**
 * Installs a previously downloaded update APK when it is valid. Otherwise it opens a store's
 * detail page or falls back to downloading the APK.
 */
public final class UpdateManager {
    private static final String TAG = "UpdateService";
    /**
     * This is never changed in the code shown, so the store branches in startUpdate are always
     * tried first.
     */
    private static boolean canOpenStore = true;
    private Context context;
    private UpdateInfo updateInfo;
    private String updateAppFilePath;

    /**
     * Path setup failures are only logged. updateAppFilePath then stays null, and startUpdate
     * throws on it.
     */
    public UpdateManager(UpdateInfo updateInfo2, Context context2) {
        try {
            File externalFilesDir = context2.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (externalFilesDir == null) {
                throw new IllegalStateException("更新目录不存在");
            } else if (externalFilesDir.getAbsolutePath() == null) {
                throw new IllegalStateException("更新目录无法访问");
            } else if (externalFilesDir.exists() || externalFilesDir.mkdirs()) {
                if (externalFilesDir.isDirectory()) {
                    String path = Uri.withAppendedPath(Uri.fromFile(externalFilesDir), "upgrade.apk").getPath();
                    DebugConfig.d("UpdateService", " 更新文件路径创建成功 filePath=  " + path);
                    this.updateAppFilePath = path;
                } else {
                    throw new IllegalStateException(externalFilesDir.getAbsolutePath() + " 不是目录结构");
                }
            } else {
                throw new IllegalStateException("无法创建目录: " + externalFilesDir.getAbsolutePath());
            }
        } catch (Exception e3) {
            DebugConfig.e("UpdateService", " 更新文件路径创建异常  " + e3.getMessage());
        }
        this.updateInfo = updateInfo2;
        this.context = context2;
    }

    /**
     * str is the store package that receives the intent, and str2 is the app to show.
     * FLAG_ACTIVITY_NEW_TASK is required because the context may not be an Activity.
     */
    private void openAppDetail(String str, String str2) {
        DebugConfig.d("UpdateService", " toAppDetail openPackageName = " + str + "; downPackageName = " + str2);
        Intent intent = new Intent("com.huawei.appmarket.intent.action.AppDetail");
        intent.putExtra("APP_PACKAGENAME", str2);
        intent.putExtra("thirdId", "hwgamebuoy");
        intent.setPackage(str);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
    }

    /**
     * A file is reused only if its size equals the expected APK size and its package name and
     * signatures match the running app. Otherwise a new update is fetched.
     */
    private boolean isUpdateFileExist() {
        if (StringUtil.isNull(this.updateAppFilePath)) {
            return false;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(" 判断包是否存在开始 updateAppFilePath=  ");
        sb.append(this.updateAppFilePath);
        DebugConfig.d(TAG, sb.toString());
        File file = new File(this.updateAppFilePath);
        if (file.exists()) {
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(file);
                // available() is used as the file length here. Its result is compared exactly with
                // getApkSize().
                long available = (long) fileInputStream.available();
                StringBuilder sb2 = new StringBuilder();
                sb2.append(" 判断包是否存在--文件存在 size=  ");
                sb2.append(available);
                DebugConfig.d(TAG, sb2.toString());
                StringBuilder sb3 = new StringBuilder();
                sb3.append(" 判断包是否存在--文件存在 info.getApkSize()=  ");
                sb3.append(this.updateInfo.getApkSize());
                DebugConfig.d(TAG, sb3.toString());
                if (available == ((long) this.updateInfo.getApkSize()) && matchesInstalledPackage(this.updateAppFilePath)) {
                    return true;
                }
            } catch (FileNotFoundException e) {
                DebugConfig.e(TAG, "isUpdateFileExsit FileNotFoundException", e);
            } catch (IOException e2) {
                DebugConfig.e(TAG, "isUpdateFileExsit IOException", e2);
            } catch (Exception e3) {
                DebugConfig.e(TAG, "isUpdateFileExsit Exception", e3);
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

    private boolean matchesInstalledPackage(String path) {
        try {
            PackageManager packageManager = this.context.getPackageManager();
            String packageName = this.context.getPackageName();
            PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || !packageName.equals(archiveInfo.packageName)) {
                return false;
            }
            PackageInfo installedInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // The archive must have at least one signature, and the full signature arrays must be
            // equal, including their order.
            return archiveInfo.signatures != null && archiveInfo.signatures.length > 0
                    && installedInfo.signatures != null
                    && Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (Exception e) {
            DebugConfig.e(TAG, "matchesInstalledPackage Exception", e);
            return false;
        }
    }

    /**
     * Throws when the file path or the update info is missing. A download failure, however, is
     * only logged and does not reach the caller.
     */
    public final void startUpdate() throws Exception {
        if (StringUtil.isNull(this.updateAppFilePath)) {
            StringBuilder sb = new StringBuilder();
            sb.append(" 更新文件路径为空，中止下载：updateAppFilePath = ");
            sb.append(this.updateAppFilePath);
            String sb2 = sb.toString();
            DebugConfig.d(TAG, sb2);
            throw new Exception(sb2);
        } else if (this.updateInfo == null) {
            String str = " 更新信息为空，中止下载：info = null ";
            DebugConfig.d(TAG, str);
            throw new Exception(str);
        } else if (isUpdateFileExist()) {
            DebugConfig.d(TAG, " isUpdateFileExsit is true ");
            this.context.startActivity(MiscUtil.createInstallIntent(this.updateAppFilePath));
        } else {
            String packageName = this.context.getPackageName();
            DebugConfig.d(TAG, " isUpdateFileExsit is false ");
            // 2300 is the minimum value passed to isAppInstalled. The game store is preferred over
            // the app market, and a direct download is the last resort.
            if (canOpenStore && AppUtils.isAppInstalled(this.context, "com.huawei.gamebox", 2300)) {
                openAppDetail("com.huawei.gamebox", packageName);
            } else if (canOpenStore && AppUtils.isAppInstalled(this.context, "com.huawei.appmarket", 2300)) {
                openAppDetail("com.huawei.appmarket", packageName);
            } else {
                DownloadService downloadService = new DownloadService(this.context);
                StringBuilder sb4 = new StringBuilder();
                sb4.append(" startDownload =  ");
                sb4.append(this.updateInfo.toString());
                DebugConfig.d(TAG, sb4.toString());
                DownloadPathHelper downloadPathHelper = AppUtils.getDownloadPathHelper(this.context);
                try {
                    String downUrl = this.updateInfo.getDownUrl();
                    String filePath = downloadPathHelper.getFilePath();
                    // The directory is prepared before the download is queued. Note that the
                    // target path comes from downloadPathHelper, not from updateAppFilePath.
                    downloadPathHelper.prepare();
                    downloadService.enqueueDownload(downUrl, filePath, this.updateInfo.getApkSize(), null, null);
                } catch (Exception e) {
                    DebugConfig.e(TAG, "updateApp exception", e);
                }
            }
        }
    }

    /**
     * str is the package to show in a store, str2 the download URL, str3 the target path and i the
     * expected size. Unlike startUpdate, this does not check canOpenStore.
     */
    public final void startDownload(String str, String str2, String str3, int i) throws Exception {
        if (AppUtils.isAppInstalled(this.context, "com.huawei.gamebox", 2300)) {
            openAppDetail("com.huawei.gamebox", str);
        } else if (AppUtils.isAppInstalled(this.context, "com.huawei.appmarket", 2300)) {
            openAppDetail("com.huawei.appmarket", str);
        } else {
            DownloadService downloadService = new DownloadService(this.context);
            try {
                downloadService.enqueueDownload(str2, str3, i, AppUtils.getString(this.context, "buoy_download_notification_tips"), str3 + ".apk");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
