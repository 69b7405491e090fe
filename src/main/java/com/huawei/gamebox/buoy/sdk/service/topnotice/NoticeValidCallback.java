/*
 * Receives the server's answer to the user-validity request that TopNoticeManager.showNotice sends
 * for show type 1. Only a NoticeUserValidRsp is examined; when its isShowNotice_ is 1 the title
 * banner is shown on the context captured at construction, not on the one passed to notifyResult.
 * Any other response type or value shows nothing.
 */
package com.huawei.gamebox.buoy.sdk.service.topnotice;

import android.content.Context;

import com.huawei.gamebox.buoy.sdk.net.bean.NoticeUserValidRsp;
import com.huawei.gamebox.buoy.sdk.net.bean.StoreRequestBean;
import com.huawei.gamebox.buoy.sdk.net.bean.StoreResponseBean;
import com.huawei.gamebox.buoy.sdk.net.inter.IStoreCallBack;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

final class NoticeValidCallback
        implements IStoreCallBack
{
    private TopNoticeManager owner;
    
    private Context context;
    
    NoticeValidCallback(TopNoticeManager owner, Context context)
    {
        this.owner = owner;
        this.context = context;
    }
    
    @Override
    public final void notifyResult(StoreRequestBean requestBean, StoreResponseBean responseBean, Context context)
    {
        if (responseBean instanceof NoticeUserValidRsp)
        {
            NoticeUserValidRsp response = (NoticeUserValidRsp) responseBean;
            
            DebugConfig.d("BuoySDK_TopNotice", "NoticeUserValidResp isShowNotice:" + response.isShowNotice_);
            
            // 1：显示
            if (1 == response.isShowNotice_)
            {
                // showNoticeTitle itself returns without showing anything for a non-activity
                // context, a finishing activity or an empty title.
                TopNoticeManager.showNoticeTitle(this.context);
            }
            
        }
    }
    
    @Override
    public final void prePostResult(StoreRequestBean requestBean, StoreResponseBean responseBean, Context context)
    {
        // do nothing.
    }
}
