/*
 * Holds one message returned by the game server: its text, an integer type and a send time that is
 * kept as a string.
 */
package com.huawei.gamebox.buoy.sdk.net.bean.gameServer.bean;

import com.huawei.gamebox.buoy.sdk.net.bean.JsonBean;

public class MsgInfo extends JsonBean
{
    /**
     * 消息内容
     */
    public String msg_;
    
    /**
     * 消息类型
     */
    public int msgType_;
    
    /**
     * 消息发送时间
     */
    public String msgTime_;
    
    /**
     * Resets the fields to empty strings and type 0 rather than to null.
     */
    public void clear()
    {
        this.msg_ = "";
        this.msgType_ = 0;
        this.msgTime_ = "";
    }
    
    @Override
    public String toString()
    {
        return "MsgInfo [msg_=" + msg_ + ", msgType_=" + msgType_ + ", msgTime_=" + msgTime_ + "]";
    }
    
}
