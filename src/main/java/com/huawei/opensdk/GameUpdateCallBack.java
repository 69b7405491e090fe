/*
 * Handles GameBox initialisation callbacks for the activity passed to its constructor, and only
 * onInitFinished acts; every other callback just writes a debug log. When initialisation finishes
 * it either calls OpenSDK.login() at once or shows an update dialog. The dialog's two buttons lead
 * to LoginDialogCallBack, which logs in, or to RetryInitCallBack, which restarts initialisation
 * with this same instance, so onInitFinished can run again.
 */
package com.huawei.opensdk;

import android.app.Activity;

import com.huawei.gamebox.buoy.sdk.IGameCallBack;
import com.huawei.gamebox.buoy.sdk.UpdateInfo;
import com.huawei.gamebox.buoy.sdk.core.util.AppUtils;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;
import com.huawei.gamebox.buoy.sdk.widget.UpdateDialog;

/**
 * GameBox 初始化回调：有更新信息时弹出更新对话框，否则直接登录
 */
public final class GameUpdateCallBack implements IGameCallBack {

	private Activity activity = null;

	protected GameUpdateCallBack(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onInitFinished(UpdateInfo updateInfo) {
		DebugConfig.d("GameCallBack", "onInitFinished");
		// A null UpdateInfo, or new-features text that is null or empty, counts as no update, so
		// login goes ahead with no dialog.
		if ((updateInfo == null) || (updateInfo.getNewFeatures() == null)
		    || ("".equals(updateInfo.getNewFeatures()))) {
			DebugConfig.d("GameCallBack", "onUpdateCheckFinished:无更新信息");
			OpenSDK.login();
		} else {
			DebugConfig.d("GameCallBack", "onUpdateCheckFinished:UpdateInfo="
			        + updateInfo.toString());
			// With no live activity no dialog can be shown; login then proceeds only when the
			// force flag is not 1, so a forced update without an activity leads to neither login
			// nor a dialog.
			if ((activity == null) || activity.isFinishing()) {
				if (updateInfo.getIsForceUpdate() != 1) {
					OpenSDK.login();
				}
			} else {
				DebugConfig.d("GameCallBack", "Begin to show update info");
				int styleId = AppUtils.getStyleId(activity, "buoy_baseDialog");
				// Passing this to RetryInitCallBack makes a retried initialisation report back to
				// this same object.
				UpdateDialog updateDialog = new UpdateDialog(activity,
				        new LoginDialogCallBack(),
				        new RetryInitCallBack(activity, this),
				        styleId);
				// The dialog cannot be dismissed, so the user must press a button, which leads
				// either to login or to another initialisation.
				updateDialog.setCancelable(false);
				updateDialog.setNewFeatures(updateInfo.getNewFeatures());
				updateDialog.setForceFlag(updateInfo.getIsForceUpdate());
				updateDialog.show();
			}
		}
	}

	@Override
	public final void onInitStarted() {
		DebugConfig.d("GameCallBack", "onInitStarted");
	}

	@Override
	public final void onInitSuccessed() {
		DebugConfig.d("GameCallBack", "onInitSuccessed");
	}

	@Override
	public final void onInitFailed(int errorCode) {
		DebugConfig.d("GameCallBack", "onInitFailed, errorCode is " + errorCode);
	}

	@Override
	public final void onShowFailed(int errorCode) {
		DebugConfig.d("GameCallBack", "onShowFailed, errorCode is " + errorCode);
	}

	@Override
	public final void onShowSuccssed() {
		DebugConfig.d("GameCallBack", "onShowSuccssed");
	}

	@Override
	public final void onHidenFailed(int errorCode) {
		DebugConfig.d("GameCallBack", "onHidenFailed, errorCode is " + errorCode);
	}

	@Override
	public final void onHidenSuccessed() {
		DebugConfig.d("GameCallBack", "onHidenSuccessed");
	}

	@Override
	public final void onDestoryed() {
		DebugConfig.d("GameCallBack", "onDestoryed");
	}

	@Override
	public final void onValidFail() {
		DebugConfig.d("GameCallBack", "onValidFail");
	}

	@Override
	public final void onUpdateCheckFinished(UpdateInfo updateInfo) {
		DebugConfig.d("GameCallBack", "onUpdateCheckFinished");
	}

	@Override
	public final void onUpdateError(int errorCode) {
		DebugConfig.d("GameCallBack", "onUpdateError, errorCode is " + errorCode);
	}

}
