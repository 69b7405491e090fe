package com.huawei.gamebox.buoy.sdk.net.bean.gameServer.resp;

import com.huawei.gamebox.buoy.sdk.net.bean.StoreResponseBean;

/**
 * 上报用户游戏信息的返回，只带返回码
 */
public class AddPlayerInfoResp extends StoreResponseBean
{
}
