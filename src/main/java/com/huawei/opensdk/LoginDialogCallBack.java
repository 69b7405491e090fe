package com.huawei.opensdk;

import com.huawei.gamebox.buoy.sdk.widget.an;

/**
 * 
 * 更新对话框按钮回调：直接登录
 */
final class LoginDialogCallBack implements an {

	@Override
	public final void a() {
		// Skips the update and goes straight to login.
		OpenSDK.login();
	}

}
