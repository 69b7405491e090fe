package com.huawei.gamebox.buoy.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.huawei.gamebox.buoy.sdk.core.util.AppUtils;

/**
 * 更新对话框：显示新版本特性，一个按钮继续（登录），一个按钮重试（重新初始化）。
 * 强制更新时只留重试按钮。
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {

    private UpdateDialogCallBack loginCallBack;

    private UpdateDialogCallBack retryCallBack;

    private TextView featuresView;

    private View loginButton;

    private View retryButton;

    /**
     * 构造函数
     *
     * @param context       界面的父类，比如Activity的对象
     * @param loginCallBack 继续按钮的回调
     * @param retryCallBack 重试按钮的回调
     * @param theme         对话框样式
     */
    public UpdateDialog(Context context, UpdateDialogCallBack loginCallBack,
            UpdateDialogCallBack retryCallBack, int theme) {
        super(context, theme);
        this.loginCallBack = loginCallBack;
        this.retryCallBack = retryCallBack;
        // The content is set here, not in onCreate, so the text and force flag can be set before
        // show().
        setContentView(AppUtils.getLayoutId(context, "buoy_update_dialog"));
        featuresView = (TextView) findViewById(AppUtils.getViewId(context, "buoy_update_features"));
        loginButton = findViewById(AppUtils.getViewId(context, "buoy_update_login"));
        retryButton = findViewById(AppUtils.getViewId(context, "buoy_update_retry"));
        // Both buttons share this dialog's onClick, which tells them apart by reference.
        loginButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
    }

    /**
     * 设置新版本特性
     *
     * @param newFeatures 新版本特性
     */
    public final void setNewFeatures(String newFeatures) {
        // A null text shows an empty feature list.
        featuresView.setText(newFeatures);
    }

    /**
     * 设置强制更新标志：1为强制更新，不能跳过更新继续
     *
     * @param forceFlag 强制更新标志
     */
    public final void setForceFlag(int forceFlag) {
        // Only 1 forces; any other value shows the continue button again, so the flag can be
        // cleared.
        loginButton.setVisibility(1 == forceFlag ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the callback runs, whichever button was pressed.
        dismiss();
        // Anything but the login button counts as retry.
        UpdateDialogCallBack callBack = (v == loginButton) ? loginCallBack : retryCallBack;
        // A null callback just closes the dialog.
        if (null != callBack) {
            callBack.onButtonClicked();
        }
    }
}
