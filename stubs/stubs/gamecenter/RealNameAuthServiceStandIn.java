/*
 * Plain stand-in for the game-center app's real-name auth service (the service the SDK binds with
 * action com.huawei.appmarket.REAL_NAME_AUTH_SERVICE in package com.huawei.gamebox). It is not that
 * service: it answers each check and update through the SDK's callback with the result its starter
 * gives, and counts the calls. A test or the example hands it to Robolectric's
 * ShadowApplication.setComponentNameAndServiceForBindServiceForIntent(bindIntent(), component(), standIn).
 */
package stubs.gamecenter;

import android.content.ComponentName;
import android.content.Intent;
import android.os.RemoteException;

import com.huawei.appmarket.service.realnameauth.aidl.AuthCallback;
import com.huawei.appmarket.service.realnameauth.aidl.RealNameAuthServiceStub;

public class RealNameAuthServiceStandIn extends RealNameAuthServiceStub {
    public static final String ACTION = "com.huawei.appmarket.REAL_NAME_AUTH_SERVICE";

    public static final String PACKAGE = "com.huawei.gamebox";

    private final int checkResult;

    private final int updateResult;

    private volatile int checkCount;

    private volatile int updateCount;

    /**
     * @param checkResult what each checkAccount answers
     * @param updateResult what each updateAccount answers
     */
    public RealNameAuthServiceStandIn(int checkResult, int updateResult) {
        this.checkResult = checkResult;
        this.updateResult = updateResult;
    }

    /** The intent the SDK binds with (equal by action and package). */
    public static Intent bindIntent() {
        return new Intent(ACTION).setPackage(PACKAGE);
    }

    public static ComponentName component() {
        return new ComponentName(PACKAGE, RealNameAuthServiceStandIn.class.getName());
    }

    public int getCheckCount() {
        return checkCount;
    }

    public int getUpdateCount() {
        return updateCount;
    }

    @Override
    public synchronized void checkAccount(AuthCallback callback) throws RemoteException {
        checkCount++;
        if (callback != null) {
            callback.onCheckAccount(checkResult);
        }
    }

    @Override
    public synchronized void updateAccount(AuthCallback callback) throws RemoteException {
        updateCount++;
        if (callback != null) {
            callback.onUpdateAccount(updateResult);
        }
    }
}
