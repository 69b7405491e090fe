package com.huawei.gamebox.buoy.sdk.net.bean.gameServer.resp;

import com.huawei.gamebox.buoy.sdk.net.bean.StoreResponseBean;
import com.huawei.gamebox.buoy.sdk.net.bean.gameServer.bean.MsgInfo;
import com.huawei.gamebox.buoy.sdk.net.bean.gameServer.bean.RedInfo;

import java.util.List;

/**
 * 获取用户新消息的返回
 */
public class GetUserMsgResp extends StoreResponseBean
{
    /**
     * 新消息列表
     */
    public List<MsgInfo> msgInfo_;
    
    /**
     * 红点列表
     */
    public List<RedInfo> redInfo_;
}
