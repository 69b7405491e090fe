package com.huawei.gamebox.buoy.sdk;

import com.huawei.gamebox.buoy.sdk.core.util.StringUtil;

/**
 * 游戏初始化请求参数
 */
public class InitParams {
    
    /**
     * The values are stored as given by the constructor; no field is changed after construction.
     */
    private String appId;
    private String cpId;
    private String privateKey;
    private IGameCallBack callBack;

    /**
     * 构造函数
     * @param appId   游戏申请的应用ID
     * @param cpId    游戏申请的cpId
     * @param privateKey    游戏的私钥
     * @param callBack      游戏的回调方法 
     */
    public InitParams(String appId, String cpId, String privateKey,
        IGameCallBack callBack) {
        super();
        this.appId = appId;
        this.cpId = cpId;
        this.privateKey = privateKey;
        this.callBack = callBack;
    }
    
    /** 
     * 比较对象内部的appId、cpId、privateKey有效性
     * @return 对象内部的appId、cpId、privateKey有效性
     *         true表示有效，false表示无效
     */
    public boolean checkParams() {
        // Whether the values are usable depends only on StringUtil.isNull; the callback is not
        // checked, so a null callBack still passes.
        if (StringUtil.isNull(appId) || StringUtil.isNull(cpId)
            || StringUtil.isNull(privateKey)) {
            return false;
        }
        return true;
    }
    
    /**
     * 获取appId（申请的应用ID）
     * @return 对象内部保存的appId
     */
    public String getAppId() {
        return appId;
    }
    
    /**
     * 获取游戏的回调方法
     * @return 对象内部保存的callBack
     */
    public IGameCallBack getCallBack() {
        return callBack;
    }
    
    /**
     * 获取cpId
     * @return 对象内部保存的cpId
     */
    public String getCpId() {
        return cpId;
    }
    
    /**
     * 获取privateKey（私钥）
     * @return 对象内部保存的privateKey
     */
    public String getPrivateKey() {
        return privateKey;
    }
}
