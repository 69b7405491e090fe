package com.huawei.gamebox.buoy.sdk.net.bean.gameServer.bean;

import com.huawei.gamebox.buoy.sdk.net.bean.JsonBean;

/**
 * 上报的玩家信息
 */
public class PlayerInfo extends JsonBean
{
    /**
     * 游戏包名
     */
    public String packageName_;
    
    /**
     * 角色等级
     */
    public String roleLevel_;
    
    /**
     * 角色名
     */
    public String roleName_;
    
    /**
     * 公会名
     */
    public String sociatyName_;
    
    /**
     * 游戏区服
     */
    public String zone_;
    
    /**
     * 帐号ID
     */
    public String accountId_;
    
    /**
     * 子帐号ID
     */
    public String subAccountId_;
}
