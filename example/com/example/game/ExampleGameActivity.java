/*
 * Game-side activity that starts the buoy SDK with itself as both context and callback, shows the
 * small buoy window once init succeeds, and saves a role through the SDK. Every callback prints
 * its name and argument to standard output. onInitFinished also sets initDone, which ExampleStart
 * polls before it inspects the session.
 */
package com.example.game;

import android.app.Activity;

import com.huawei.gamebox.buoy.sdk.IGameCallBack;
import com.huawei.gamebox.buoy.sdk.InitParams;
import com.huawei.gamebox.buoy.sdk.UpdateInfo;
import com.huawei.gamebox.buoy.sdk.impl.BuoyOpenSDK;

import java.util.HashMap;

/**
 * A game's activity using the buoy SDK the way a game does: store-mode init, the buoy shown once
 * init succeeds, the player's role saved and read back, and destroy at the end.
 */
public class ExampleGameActivity extends Activity implements IGameCallBack {

    /**
     * Set only by onInitFinished and never reset, so it stays true for the rest of the activity's
     * life.
     */
    public boolean initDone;

    public void startBuoy(String appId, String cpId, String privateKey) {
        // The activity is passed as the context and, inside InitParams, as the IGameCallBack that
        // receives the init results.
        BuoyOpenSDK.getIntance().init(this, new InitParams(appId, cpId, privateKey, this), true);
    }

    public boolean saveRole(String area, String rank, String role) {
        // These three keys are the ones IBuoyOpenSDK lists as required; leaving one out makes
        // saveRoleInfo return false.
        HashMap<String, String> roleInfo = new HashMap<String, String>();
        roleInfo.put("gameArea", area);
        roleInfo.put("gameRank", rank);
        roleInfo.put("gameRole", role);
        return BuoyOpenSDK.getIntance().saveRoleInfo(roleInfo, this);
    }

    public void onInitStarted() {
        System.out.println("onInitStarted");
    }

    public void onInitSuccessed() {
        System.out.println("onInitSuccessed");
        // Showing the window here ties it to a successful init; onInitFailed shows nothing.
        BuoyOpenSDK.getIntance().showSmallWindow(this);
    }

    public void onInitFailed(int errorCode) {
        System.out.println("onInitFailed " + errorCode);
    }

    public void onInitFinished(UpdateInfo updateInfo) {
        System.out.println("onInitFinished " + updateInfo);
        // IGameCallBack documents this call with a null UpdateInfo when init failed as well, so
        // initDone means init has ended, not that it succeeded.
        initDone = true;
    }

    public void onShowSuccssed() {
        System.out.println("onShowSuccssed");
    }

    public void onShowFailed(int errorCode) {
        System.out.println("onShowFailed " + errorCode);
    }

    public void onHidenSuccessed() {
        System.out.println("onHidenSuccessed");
    }

    public void onHidenFailed(int errorCode) {
        System.out.println("onHidenFailed " + errorCode);
    }

    public void onDestoryed() {
        System.out.println("onDestoryed");
    }

    public void onValidFail() {
        System.out.println("onValidFail");
    }

    public void onUpdateCheckFinished(UpdateInfo updateInfo) {
        System.out.println("onUpdateCheckFinished " + updateInfo);
    }

    public void onUpdateError(int errorCode) {
        System.out.println("onUpdateError " + errorCode);
    }
}
