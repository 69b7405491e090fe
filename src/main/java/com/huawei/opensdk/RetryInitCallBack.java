package com.huawei.opensdk;

import android.app.Activity;

import com.huawei.gamebox.buoy.sdk.IGameCallBack;
import com.huawei.gamebox.buoy.sdk.manager.StartupCallback;
import com.huawei.gamebox.buoy.sdk.widget.UpdateDialogCallBack;

/**
 * 
 * 更新对话框按钮回调：以当前回调重新调用 GameBox 接口
 */
final class RetryInitCallBack implements UpdateDialogCallBack {
	private Activity activity;
	private IGameCallBack callBack;

	public RetryInitCallBack(Activity activity, IGameCallBack callBack) {
		this.activity = activity;
		this.callBack = callBack;
	}

	@Override
	public final void onButtonClicked() {
		// Initialisation runs again with the stored callback.
		// The application context is passed rather than the activity itself.
		new StartupCallback(activity.getApplicationContext(),
		        callBack).startInit();
	}

}
