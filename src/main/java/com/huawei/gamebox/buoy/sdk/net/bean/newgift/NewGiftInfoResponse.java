package com.huawei.gamebox.buoy.sdk.net.bean.newgift;

import com.huawei.gamebox.buoy.sdk.net.bean.StoreResponseBean;

import java.util.List;

/**
 * Reply to the new-gift request: which tabs carry a red point.
 */
public class NewGiftInfoResponse extends StoreResponseBean
{
    /**
     * tab的红点信息
     */
    public List<TabInfoExt> tabInfoExt_;
    
    public static class TabInfoExt
    {
        /**
         * tab标识
         */
        public String tabId_;
        
        /**
         * 是否显示红点，1：显示
         */
        public int isRed_;
    }
}
