/*
 * Plain stand-in for the sign-in service SDK (its login callback interface); not the real SDK.
 */
package com.huawei.hwid.openapi.out;

/**
 * Receives the signed-in user's info as JSON text.
 */
public interface IHwIDCallBack {

    void onUserInfo(String userInfo);
}
