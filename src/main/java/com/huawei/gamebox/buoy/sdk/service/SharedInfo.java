package com.huawei.gamebox.buoy.sdk.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.huawei.gamebox.buoy.sdk.core.util.AesUtil;
import com.huawei.gamebox.buoy.sdk.core.util.AppUtils;
import com.huawei.gamebox.buoy.sdk.core.util.Base64Util;
import com.huawei.gamebox.buoy.sdk.core.util.MiscUtil;
import com.huawei.gamebox.buoy.sdk.core.util.StringUtil;
import com.huawei.gamebox.buoy.sdk.manager.AppSessionStore;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

import java.security.SecureRandom;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Process-wide holder for one SharedPreferences file named "DeviceSession", opened in private mode
 * (0). Every getter returns a fixed default when its key is absent, and every setter writes with
 * commit(), which blocks until the value is on disk.
 */
public final class SharedInfo {
    private static final String TAG = "SharedInfoService";
    private static SharedInfo sInstance;
    private SharedPreferences prefs;
    
    private SharedInfo(Context context) {
        this.prefs = context.getSharedPreferences("DeviceSession", 0);
    }
    
    /**
     * Created once per process from the first Context passed in; later calls ignore their argument
     * and return the same instance.
     */
    public static synchronized SharedInfo getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SharedInfo(context);
        }
        return sInstance;
    }
    
    /**
     * Creates the IV on first use and persists it, so every later encrypt and decrypt in this
     * class reuses the same bytes. If this key is removed, values already encrypted with the old
     * IV can no longer be decrypted.
     */
    private String getAesIv() {
        String aes = this.prefs.getString("buoy.aes.iv.param", null);
        if (aes == null) {
            aes = Base64Util.encode(MiscUtil.randomBytes());
            Editor edit = this.prefs.edit();
            edit.putString("buoy.aes.iv.param", aes);
            edit.commit();
        }
        return aes;
    }
    
    public final String getHcrId() {
        return this.prefs.getString("buoy.client.hcrId.iv.param", "");
    }
    
    public final void setPositionYPercent(float f) {
        this.prefs.edit().putFloat("buoy.positionypercent.key.param", f).commit();
    }
    
    /**
     * The key is prefixed with the current session's key prefix, so each prefix keeps its own Y
     * position. It must match the key built in any matching getter.
     */
    public final void setPositionY(int i) {
        SharedPreferences sharedPreferences = this.prefs;
        StringBuilder sb = new StringBuilder();
        sb.append(AppSessionStore.getInstance().getKeyPrefix());
        sb.append("buoy.positiony.key.param");
        sharedPreferences.edit().putInt(sb.toString(), i).commit();
    }
    
    public final void setLastRealNameCheckTime(long j) {
        if (j > 0) {
            this.prefs.edit().putLong("buoy.lasttime.check.realname.param", j).commit();
        }
    }
    
    public final void setFansHttps(String str) {
        this.prefs.edit().putString("buoy.client.fanshttps.param", str).commit();
    }
    
    /**
     * Tabs are kept as one string with each name followed by "|". For example, adding "a" then "b"
     * gives "a|b|". Adding does not check for duplicates, so adding "a" twice stores it twice,
     * while removing deletes every "a|" occurrence.
     */
    public final void updateRedTab(String str, boolean z) {
        Editor edit = this.prefs.edit();
        String string = this.prefs.getString("buoy.red.tab", "");
        if (z) {
            if (StringUtil.isNull(string)) {
                string = str + "|";
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(string);
                sb.append(str);
                sb.append("|");
                string = sb.toString();
            }
        } else if (!StringUtil.isNull(string)) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append(str);
            sb2.append("|");
            // Only whole names are removed: "b|" at the start or right after a "|", so "ab|" stays.
            string = string.replaceAll("(?<=^|\\|)" + Pattern.quote(sb2.toString()), "");
        }
        edit.putString("buoy.red.tab", string).commit();
    }
    
    public final String getFansHttps() {
        return this.prefs.getString("buoy.client.fanshttps.param", "");
    }
    
    /**
     * Prefixed per session in the same way as setPositionY. getPositionX builds the same key and
     * returns 0 when it is absent.
     */
    public final void setPositionX(int i) {
        SharedPreferences sharedPreferences = this.prefs;
        StringBuilder sb = new StringBuilder();
        sb.append(AppSessionStore.getInstance().getKeyPrefix());
        sb.append("buoy.positionx.key.param");
        sharedPreferences.edit().putInt(sb.toString(), i).commit();
    }
    
    public final void setSignIv(String str) {
        this.prefs.edit().putString("buoy.client.sign.iv.param", str).commit();
    }
    
    public final int getScreenVideoDefinition(int i) {
        return this.prefs.getInt("buoy.screen.video.definition", i);
    }
    
    public final String getSignIv() {
        return this.prefs.getString("buoy.client.sign.iv.param", "");
    }
    
    public final void setHcrId(String str) {
        this.prefs.edit().putString("buoy.client.hcrId.iv.param", str).commit();
    }
    
    /**
     * On first call, generates a 32-character hex key (a UUID without its dashes), stores it
     * encrypted and returns the plain value. Later calls decrypt the stored value. If encryption
     * fails, an empty string is stored, and every later call then tries to decrypt that empty
     * value.
     */
    public final String getSecretEncryptKey() {
        // AES key used for the values kept encrypted in the preferences
        String movechar = StringUtil.movechar("Js2*!1Lj*7#dM^%3", 2);
        String string = this.prefs.getString("buoy.secret.encryptkey.iv.param", null);
        if (string == null) {
            string = UUID.randomUUID().toString().replaceAll("-", "");
            Editor edit = this.prefs.edit();
            String str = "";
            try {
                str = AesUtil.encryptHex(string, movechar, Base64Util.decode(getAesIv()));
            } catch (Exception unused) {
                DebugConfig.e(TAG, "encrypt discuss key failed");
            }
            edit.putString("buoy.secret.encryptkey.iv.param", str).commit();
        } else {
            try {
                // If decryption fails, the stored ciphertext is returned unchanged instead of the
                // key.
                string = AesUtil.decryptHex(movechar, string, Base64Util.decode(getAesIv()));
            } catch (Exception unused2) {
                DebugConfig.e(TAG, "decrypt discuss key failed");
            }
        }
        return string;
    }
    
    public final void setScreenVideoDefinition(int i) {
        Editor edit = this.prefs.edit();
        edit.putInt("buoy.screen.video.definition", i);
        edit.commit();
    }
    
    /**
     * Splits on the literal "|" character (escaped because split takes a regex). An empty or
     * missing value yields false without splitting.
     */
    public final boolean hasRedTab(String str) {
        String string = this.prefs.getString("buoy.red.tab", "");
        if (!StringUtil.isNull(string)) {
            return StringUtil.isInArray(string.split("\\|"), str);
        }
        return false;
    }
    
    public final int getPositionX() {
        SharedPreferences sharedPreferences = this.prefs;
        StringBuilder sb = new StringBuilder();
        sb.append(AppSessionStore.getInstance().getKeyPrefix());
        sb.append("buoy.positionx.key.param");
        return sharedPreferences.getInt(sb.toString(), 0);
    }
    
    public final void setGameInterval(int i) {
        if (i >= 0) {
            this.prefs.edit().putInt("buoy.gameInterval.param", i).commit();
        }
    }
    
    public final float getPositionYPercent() {
        // -1.0f means no percentage has been saved yet.
        return this.prefs.getFloat("buoy.positionypercent.key.param", -1.0f);
    }
    
    public final String getRedTab() {
        return this.prefs.getString("buoy.red.tab", "");
    }
    
    /**
     * The result is cached. getSignSecretKey clears this cache whenever it generates a new secret,
     * so the cached value always belongs to the current secret. Returns null if no secret is
     * available, and also when encryption fails, because nothing is cached in that case.
     */
    public final String getSignEncryptKey() {
        String string = this.prefs.getString("buoy.sign.encrypt.key.param", null);
        if (string == null) {
            String signSecretKey = getSignSecretKey();
            if (signSecretKey == null) {
                return null;
            }
            try {
                // Encrypts the sign secret with the embedded public key (hex-encoded X.509)
                string = Base64Util.encode(AppUtils.encryptByPublicKey(signSecretKey.getBytes("UTF-8"),
                        "30819F300D06092A864886F70D010101050003818D00308189028181008F757553E3217531CF77B6FA1F5A9548256FED127CB14CA89402057350F4C4F2FC17E4B7FE3420BDBB598BC7F3D01F5F85B81C6F618913A372C3F3E656D31A5B1517B695E176124EEBB9BA18BF29611CCC70AB91CFB64352824442CBDBBF359FE8CAB635F0566A7E1819664968358E38A1AA1247231BFEB6807E3154265081FD0203010001"));
                this.prefs.edit().putString("buoy.sign.encrypt.key.param", string).commit();
            } catch (Exception e) {
                DebugConfig.e(TAG, "getSignEncryptKey failed", e);
            }
        }
        return string;
    }
    
    public final String getSignSecretKey() {
        String movechar = StringUtil.movechar("Js2*!1Lj*7#dM^%3", 2);
        String string = this.prefs.getString("buoy.sign.secret.key.param", null);
        // A stored value of 32 characters or fewer is treated as unusable and replaced with a
        // fresh random long.
        if (string == null || string.length() <= 32) {
            string = String.valueOf(new SecureRandom().nextLong());
            Editor edit = this.prefs.edit();
            String str = null;
            try {
                str = AesUtil.encryptHex(string, movechar, Base64Util.decode(getAesIv()));
            } catch (Exception unused) {
                DebugConfig.e(TAG, "encrypt signSecretKey failed");
            }
            // Clearing the encrypted copy here forces getSignEncryptKey to rebuild it from the new
            // secret. Both edits are committed together.
            edit.putString("buoy.sign.secret.key.param", str);
            edit.putString("buoy.sign.encrypt.key.param", null);
            edit.commit();
        } else {
            try {
                string = AesUtil.decryptHex(movechar, string, Base64Util.decode(getAesIv()));
            } catch (Exception unused2) {
                DebugConfig.e(TAG, "decrypt signSecretKey failed");
            }
        }
        return string;
    }
    
    /**
     * Returns the previous value, so only the first call ever returns false; that call also
     * records the flag.
     */
    public final boolean markOpened() {
        boolean z = this.prefs.getBoolean("buoy.has.opened", false);
        if (!z) {
            Editor edit = this.prefs.edit();
            edit.putBoolean("buoy.has.opened", true);
            edit.commit();
        }
        return z;
    }
    
    /**
     * Returns true once and then stores false, so the first-open state is used up by its first
     * reader.
     */
    public final boolean consumeJsFirstOpen() {
        boolean z = this.prefs.getBoolean("buoy.is.js.first.open", true);
        if (z) {
            Editor edit = this.prefs.edit();
            edit.putBoolean("buoy.is.js.first.open", false);
            edit.commit();
        }
        return z;
    }
    
    public final boolean isFirstUseRecord() {
        return this.prefs.getBoolean("buoy.is.first.use.record", true);
    }
    
    public final void clearFirstUseRecord() {
        Editor edit = this.prefs.edit();
        edit.putBoolean("buoy.is.first.use.record", false);
        edit.commit();
    }
    
    public final int getGameInterval() {
        // -1 means no interval has been stored. setGameInterval ignores negative values, so -1 can
        // only come from this default.
        return this.prefs.getInt("buoy.gameInterval.param", -1);
    }
    
    public final long getLastRealNameCheckTime() {
        // 0 means no check has been recorded. setLastRealNameCheckTime ignores values of 0 or
        // below.
        return this.prefs.getLong("buoy.lasttime.check.realname.param", 0);
    }
}
