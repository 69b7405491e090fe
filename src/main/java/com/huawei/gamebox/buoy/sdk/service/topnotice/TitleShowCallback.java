package com.huawei.gamebox.buoy.sdk.service.topnotice;

import android.app.Activity;
import android.view.View;

/**
 * Shows the notice title banner; it stays until its marquee has finished.
 */
final class TitleShowCallback
        extends NoticeShowListener
{
    @Override
    public final void onNoticeShow(Activity context, View banner)
    {
        // false: no auto-hide; TitleClickCallback hides the banner when the marquee ends.
        NoticeAnimator.getInstance().show(context, banner, false);
    }
}
