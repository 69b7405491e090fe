/*
 * Builds the request for a player's position on one ranking list. newInstance stores the list id
 * and the rule exactly as given and adds the access token from getAESAT, which is null when
 * encryption fails.
 */
package com.huawei.gamebox.buoy.sdk.net.bean.gameServer.req;

/**
 * 获取玩家排行榜信息接口
 * 
 * 
 */
public class GetPlayerRankingReq extends GameServerRequestBean
{
    
    public static final String APIMETHOD = "client.gs.getPlayerRanking";
    
    /**
     * 排行榜ID
     */
    public String rankLstId_;

    /**
     * 排行规则
     */
    public int rankRule_;
    
    /**
     * 玩家会话
     */
    public String accessToken_;
    
    /**
     * new Instance
     * 
     * @param rankLstId_ 排行榜ID
     * @param rankRule_ 排行规则
     * @return GetPlayerRankingReq
     */
    public static GetPlayerRankingReq newInstance(String rankLstId_, int rankRule_)
    {
        GetPlayerRankingReq req = new GetPlayerRankingReq();
        req.method_ = APIMETHOD;
        req.rankLstId_ = rankLstId_;
        req.rankRule_ = rankRule_;
        // The token is encrypted at build time from the SDK's current access token.
        req.accessToken_ = req.getAESAT();
        return req;
    }
    
    @Override
    public String toString()
    {
        return super.toString() + ",rankLstId_=" + rankLstId_ + ",rankRule_" + rankRule_ + ",accessToken_"
            + accessToken_;
    }
}
