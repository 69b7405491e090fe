package com.huawei.gamebox.buoy.sdk.service.topnotice;

/**
 * Hides the banner once the auto-hide delay has passed.
 */
final class AutoHideTask
        implements Runnable
{
    private AutoHideAnimationListener listener;
    
    AutoHideTask(AutoHideAnimationListener listener)
    {
        this.listener = listener;
    }
    
    @Override
    public final void run()
    {
        // hide() slides the banner out only while it is still visible and the activity is not
        // finishing.
        listener.owner.hide(listener.activity, listener.view);
    }
}
