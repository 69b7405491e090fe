/*
 * Request bean for the checkNoticeUser call. It carries the app's package name, the current access
 * token and the notice id held in the session's notice info.
 */
package com.huawei.gamebox.buoy.sdk.net.bean;

import android.content.Context;

import com.huawei.gamebox.buoy.sdk.manager.AppSessionStore;
import com.huawei.gamebox.buoy.sdk.service.AccessTokenHelper;

public class NoticeUserValidReq extends StoreRequestBean {

    public static final String APIMETHOD = "client.gamebuoy.checkNoticeUser";

    /* 应用包名 */
    public String packageName_;

    public String accountId_;

    /* 通知栏ID */
    public String noticeId_;

    /**
     *
     * @param context  Context
     * @return NoticeUserValidReq
     */
    public static NoticeUserValidReq newInstance(Context context) {
        NoticeUserValidReq req = new NoticeUserValidReq();

        req.packageName_ = context.getPackageName();
        req.method_ = NoticeUserValidReq.APIMETHOD;
        // accountId_ is filled with the access token value, not with a separate account
        // identifier.
        req.accountId_ = AccessTokenHelper.getAccessToken();
        req.noticeId_ = AppSessionStore.getInstance().getNoticeInfo().get("noticeId");
        return req;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer(64);
        buffer.append(super.toString());
        buffer.append(",packageName_=").append(packageName_);
        buffer.append(",accountId_=").append(accountId_);
        buffer.append(",noticeId_=").append(noticeId_);
        return buffer.toString();
    }
}
