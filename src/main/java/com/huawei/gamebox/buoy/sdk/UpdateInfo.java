/*
 * Holds one offered game version, filled field by field through setters and handed to the game
 * through IGameCallBack. The size arrives as text and is stored as an int, while the version code
 * stays a string. toString prints every field, and that is how ExampleGameActivity logs it.
 */
package com.huawei.gamebox.buoy.sdk;

import com.huawei.gamebox.buoy.sdk.core.util.StringUtil;

/**
 * A new version of the game that the startup reply offers.
 */
public class UpdateInfo {
    private int apkSize;

    private String downUrl;

    private String newFeatures;

    /**
     * No getter reads releaseDate or versionName; both leave the object only through toString.
     */
    private long releaseDate;

    private String versionCode;

    private String versionName;

    /** 1 when the update is forced */
    private int isForceUpdate;

    public int getApkSize() {
        return apkSize;
    }

    /**
     * @param apkSize the size in bytes as text; unparsable text gives 0
     */
    public void setApkSize(String apkSize) {
        // The text is parsed once here, so getApkSize returns the stored int with no further
        // conversion.
        this.apkSize = StringUtil.toInteger(apkSize);
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public String getNewFeatures() {
        return newFeatures;
    }

    public void setNewFeatures(String newFeatures) {
        this.newFeatures = newFeatures;
    }

    public void setReleaseDate(long releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getIsForceUpdate() {
        return isForceUpdate;
    }

    public void setIsForceUpdate(int isForceUpdate) {
        this.isForceUpdate = isForceUpdate;
    }

    @Override
    public String toString() {
        return "UpdateInfo [versionName=" + versionName + ", versionCode=" + versionCode + ", apkSize=" + apkSize
                + ", downUrl=" + downUrl + ", releaseDate=" + releaseDate + ", isForceUpdate=" + isForceUpdate
                + ", newFeatures=" + newFeatures + "]";
    }
}
