package com.huawei.gamebox.buoy.sdk.widget;

import android.content.Context;

/**
 * 初始化过程中显示的进度对话框
 */
public class ProgressDialog extends android.app.ProgressDialog {

    /**
     * @param context 界面的父类，比如Activity的对象
     * @param theme   对话框样式
     */
    public ProgressDialog(Context context, int theme) {
        // Adds nothing; only fixes the theme at construction.
        super(context, theme);
    }
}
