/*
 * Update-dialog button handler that starts login through OpenSDK.login() on every click.
 */
package com.huawei.opensdk;

import com.huawei.gamebox.buoy.sdk.widget.UpdateDialogCallBack;

/**
 * 
 * 更新对话框按钮回调：直接登录
 */
final class LoginDialogCallBack implements UpdateDialogCallBack {

	@Override
	public final void onButtonClicked() {
		OpenSDK.login();
	}

}
