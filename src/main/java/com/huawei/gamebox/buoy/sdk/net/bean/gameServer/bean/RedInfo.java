/*
 * Carries the name of one red-dot marker from the game server; RED_NAME_MY is the fixed name "my".
 */
package com.huawei.gamebox.buoy.sdk.net.bean.gameServer.bean;

import com.huawei.gamebox.buoy.sdk.net.bean.JsonBean;

public class RedInfo extends JsonBean
{
    /**
     * 我已经阅读的红点名称
     */
    public static final String RED_NAME_MY = "my";
    
    /**
     * 红点名称
     */
    public String redName_;
    
    /**
     * Resets the name to an empty string, not to null.
     */
    public void clear()
    {
        this.redName_ = "";
        
    }
    
    @Override
    public String toString()
    {
        return "RedInfo [redName_=" + redName_ + "]";
    }
    
}
