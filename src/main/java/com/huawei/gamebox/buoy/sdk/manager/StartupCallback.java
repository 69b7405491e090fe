/*
 * Runs the SDK's startup request and applies its reply. startInit checks the network, shows a
 * non-cancelable progress dialog and launches a StartupRequest through a StoreTask with this
 * object as the callback. notifyResult dismisses that dialog; on success it stores server settings
 * in SharedInfo, StatisticsManager and AppSessionStore, shows any notice, and records the accepted
 * package signatures in GameBoxChecker. The game hears onInitStarted, then either onInitSuccessed
 * followed by onInitFinished with the session's init result, or onInitFailed with a code, which on
 * most paths is followed by onInitFinished(null).
 */
package com.huawei.gamebox.buoy.sdk.manager;

import android.content.Context;
import android.widget.Toast;

import com.huawei.gamebox.buoy.sdk.IGameCallBack;
import com.huawei.gamebox.buoy.sdk.core.util.AppUtils;
import com.huawei.gamebox.buoy.sdk.core.util.ContextUtil;
import com.huawei.gamebox.buoy.sdk.net.bean.FrontExtraInfo;
import com.huawei.gamebox.buoy.sdk.net.bean.StartupRequest;
import com.huawei.gamebox.buoy.sdk.net.bean.StartupResponse;
import com.huawei.gamebox.buoy.sdk.net.bean.StoreRequestBean;
import com.huawei.gamebox.buoy.sdk.net.bean.StoreResponseBean;
import com.huawei.gamebox.buoy.sdk.net.inter.IStoreCallBack;
import com.huawei.gamebox.buoy.sdk.net.thread.StoreTask;
import com.huawei.gamebox.buoy.sdk.service.NoticeHelper;
import com.huawei.gamebox.buoy.sdk.service.SharedInfo;
import com.huawei.gamebox.buoy.sdk.service.WebViewService;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;
import com.huawei.gamebox.buoy.sdk.widget.ProgressDialog;

import java.util.HashMap;

/**
 * 启动浮标初始化请求的回调函数
 */
public final class StartupCallback implements IStoreCallBack {
    
    private Context context;

    private IGameCallBack gameCallBack;

    /**
     * Created by startInit, then dismissed and set back to null once a startup response of the
     * expected type arrives.
     */
    private ProgressDialog progressDialog = null;
    
    /**
     * 构造函数
     * @param context      Context，比如Activity对象，Service对象
     * @param gameCallBack 游戏回调接口
     */
    public StartupCallback(Context context, IGameCallBack gameCallBack) {
        super();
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
            if (storeResponseBean instanceof StartupResponse
                && storeRequestBean instanceof StartupRequest) {
                StartupRequest request = (StartupRequest) storeRequestBean;
                StartupResponse response = (StartupResponse) storeResponseBean;
                // The dialog is closed before the switch, so every result code closes it.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                switch(response.rtnCode_) {
                    case 0:
                        // A non-zero checkParam_ shows a toast and calls onValidFail, but it does
                        // not stop initialisation; the tab check below still decides success.
                        if (response.checkParam_ != 0) {
                            Toast.makeText(context, AppUtils.getStringId(context, "buoy_validParamFail"),
                                Toast.LENGTH_LONG).show();
                            if (gameCallBack != null) {
                                gameCallBack.onValidFail();
                            }
                        }
                        
                        // A missing or empty tab list counts as failure 1009 even when rtnCode_ is
                        // 0, and in that case no settings are stored.
                        if (response.tabInfo_ == null || response.tabInfo_.size() == 0) {
                            if (gameCallBack != null) {
                                gameCallBack.onInitFailed(1009);
                                gameCallBack.onInitFinished(null);
                            }
                            break;
                        }
                        // 保存服务端返回的配置
                        SharedInfo sharedInfo = SharedInfo.getInstance(context);
                        sharedInfo.setHcrId(response.hcrId_);
                        sharedInfo.setSignIv(response.sign_);
                        sharedInfo.setFansHttps(response.fansHttpsUrl_);
                        sharedInfo.setGameInterval(response.gameInterval_);
                        
                        // 初始化tab信息
                        StatisticsManager.reset();
                        StatisticsManager.setTabInfo(response.tabInfo_);
                        AppSessionStore.getInstance()
                            .setUrlList(WebViewService.decodeUrls(response.urlList_, context));
                        // A missing notice map is replaced by one with isShowNotice "0", so the
                        // notice helpers always receive a map.
                        if (response.noticeMap_ == null) {
                            response.noticeMap_ = new HashMap<String, String>();
                            response.noticeMap_.put("isShowNotice", "0");
                        }
                        NoticeHelper.decodeNoticeContent(response.noticeMap_);
                        DebugConfig.d("FrontManager",
                            "noticeMap isShowNotice:" + response.noticeMap_.get("isShowNotice")
                            + ", isNeedUser:" + response.noticeMap_.get("isNeedUser") + ", noticeTitle:"
                            + response.noticeMap_.get("noticeTitle"));
                        NoticeHelper.showNotice(context, response.noticeMap_);
                        
                        // 设置更新信息
                        AppSessionStore.getInstance().setUpdateInfo(response.convertResponse2UpdateInfo());
                        DebugConfig.d("FrontManager", "newVersion:" + response.newVersion_);
                        AppSessionStore.getInstance().refreshSession();
                        // 保存gamebox签名
                        FrontExtraInfo extraInfo = new FrontExtraInfo(context, response.extra_, request);
                        GameBoxChecker.getInstance().setSign(extraInfo.getGameSign());
    
                        if (gameCallBack != null) {
                            gameCallBack.onInitSuccessed();
                            gameCallBack.onInitFinished(AppSessionStore.getInstance().getInitResult());
                        }
                        break;
                    // Server code 1011 is reported to the game as 1004, and every other non-zero
                    // rtnCode_ is reported as 1003.
                    case 1011:
                        if (gameCallBack != null) {
                            gameCallBack.onInitFailed(1004);
                            gameCallBack.onInitFinished(null);
                        }
                        break;
                    default:
                        DebugConfig.d("FrontManager", "onInitFailed rtnCode = " + response.rtnCode_);
                        if (gameCallBack != null) {
                            gameCallBack.onInitFailed(1003);
                            gameCallBack.onInitFinished(null);
                        }
                        break;
                }
            } else {
                // A reply of the wrong type reports -1 only, without onInitFinished, and leaves
                // the dialog showing.
                if (gameCallBack != null) {
                    gameCallBack.onInitFailed(-1);
                }
            }
        } catch (Exception e) {
            DebugConfig.e("FrontManager", e.toString());
        }
    }
    
    public void startInit() {
        // Without a context or a callback nothing happens and no callback fires.
        if (context == null || gameCallBack == null) {
            return;
        }
        Context applicationContext = context.getApplicationContext();
        // With no network the request is never sent, and only onInitFailed(1001) fires, with no
        // onInitFinished.
        if (!ContextUtil.isNetworkAvailable(applicationContext)) {
            Toast.makeText(context, AppUtils.getStringId(context, "buoy_noNetwork"), Toast.LENGTH_LONG).show();
            gameCallBack.onInitFailed(1001);
        } else {
            progressDialog = new ProgressDialog(context, AppUtils.getStyleId(context, "buoy_progressDialog"));
            progressDialog.setCancelable(false);
            progressDialog.setMessage(context.getString(AppUtils.getStringId(context, "buoy_initProgress")));
            progressDialog.show();
            StartupRequest request = StartupRequest.newInstance(applicationContext);
            // The dialog and toasts use the original context, while the request task is given the
            // application context.
            StoreTask storeTask = new StoreTask(request, this, applicationContext);
            storeTask.execute(request);
            // onInitStarted fires only on the path that actually sends the request.
            gameCallBack.onInitStarted();
        }
    }
    
}
