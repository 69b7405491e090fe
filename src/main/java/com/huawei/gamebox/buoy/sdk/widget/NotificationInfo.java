/*
 * Plain data holder for one notification read by NotificationHelper, and no setter checks its
 * input. A null intent leaves the notification without a click action, and a null large icon is
 * skipped. smallIcon stays 0 until set and goes to the builder as it is.
 */
package com.huawei.gamebox.buoy.sdk.widget;

import android.content.Intent;
import android.graphics.Bitmap;

/**
 * 通知栏消息的内容
 */
public class NotificationInfo {

    private String title;

    private String content;

    private Intent intent;

    private int smallIcon;

    private Bitmap largeIcon;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public int getSmallIcon() {
        return smallIcon;
    }

    public void setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
    }

    public Bitmap getLargeIcon() {
        return largeIcon;
    }

    public void setLargeIcon(Bitmap largeIcon) {
        this.largeIcon = largeIcon;
    }
}
