/*
 * Builds the request that submits a player's score to a ranking list. newInstance copies each
 * argument unchanged into a public field. Because the numeric fields are boxed Integers, null
 * values are kept as they are. It then adds the access token encrypted by getAESAT.
 */
package com.huawei.gamebox.buoy.sdk.net.bean.gameServer.req;

public class AddRankInfoReq extends GameServerRequestBean
{
    public static final String APIMETHOD = "client.gs.addRankInfo";
    
    /**
     * 排行榜ID
     */
    public String rankLstId_;
    
    /**
     * 排行榜名称
     */
    public String rankName_;
    
    /**
     * 最小分档积分数
     */
    public Integer minNum_;
    
    /**
     * 最大分档积分数
     */
    public Integer maxNum_;
    
    /**
     * 玩家积分
     */
    public Integer rankValue_;
    
    /**
     * 排行榜描述
     */
    public String rankDesc_;
    
    /**
     * 排行规则
     */
    public Integer rankOrderType_;
    
    /**
     * 玩家会话
     */
    public String accessToken_;
    
    /**
     * new Instance
     * 
     * @param rankLstId 排行榜ID
     * @param rankName 排行榜名称
     * @param minNum 最小分档积分
     * @param maxNum 最大分档积分
     * @param rankValue 玩家积分
     * @param rankDesc 排行榜描述
     * @param rankOrderType 排行规则
     * @return AddRankInfoReq
     */
    public static AddRankInfoReq newInstance(String rankLstId, String rankName, Integer minNum, Integer maxNum,
        Integer rankValue, String rankDesc, Integer rankOrderType)
    {
        AddRankInfoReq req = new AddRankInfoReq();
        req.method_ = APIMETHOD;
        req.rankLstId_ = rankLstId;
        req.rankName_ = rankName;
        req.minNum_ = minNum;
        req.maxNum_ = maxNum;
        req.rankValue_ = rankValue;
        req.rankDesc_ = rankDesc;
        req.rankOrderType_ = rankOrderType;
        // getAESAT returns null when encryption fails, so accessToken_ may be null. The token is
        // taken from the SDK's current access token when the request is built, not when it is
        // sent.
        req.accessToken_ = req.getAESAT();
        return req;
    }
    
    @Override
    public String toString()
    {
        // Lists only this class's own fields, unlike the other requests here, which prefix
        // super.toString().
        return "AddRankInfoReq [rankLstId_=" + rankLstId_ + ", rankName_=" + rankName_ + ", minNum_=" + minNum_
            + ", maxNum_=" + maxNum_ + ", rankValue_=" + rankValue_ + ", rankDesc_=" + rankDesc_ + ", rankOrderType_="
            + rankOrderType_ + ", accessToken_=" + accessToken_ + "]";
    }
}
