package com.huawei.gamebox.buoy.sdk.service.topnotice;

import android.view.animation.Animation;

/**
 * Animation listener that only cares about the end of the animation.
 */
abstract class AnimationEndListener
        implements Animation.AnimationListener
{
    /**
     * Start and repeat events are ignored, so subclasses only have to supply onAnimationEnd.
     */
    @Override
    public void onAnimationStart(Animation animation)
    {
    }
    
    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }
    
    @Override
    public abstract void onAnimationEnd(Animation animation);
}
