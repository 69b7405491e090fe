/*
 * Helpers for the top banner: its fixed pixel height, and registering a pre-draw hook that hands
 * the screenshot, views and show listener to a PreDrawListener.
 */
package com.huawei.gamebox.buoy.sdk.service.topnotice;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 顶部小黄条的help类
 */
public final class NoticeViewHelper
{
    /**
     * 顶部展示浮标提示的View的高度
     */
    public static int getNoticeHeight(Context context)
    {
        // Converts 60 dp to pixels rounded to nearest: density 3.0 gives 180.5, cast to 180;
        // density 1.5 gives 90.5, cast to 90.
        return (int) (60 * context.getResources().getDisplayMetrics().density + 0.5f);
    }
    
    /**
     * 给背景View添加绘制前的监听
     */
    
    public static void addDrawListener(final Bitmap myshot, final View backgroundView, final Activity context, final View bannerView, final NoticeShowListener listener)
    {
        // 1. 给 backgroundView 添加Draw listener
        ViewTreeObserver observer = backgroundView.getViewTreeObserver();
        // The hook sits on the background view's tree observer, so it fires before that view's
        // next draw.
        observer.addOnPreDrawListener(new PreDrawListener(backgroundView, myshot, context, listener, bannerView));
    }
    
}
