/*
 * Before the banner is drawn for the first time, this listener unregisters itself from the
 * background view's tree observer, sets the captured screen bitmap as that view's background, and
 * then gives the activity and banner to the show listener, which in this package starts the
 * slide-in animation.
 */
package com.huawei.gamebox.buoy.sdk.service.topnotice;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Runs once before the banner's first draw: lays the screen strip under the banner as its
 * background, then hands the banner to the show listener.
 */
final class PreDrawListener
        implements ViewTreeObserver.OnPreDrawListener
{
    private View backgroundView;
    
    private Bitmap myShot;
    
    private Activity activity;
    
    private NoticeShowListener listener;
    
    private View bannerView;
    
    PreDrawListener(View backgroundView, Bitmap myShot, Activity activity, NoticeShowListener listener,
            View bannerView)
    {
        this.backgroundView = backgroundView;
        this.myShot = myShot;
        this.activity = activity;
        this.listener = listener;
        this.bannerView = bannerView;
    }
    
    @Override
    public final boolean onPreDraw()
    {
        ViewTreeObserver observer = backgroundView.getViewTreeObserver();
        if (observer.isAlive())
        {
            // Removing itself first keeps later pre-draw passes from setting the background and
            // showing the banner again; a dead observer is skipped because removing a listener
            // from it throws.
            observer.removeOnPreDrawListener(this);
        }
        backgroundView.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), myShot));
        listener.onNoticeShow(activity, bannerView);
        // Returning true lets the current draw go ahead.
        return true;
    }
}
