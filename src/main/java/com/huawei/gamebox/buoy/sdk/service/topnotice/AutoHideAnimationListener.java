package com.huawei.gamebox.buoy.sdk.service.topnotice;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;

/**
 * Once the show animation ends, schedules the auto-hide after a fixed delay if requested.
 */
final class AutoHideAnimationListener
        extends AnimationEndListener
{
    final NoticeAnimator owner;
    
    private boolean autoHide;
    
    final Activity activity;
    
    final View view;
    
    /**
     * When the animation has finished, start to count the time
     *
     * @param owner the animator object.
     * @param autoHide auto hide the view.
     * @param activity the context.
     * @param view the notice view.
     */
    AutoHideAnimationListener(NoticeAnimator owner, boolean autoHide, Activity activity,
            View view)
    {
        this.owner = owner;
        this.autoHide = autoHide;
        this.activity = activity;
        this.view = view;
    }
    
    @Override
    public final void onAnimationEnd(final Animation animation)
    {
        if (autoHide)
        {
            // The view is hidden 2000 ms after the animation finishes; a Handler with no Looper
            // argument needs a thread that has one.
            new Handler().postDelayed(new AutoHideTask(this), 2000L);
        }
    }
}
