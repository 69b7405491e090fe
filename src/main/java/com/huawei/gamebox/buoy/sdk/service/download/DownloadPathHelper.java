package com.huawei.gamebox.buoy.sdk.service.download;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Where the update APK is downloaded to: upgrade.apk in the app's external download directory,
 * the file DownloadService has DownloadManager write.
 */
public final class DownloadPathHelper {
    private final File file;

    public DownloadPathHelper(Context context) {
        // getExternalFilesDir can return null; the path then has no parent, and prepare throws.
        this.file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "upgrade.apk");
    }

    public String getFilePath() {
        return file.getAbsolutePath();
    }

    /**
     * Creates the directory and removes a stale file, so the download lands on this path.
     *
     * @throws IOException when the directory cannot be made or the old file not removed
     */
    public void prepare() throws IOException {
        File dir = file.getParentFile();
        // mkdirs is tried only when the directory is missing, so a parent that is a plain file
        // fails.
        if (dir == null || !(dir.isDirectory() || dir.mkdirs())) {
            throw new IOException("cannot create download directory " + dir);
        }
        if (file.exists() && !file.delete()) {
            throw new IOException("cannot remove " + file);
        }
    }
}
