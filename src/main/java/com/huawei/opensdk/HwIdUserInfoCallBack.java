/*
 * Accepts user-info callbacks and ignores them, since the handler is empty.
 */
package com.huawei.opensdk;

import com.huawei.hwid.openapi.out.IHwIDCallBack;

class HwIdUserInfoCallBack implements IHwIDCallBack {

    @Override
    public void onUserInfo(String strUserInfo) {
    }
}
