package com.huawei.gamebox.buoy.sdk.manager;

import com.huawei.gamebox.buoy.sdk.net.inter.IStoreCallBack;

/**
 * Base of the manager's store callbacks.
 */
public abstract class BaseStoreCallBack implements IStoreCallBack {
}
