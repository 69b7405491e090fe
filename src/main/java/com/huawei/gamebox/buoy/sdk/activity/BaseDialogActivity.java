/*
 * Shows a dialog-style screen whose texts come from the launching Intent and whose buttons are
 * handled by a listener stored in a static field. Callers must set the listener and call prepare
 * before they start the activity. onClick clears both, so each prepare serves exactly one button
 * press.
 */
package com.huawei.gamebox.buoy.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.huawei.gamebox.buoy.sdk.core.util.AppUtils;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;
import com.huawei.gamebox.buoy.sdk.widget.DialogButtonListener;

/**
 * 对话框样式的界面，标题、内容和按钮文字由Intent的title、content、ok、cancel给出，
 * 按钮的处理由启动前设置的DialogButtonListener完成
 */
public class BaseDialogActivity extends Activity implements View.OnClickListener {

    private static final String TAG = BaseDialogActivity.class.getSimpleName();

    /** 按钮监听，启动界面前设置 */
    private static DialogButtonListener buttonListener;

    /** 是否有待显示的对话框 */
    private static boolean prepared = false;

    /**
     * 设置按钮监听
     *
     * @param listener 按钮监听
     */
    public static void setButtonListener(DialogButtonListener listener) {
        buttonListener = listener;
    }

    /**
     * 标记对话框待显示，在启动界面前调用
     */
    public static void prepare() {
        prepared = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launch with no pending prepare closes the screen at once instead of showing an unset
        // dialog.
        if (!prepared) {
            DebugConfig.w(TAG, "dialog is not prepared");
            finish();
            return;
        }
        setContentView(AppUtils.getLayoutId(this, "buoy_dialog_base"));
        setText("buoy_dialog_title", "title");
        setText("buoy_dialog_content", "content");
        setText("buoy_dialog_ok", "ok").setOnClickListener(this);
        setText("buoy_dialog_cancel", "cancel").setOnClickListener(this);
    }

    private TextView setText(String viewName, String extraName) {
        TextView view = (TextView) findViewById(AppUtils.getViewId(this, viewName));
        // A missing extra leaves the text null, so that part of the dialog shows empty.
        view.setText(getIntent().getStringExtra(extraName));
        return view;
    }

    @Override
    public void onClick(View v) {
        DialogButtonListener listener = buttonListener;
        // The listener and the flag are cleared before the callback runs, so a callback that
        // prepares the next dialog is not undone.
        buttonListener = null;
        prepared = false;
        if (listener != null) {
            // Any view other than the ok button, in this layout the cancel button, counts as a
            // negative click.
            if (v.getId() == AppUtils.getViewId(this, "buoy_dialog_ok")) {
                listener.onPositiveClick(v);
            } else {
                listener.onNegativeClick(v);
            }
        }
        finish();
    }
}
