package com.huawei.gamebox.buoy.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯文字：文字从右向左滚动指定次数，结束后回调
 */
public class MarqeeTextView extends TextView implements Runnable {

    /** delay between two scroll steps, in ms */
    private static final long FRAME_DELAY = 30L;

    private String text = "";

    /** pixels moved per step */
    private int speed;

    /** scrolls left */
    private int times;

    private TopNoticeCallback callback;

    /** x position of the text start */
    private float offsetX;

    private boolean started;

    public MarqeeTextView(Context context) {
        super(context);
    }

    public MarqeeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置跑马灯内容并开始滚动
     *
     * @param text     the text to scroll
     * @param speed    pixels per step
     * @param times    how often the text scrolls through
     * @param callback called when the last scroll has ended
     */
    public void setData(String text, int speed, int times, TopNoticeCallback callback) {
        this.text = (text == null) ? "" : text;
        this.speed = speed;
        this.times = times;
        this.callback = callback;
        setText(this.text);
        // Drops a pending step first, so repeated setData calls never run two scroll loops.
        removeCallbacks(this);
        // The next step restarts from the right edge, and onDraw draws the plain text until then.
        started = false;
        postDelayed(this, FRAME_DELAY);
    }

    @Override
    public void run() {
        if (!started) {
            started = true;
            // The first step puts the text just past the right edge.
            offsetX = getWidth();
        } else {
            // speed must be above 0, or the text never leaves and the callback never comes.
            offsetX -= speed;
        }
        // One pass ends once the text is fully off the left edge: width 300, text 200 px, speed 5
        // takes 101 steps, about 3 s at 30 ms each.
        if (offsetX < -getPaint().measureText(text)) {
            times--;
            // A times value of 0 or less still scrolls once before the callback.
            if (times <= 0) {
                if (callback != null) {
                    callback.onCallback();
                }
                // Stops posting; only setData starts the loop again.
                return;
            }
            offsetX = getWidth();
        }
        invalidate();
        postDelayed(this, FRAME_DELAY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!started) {
            super.onDraw(canvas);
            return;
        }
        Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        // Centers the text vertically; ascent is negative, e.g. height 40, ascent -14, descent 4
        // gives (40 - 4 + 14) / 2 = 25.
        float y = (getHeight() - paint.descent() - paint.ascent()) / 2;
        canvas.drawText(text, offsetX, y, paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop so a detached view does not keep posting steps.
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }
}
