/*
 * Holds a badge's size, margins and text size as public fields set once by the constructor;
 * IconTab passes 10 by 10 dip, no margins and 8 sp text.
 */
package com.huawei.gamebox.buoy.sdk.widget;

/**
 * 提示红点的样式，尺寸单位为dip，字号单位为sp
 */
public class BadgeStyle {

    public int width;

    public int height;

    public int rightMargin;

    public int leftMargin;

    public int topMargin;

    public float textSize;

    public BadgeStyle(int width, int height, int rightMargin, int leftMargin, int topMargin,
            float textSize) {
        this.width = width;
        this.height = height;
        this.rightMargin = rightMargin;
        this.leftMargin = leftMargin;
        this.topMargin = topMargin;
        this.textSize = textSize;
    }
}
