/*
 * Keeps the buoy's small settings in one preferences file: screen position, red tab markers,
 * one-time flags, intervals, and the keys used for signing and encryption. Secret values are
 * stored AES-encrypted, with a key built by StringUtil.movechar and an IV that is generated once
 * and then kept, so every encrypt and decrypt uses the same IV. getSignSecretKey and
 * getSignEncryptKey are linked: when the secret is regenerated, the cached public-key form is
 * removed, so the next getSignEncryptKey call rebuilds it from the new secret.
 */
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
 * Process-wide holder for one SharedPreferences file named "DeviceSession", opened in private mode.
 * Every getter returns a fixed default when its key is absent, and every setter writes with
 * commit(), which blocks until the value is on disk.
 */
public final class SharedInfo {
    private static final String TAG = "SharedInfoService";
    private static SharedInfo sInstance;
    private SharedPreferences prefs;
    
    private SharedInfo(Context context) {
        this.prefs = context.getSharedPreferences("DeviceSession", Context.MODE_PRIVATE);
    }
    
    /**
     * Only the first context is used; contexts passed in later calls are ignored once the instance
     * exists.
     */
    public static synchronized SharedInfo getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SharedInfo(context);
        }
        return sInstance;
    }
    
    /**
     * The IV is random only on first use. After that the stored Base64 value is returned, and if
     * it changed, values encrypted earlier could no longer be decrypted with it.
     */
    private String getAesIv() {
        String iv = this.prefs.getString("buoy.aes.iv.param", null);
        if (iv == null) {
            iv = Base64Util.encode(MiscUtil.randomBytes());
            Editor edit = this.prefs.edit();
            edit.putString("buoy.aes.iv.param", iv);
            edit.commit();
        }
        return iv;
    }
    
    public final String getHcrId() {
        return this.prefs.getString("buoy.client.hcrId.iv.param", "");
    }
    
    public final void setPositionYPercent(float percent) {
        this.prefs.edit().putFloat("buoy.positionypercent.key.param", percent).commit();
    }
    
    /**
     * Position keys start with the current key prefix from AppSessionStore, so X and Y are stored
     * per prefix. The Y percent value has no prefix.
     */
    public final void setPositionY(int y) {
        this.prefs.edit().putInt(AppSessionStore.getInstance().getKeyPrefix() + "buoy.positiony.key.param", y)
                .commit();
    }
    
    /**
     * Zero or negative times are ignored and the stored value is kept; the getter returns 0 when
     * nothing is stored.
     */
    public final void setLastRealNameCheckTime(long time) {
        if (time > 0) {
            this.prefs.edit().putLong("buoy.lasttime.check.realname.param", time).commit();
        }
    }
    
    public final void setFansHttps(String fansHttps) {
        this.prefs.edit().putString("buoy.client.fanshttps.param", fansHttps).commit();
    }
    
    /**
     * Tabs are kept as one string of names, each followed by "|". Adding "c" to "a|b|" gives
     * "a|b|c|", and removing "b" then gives "a|c|". Adding does not check for an existing entry,
     * and removing drops every whole match.
     */
    public final void updateRedTab(String tab, boolean add) {
        Editor edit = this.prefs.edit();
        String redTabs = this.prefs.getString("buoy.red.tab", "");
        if (add) {
            if (StringUtil.isNull(redTabs)) {
                redTabs = tab + "|";
            } else {
                redTabs = redTabs + tab + "|";
            }
        } else if (!StringUtil.isNull(redTabs)) {
            // Only whole names are removed: "b|" at the start or right after a "|", so "ab|" stays.
            redTabs = redTabs.replaceAll("(?<=^|\\|)" + Pattern.quote(tab + "|"), "");
        }
        edit.putString("buoy.red.tab", redTabs).commit();
    }
    
    public final String getFansHttps() {
        return this.prefs.getString("buoy.client.fanshttps.param", "");
    }
    
    public final void setPositionX(int x) {
        this.prefs.edit().putInt(AppSessionStore.getInstance().getKeyPrefix() + "buoy.positionx.key.param", x)
                .commit();
    }
    
    public final void setSignIv(String signIv) {
        this.prefs.edit().putString("buoy.client.sign.iv.param", signIv).commit();
    }
    
    public final int getScreenVideoDefinition(int defaultValue) {
        return this.prefs.getInt("buoy.screen.video.definition", defaultValue);
    }
    
    public final String getSignIv() {
        return this.prefs.getString("buoy.client.sign.iv.param", "");
    }
    
    public final void setHcrId(String hcrId) {
        this.prefs.edit().putString("buoy.client.hcrId.iv.param", hcrId).commit();
    }
    
    /**
     * On the first call, generates a 32-character hex UUID and stores only its encrypted form;
     * later calls decrypt the stored value. In both cases the plain key is returned.
     */
    public final String getSecretEncryptKey() {
        // AES key used for the values kept encrypted in the preferences
        String aesKey = StringUtil.movechar("Js2*!1Lj*7#dM^%3", 2);
        String encryptKey = this.prefs.getString("buoy.secret.encryptkey.iv.param", null);
        if (encryptKey == null) {
            encryptKey = UUID.randomUUID().toString().replaceAll("-", "");
            Editor edit = this.prefs.edit();
            String encrypted = "";
            try {
                encrypted = AesUtil.encryptHex(encryptKey, aesKey, Base64Util.decode(getAesIv()));
            } catch (Exception unused) {
                DebugConfig.e(TAG, "encrypt discuss key failed");
            }
            edit.putString("buoy.secret.encryptkey.iv.param", encrypted).commit();
        } else {
            try {
                encryptKey = AesUtil.decryptHex(aesKey, encryptKey, Base64Util.decode(getAesIv()));
            } catch (Exception unused) {
                DebugConfig.e(TAG, "decrypt discuss key failed");
            }
        }
        return encryptKey;
    }
    
    public final void setScreenVideoDefinition(int definition) {
        Editor edit = this.prefs.edit();
        edit.putInt("buoy.screen.video.definition", definition);
        edit.commit();
    }
    
    /**
     * String.split drops the trailing empty piece, so "a|b|" becomes ["a", "b"] before the lookup.
     */
    public final boolean hasRedTab(String tab) {
        String redTabs = this.prefs.getString("buoy.red.tab", "");
        if (!StringUtil.isNull(redTabs)) {
            return StringUtil.isInArray(redTabs.split("\\|"), tab);
        }
        return false;
    }
    
    public final int getPositionX() {
        return this.prefs.getInt(AppSessionStore.getInstance().getKeyPrefix() + "buoy.positionx.key.param", 0);
    }
    
    /**
     * Negative intervals are ignored; getGameInterval returns -1 when nothing was stored.
     */
    public final void setGameInterval(int interval) {
        if (interval >= 0) {
            this.prefs.edit().putInt("buoy.gameInterval.param", interval).commit();
        }
    }
    
    public final float getPositionYPercent() {
        return this.prefs.getFloat("buoy.positionypercent.key.param", -1.0f);
    }
    
    public final String getRedTab() {
        return this.prefs.getString("buoy.red.tab", "");
    }
    
    /**
     * The public-key form is cached in preferences after it is first computed. Returns null when
     * getSignSecretKey does, or when encryption throws; in that case nothing is cached, so the
     * next call tries again.
     */
    public final String getSignEncryptKey() {
        String signEncryptKey = this.prefs.getString("buoy.sign.encrypt.key.param", null);
        if (signEncryptKey == null) {
            // Called before caching, so that if the secret is regenerated here, the cached form is
            // cleared first and the new cache matches the new secret.
            String signSecretKey = getSignSecretKey();
            if (signSecretKey == null) {
                return null;
            }
            try {
                // Encrypts the sign secret with the embedded public key (hex-encoded X.509)
                signEncryptKey = Base64Util.encode(AppUtils.encryptByPublicKey(signSecretKey.getBytes("UTF-8"),
                        "30819F300D06092A864886F70D010101050003818D00308189028181008F757553E3217531CF77B6FA1F5A9548256FED127CB14CA89402057350F4C4F2FC17E4B7FE3420BDBB598BC7F3D01F5F85B81C6F618913A372C3F3E656D31A5B1517B695E176124EEBB9BA18BF29611CCC70AB91CFB64352824442CBDBBF359FE8CAB635F0566A7E1819664968358E38A1AA1247231BFEB6807E3154265081FD0203010001"));
                this.prefs.edit().putString("buoy.sign.encrypt.key.param", signEncryptKey).commit();
            } catch (Exception e) {
                DebugConfig.e(TAG, "getSignEncryptKey failed", e);
            }
        }
        return signEncryptKey;
    }
    
    public final String getSignSecretKey() {
        String aesKey = StringUtil.movechar("Js2*!1Lj*7#dM^%3", 2);
        String signSecretKey = this.prefs.getString("buoy.sign.secret.key.param", null);
        // A missing value, or one of 32 characters or fewer, is replaced with a new random long in
        // decimal form.
        if (signSecretKey == null || signSecretKey.length() <= 32) {
            signSecretKey = String.valueOf(new SecureRandom().nextLong());
            Editor edit = this.prefs.edit();
            String encrypted = null;
            try {
                encrypted = AesUtil.encryptHex(signSecretKey, aesKey, Base64Util.decode(getAesIv()));
            } catch (Exception unused) {
                DebugConfig.e(TAG, "encrypt signSecretKey failed");
            }
            edit.putString("buoy.sign.secret.key.param", encrypted);
            // Putting null removes this key, so getSignEncryptKey must encrypt the new secret
            // instead of returning a value made from the old one.
            edit.putString("buoy.sign.encrypt.key.param", null);
            edit.commit();
        } else {
            try {
                signSecretKey = AesUtil.decryptHex(aesKey, signSecretKey, Base64Util.decode(getAesIv()));
            } catch (Exception unused) {
                DebugConfig.e(TAG, "decrypt signSecretKey failed");
            }
        }
        return signSecretKey;
    }
    
    /**
     * Returns the flag's previous value: false on the very first call, which also sets the flag,
     * and true after that.
     */
    public final boolean markOpened() {
        boolean opened = this.prefs.getBoolean("buoy.has.opened", false);
        if (!opened) {
            Editor edit = this.prefs.edit();
            edit.putBoolean("buoy.has.opened", true);
            edit.commit();
        }
        return opened;
    }
    
    /**
     * Returns true once and false on every later call, because the first call stores false.
     */
    public final boolean consumeJsFirstOpen() {
        boolean firstOpen = this.prefs.getBoolean("buoy.is.js.first.open", true);
        if (firstOpen) {
            Editor edit = this.prefs.edit();
            edit.putBoolean("buoy.is.js.first.open", false);
            edit.commit();
        }
        return firstOpen;
    }
    
    /**
     * Stays true until clearFirstUseRecord is called; reading it does not clear it.
     */
    public final boolean isFirstUseRecord() {
        return this.prefs.getBoolean("buoy.is.first.use.record", true);
    }
    
    public final void clearFirstUseRecord() {
        Editor edit = this.prefs.edit();
        edit.putBoolean("buoy.is.first.use.record", false);
        edit.commit();
    }
    
    public final int getGameInterval() {
        return this.prefs.getInt("buoy.gameInterval.param", -1);
    }
    
    public final long getLastRealNameCheckTime() {
        return this.prefs.getLong("buoy.lasttime.check.realname.param", 0);
    }
}
