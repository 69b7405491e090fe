package com.huawei.gamebox.buoy.sdk.service.topnotice;

import android.app.Activity;
import android.view.View;

import com.huawei.gamebox.buoy.sdk.widget.TopNoticeCallback;

/**
 * Hides the notice title banner once its marquee has scrolled the given number of times.
 */
final class TitleClickCallback
        implements TopNoticeCallback
{
    private Activity activity;
    
    private View bannerView;
    
    TitleClickCallback(Activity activity, View bannerView)
    {
        this.activity = activity;
        this.bannerView = bannerView;
    }
    
    @Override
    public final void onCallback()
    {
        // Goes through the animator, which skips the slide when the banner is no longer visible or
        // the activity is finishing.
        NoticeAnimator.getInstance().hide(activity, bannerView);
    }
}
