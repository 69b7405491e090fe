package com.huawei.gamebox.buoy.sdk.service.topnotice;

import android.app.Activity;
import android.view.View;

/**
 * Shows the async login banner and hides it again after a while.
 */
final class DefaultNoticeShowListener
        extends NoticeShowListener
{
    @Override
    public final void onNoticeShow(Activity context, View banner)
    {
        // true asks for the auto-hide, unlike the title banner, which waits for its marquee.
        NoticeAnimator.getInstance().show(context, banner, true);
    }
}
