/*
 * Requests new-gift information for the app and turns the reply into red-point marks on the
 * session's tabs. requestNewGiftInfo starts a StoreTask with this object as its callback.
 * notifyResult then reads the response, sets isShowRedPoint on matching TabInfo entries held by
 * AppSessionStore, and asks the float window to refresh when at least one tab was marked. A
 * response of another type reports init failure -1 to the game callback, if one was given.
 */
package com.huawei.gamebox.buoy.sdk.manager;

import android.content.Context;

import com.huawei.gamebox.buoy.sdk.IGameCallBack;
import com.huawei.gamebox.buoy.sdk.core.FloatWindowManager;
import com.huawei.gamebox.buoy.sdk.core.util.StringUtil;
import com.huawei.gamebox.buoy.sdk.net.bean.StartupResponse.TabInfo;
import com.huawei.gamebox.buoy.sdk.net.bean.StoreRequestBean;
import com.huawei.gamebox.buoy.sdk.net.bean.StoreResponseBean;
import com.huawei.gamebox.buoy.sdk.net.bean.newgift.NewGiftInfoRequest;
import com.huawei.gamebox.buoy.sdk.net.bean.newgift.NewGiftInfoResponse;
import com.huawei.gamebox.buoy.sdk.net.inter.IStoreCallBack;
import com.huawei.gamebox.buoy.sdk.net.thread.StoreTask;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

import java.util.List;

/**
 * 请求新礼包信息后的结果回调，用于标记tab的小红点
 */
public final class RedPointCallback implements IStoreCallBack {

    private Context context;

    private IGameCallBack gameCallBack;

    /**
     * 构造函数
     *
     * @param context      Context，比如Activity对象，Service对象
     * @param gameCallBack 游戏回调接口
     */
    public RedPointCallback(Context context, IGameCallBack gameCallBack) {
        this.context = context;
        this.gameCallBack = gameCallBack;
    }


    @Override
    public void prePostResult(StoreRequestBean storeRequestBean,
                              StoreResponseBean storeResponseBean, Context context) {
    }


    @Override
    public void notifyResult(StoreRequestBean storeRequestBean,
                             StoreResponseBean storeResponseBean, Context context) {
        try {
            if (storeResponseBean instanceof NewGiftInfoResponse) {
                NewGiftInfoResponse response = (NewGiftInfoResponse) storeResponseBean;
                DebugConfig.d("DeviceSummaryManager", "NewGiftInfoResponse" + response.toString());
                // Only rtnCode_ 0 marks tabs; any other code is seen only in the debug line above.
                if (response.rtnCode_ == 0) {
                    int redPointCount = markRedPoints(response.tabInfoExt_);
                    DebugConfig.d("DeviceSummaryManager", "red point number:" + redPointCount);
                    if (redPointCount > 0) {
                        FloatWindowManager.getInstance().updateRedPoint();
                    }
                }
            } else if (gameCallBack != null) {
                gameCallBack.onInitFailed(-1);
            }
        } catch (Exception e) {
            DebugConfig.e("DeviceSummaryManager", e.toString());
        }
    }

    /**
     * 请求新礼包信息
     */
    public void requestNewGiftInfo() {
        DebugConfig.d("DeviceSummaryManager", "showSmallWindow start call Response");
        NewGiftInfoRequest newGiftInfoRequest = NewGiftInfoRequest.newInstance(context);
        StoreTask storeTask = new StoreTask(newGiftInfoRequest, this, context);
        storeTask.execute(newGiftInfoRequest);
    }

    /**
     * Counts the tabs marked here. Each TabInfoExt with isRed_ equal to 1 and a non-empty tabId_
     * marks at most one session tab with the same id. For example, extensions {tab1, red}, {tab2,
     * not red}, {tab9, red} against session tabs tab1 and tab2 mark only tab1 and return 1. Marks
     * are only ever set to true here, never cleared.
     */
    private static int markRedPoints(List<NewGiftInfoResponse.TabInfoExt> tabInfos) {
        int redPointsCount = 0;
        List<TabInfo> tabInfoList = AppSessionStore.getInstance().getTabList();
        if (tabInfos != null) {
            for (NewGiftInfoResponse.TabInfoExt tabInfoExt : tabInfos) {
                if (1 != tabInfoExt.isRed_) {
                    continue;
                }
                for (TabInfo tabInfo : tabInfoList) {
                    if (StringUtil.isNull(tabInfoExt.tabId_) || !tabInfoExt.tabId_.equals(tabInfo.tabId_)) {
                        continue;
                    }
                    tabInfo.isShowRedPoint = true;
                    redPointsCount = redPointsCount + 1;
                    break;
                }
            }
        }
        return redPointsCount;
    }
}
