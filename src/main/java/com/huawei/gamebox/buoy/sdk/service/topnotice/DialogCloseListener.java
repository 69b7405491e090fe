package com.huawei.gamebox.buoy.sdk.service.topnotice;

import com.huawei.gamebox.buoy.sdk.util.DebugConfig;
import com.huawei.gamebox.buoy.sdk.widget.UserInfoCallback;

/**
 * Confirm of the notice dialog opened from the title banner: the dialog closes itself, there is
 * no login info to hand on.
 */
final class DialogCloseListener
        implements UserInfoCallback
{
    @Override
    public final void onConfirm()
    {
        // NoticeDialog dismisses itself before calling onConfirm, so only a log line is left to do
        // here.
        DebugConfig.d("BuoySDK_TopNotice", "notice dialog closed");
    }
}
