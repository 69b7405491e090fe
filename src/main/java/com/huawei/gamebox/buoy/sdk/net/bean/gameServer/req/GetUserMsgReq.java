/*
 * Builds the request for a user's new messages. newInstance stores readRed and isReadMsg as given,
 * without checking isReadMsg against UNREAD or ISREADED. It also adds the encrypted access token,
 * which is null if getAESAT failed.
 */
package com.huawei.gamebox.buoy.sdk.net.bean.gameServer.req;

/**
 * 获取用户新消息
 * 
 */
public class GetUserMsgReq extends GameServerRequestBean
{
    public static final String APIMETHOD = "client.gs.getUserMsg";
    
    /**
     * 未读状态
     */
    public static final int UNREAD = 0;
    
    /**
     * 已读状态
     */
    public static final int ISREADED = 1;
    
    /**
     * 未读状态值
     */
    public int isReadMsg_;
    
    /**
     * 红点字段
     */
    public String readRed_;
    
    /**
     * 玩家会话
     */
    public String accessToken_;
    
    /**
     * new Instance
     * 
     * @param readRed readRed
     * @param isReadMsg isReadMsg
     * @return GetUserMsgReq
     */
    
    public static GetUserMsgReq newInstance(String readRed, int isReadMsg)
    {
        GetUserMsgReq req = new GetUserMsgReq();
        req.method_ = APIMETHOD;
        req.readRed_ = readRed;
        req.isReadMsg_ = isReadMsg;
        // As in the other game-server requests, the token is encrypted when the request is built,
        // using the SDK's current access token.
        req.accessToken_ = req.getAESAT();
        return req;
    }
    
    @Override
    public String toString()
    {
        return super.toString() + ",accessToken_=" + accessToken_ + ",isReadMsg_=" + isReadMsg_ + ",readRed_="
            + readRed_;
    }
}
