package com.huawei.gamebox.buoy.sdk.service.topnotice;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

/**
 * 顶部小黄条的显示和隐藏动画
 */
public final class NoticeAnimator
{
    /**
     * Used by both the slide-in and the slide-out, in ms.
     */
    private static final long DURATION = 500L;
    
    // 单例
    private static NoticeAnimator instance;
    
    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized NoticeAnimator getInstance()
    {
        if (instance == null)
        {
            instance = new NoticeAnimator();
        }
        return instance;
    }
    
    /**
     * Slides the banner down from above the top edge.
     *
     * @param activity the activity showing the banner.
     * @param view the banner view.
     * @param autoHide hide the banner 2 s after it is shown.
     */
    public void show(Activity activity, View view, boolean autoHide)
    {
        DebugConfig.d("BuoySDK_TopNotice", "show notice, autoHide:" + autoHide);
        // Made visible first, because hide() later animates only a VISIBLE view.
        view.setVisibility(View.VISIBLE);
        // Starts one banner height above its place and ends there, e.g. a 120 px banner moves from
        // y -120 to 0.
        Animation animation = new TranslateAnimation(0, 0, -NoticeViewHelper.getNoticeHeight(activity), 0);
        animation.setDuration(DURATION);
        animation.setAnimationListener(new AutoHideAnimationListener(this, autoHide, activity, view));
        view.startAnimation(animation);
    }
    
    /**
     * Slides the banner up out of sight, then hides it.
     *
     * @param activity the activity showing the banner.
     * @param view the banner view.
     */
    void hide(Activity activity, final View view)
    {
        // Nothing to slide when the banner is already hidden or the activity is going away; it is
        // just made GONE.
        if (view.getVisibility() != View.VISIBLE || activity.isFinishing())
        {
            view.setVisibility(View.GONE);
            return;
        }
        // The reverse of show(): from 0 up to minus the banner height.
        Animation animation = new TranslateAnimation(0, 0, 0, -NoticeViewHelper.getNoticeHeight(activity));
        animation.setDuration(DURATION);
        animation.setAnimationListener(new AnimationEndListener()
        {
            @Override
            public void onAnimationEnd(Animation a)
            {
                // GONE only after the slide has ended, otherwise the banner would vanish before it
                // moves.
                view.setVisibility(View.GONE);
            }
        });
        view.startAnimation(animation);
    }
}
