/*
 * Drives the SDK startup exchange and the banners shown at the top of the game's activity.
 * startupExecute saves the activity and sends the startup request with this object as callback;
 * notifyResult stores the returned settings, notice data, update info and game signature, then
 * starts an asynchronous sign-in whose callback shows the sign-in banner. showNotice decides from
 * the stored notice info whether to show the title banner directly or after a server check. Both
 * banners are added over the content at a fixed height and revealed through a pre-draw hook when a
 * screenshot strip can be taken; otherwise NoticeAnimator shows them at once.
 */
package com.huawei.gamebox.buoy.sdk.service.topnotice;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.gamebox.buoy.sdk.core.util.AppUtils;
import com.huawei.gamebox.buoy.sdk.core.util.StringUtil;
import com.huawei.gamebox.buoy.sdk.impl.BuoyOpenSDK;
import com.huawei.gamebox.buoy.sdk.manager.AppSessionStore;
import com.huawei.gamebox.buoy.sdk.manager.GameBoxChecker;
import com.huawei.gamebox.buoy.sdk.manager.StatisticsManager;
import com.huawei.gamebox.buoy.sdk.net.bean.FrontExtraInfo;
import com.huawei.gamebox.buoy.sdk.net.bean.NoticeUserValidReq;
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
import com.huawei.gamebox.buoy.sdk.widget.MarqeeTextView;
import com.huawei.hwid.openapi.OpenHwID;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * getInstance hands out one shared instance, so activity always holds the caller of the most
 * recent startupExecute.
 */
public final class TopNoticeManager
        implements IStoreCallBack
{
    // 单例
    private static TopNoticeManager instance;
    
    /**
     * Set by startupExecute and read by AsyncLoginCallback; notifyResult also passes it to the
     * sign-in call, so it is null until startupExecute has run.
     */
    Activity activity;
    
    public static synchronized TopNoticeManager getInstance()
    {
        if (instance == null)
        {
            instance = new TopNoticeManager();
        }
        return instance;
    }
    
    /**
     * 显示异步登录提示
     *
     * @param activity 调用SDK的Activity
     * @param userInfo 用户信息JSON，包含userName
     */
    public static void showAsyncLoginNotice(Activity activity, String userInfo)
    {
        // Each guard returns quietly: empty user info, a missing or finishing activity, unparsable
        // JSON or an empty user name shows nothing, not even the floating window.
        if (StringUtil.isNull(userInfo))
        {
            DebugConfig.e("BuoySDK_TopNotice", "userInfo is null");
            return;
        }
        if (activity == null || activity.isFinishing())
        {
            return;
        }
        // 解析出userName
        String userName = "";
        try
        {
            // getString throws when the key is absent, so JSON without userName ends in the catch
            // rather than yielding an empty name.
            userName = new JSONObject(userInfo).getString("userName");
        }
        catch (Exception e)
        {
            DebugConfig.e("BuoySDK_TopNotice", "Fail to parse userInfo:" + e.toString());
            return;
        }
        
        if (StringUtil.isNull(userName))
        {
            DebugConfig.e("BuoySDK_TopNotice", "userName is null");
            return;
        }
        // 显示浮标
        BuoyOpenSDK.getIntance().showSmallWindow(activity);
        
        View bannerView = null;
        try
        {
            // 1. 获取顶部提示框
            
            bannerView =
                    LayoutInflater.from(activity).inflate(AppUtils.getLayoutId(activity, "buoy_top_async_login"), null);
            // Views are found by resource name through AppUtils; if the layout lacks one, the null
            // leads to an exception that the catch below handles.
            View backgroundView = bannerView.findViewById(AppUtils.getViewId(activity, "top_notice_bg"));
            TextView textView = (TextView) bannerView.findViewById(AppUtils.getViewId(activity, "top_notice_text"));
            
            // 2.1 设置提示文字
            textView.setText(activity.getString(AppUtils.getStringId(activity, "buoy_async_login_notice"), userName));
            
            // 2.2 addContentView
            int height = NoticeViewHelper.getNoticeHeight(activity);
            // Full width and one banner height, placed over the top of the existing content.
            activity.addContentView(bannerView,
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
            
            // 3. 显示小黄条
            // 3.1 要增加截屏才有渐变动画效果
            Bitmap myShot = captureScreen(activity);
            DebugConfig.i("BuoySDK_TopNotice", "myShot bmp:" + myShot);
            // A null screenshot skips the pre-draw path and NoticeAnimator shows the banner
            // directly.
            if (myShot != null)
            {
                NoticeViewHelper.addDrawListener(myShot, backgroundView, activity, bannerView, new DefaultNoticeShowListener());
            }
            else
            {
                // 不能渐变，瞬间显示
                NoticeAnimator.getInstance().show(activity, bannerView, true);
            }
        }
        catch (Exception e)
        {
            // The banner, if already inflated, is hidden rather than removed, so a view added
            // before the error stays in the hierarchy but invisible.
            DebugConfig.e("BuoySDK_TopNotice", "showAsyncLoginNotice exception:", e);
            
            if (bannerView != null)
            {
                bannerView.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Copies the strip just below the status bar and action bar, display-wide and one banner
     * height tall, from the decor view's drawing cache; returns null when any step throws.
     */
    private static Bitmap captureScreen(Activity context)
    {
        Bitmap myShot = null;
        View view = null;
        try
        {
            view = context.getWindow().getDecorView();
            view.buildDrawingCache();
            Rect frame = new Rect();
            view.getWindowVisibleDisplayFrame(frame);
            
            // 状态栏高度
            int statusBarHeight = frame.top;
            
            // 获取屏幕长和高
            Display display = context.getWindowManager().getDefaultDisplay();
            
            // 获取标题栏高度
            int titleBarHeight = statusBarHeight;
            // getActionBar is null for windows without an action bar. Example: a 72 px status bar
            // and a 168 px action bar start the copy at row 240.
            if (context.getActionBar() != null)
            {
                titleBarHeight += context.getActionBar().getHeight();
            }
            
            int width = display.getWidth();
            
            // 去掉状态栏
            view.setDrawingCacheEnabled(true);
            // createBitmap throws when the cache is null or the requested strip lies outside it;
            // the catch turns that into a null result.
            myShot =
                    Bitmap.createBitmap(view.getDrawingCache(), 0, titleBarHeight,
                            width, NoticeViewHelper.getNoticeHeight(context));
        }
        catch (Exception e)
        {
            DebugConfig.e("BuoySDK_TopNotice", "myShot exception:", e);
        }
        finally
        {
            // createBitmap copies the region, so the cache is released once the strip has been
            // taken, or the copy has failed.
            if (view != null)
            {
                view.destroyDrawingCache();
                view.setDrawingCacheEnabled(false);
            }
        }
        return myShot;
    }
    
    /**
     * 显示公告title
     *
     * @param context the current activity's context.
     */
    static void showNoticeTitle(Context context)
    {
        // 只有Activity才能展示公告
        if (!(context instanceof Activity))
        {
            return;
        }
        
        // Only a live activity can host the banner; a plain context or a finishing activity
        // returns before anything is inflated.
        Activity activity = (Activity) context;
        
        if (activity.isFinishing())
        {
            return;
        }
        
        // getNoticeInfo must not be null here; showNotice sets a default map, but
        // NoticeValidCallback calls this method as well.
        if (TextUtils.isEmpty(AppSessionStore.getInstance().getNoticeInfo().get("noticeTitle")))
        {
            // 如果标题为空，则不展示提示窗并退出
            return;
        }
        
        // 1. 获取顶部提示框
        View bannerView =
                LayoutInflater.from(activity).inflate(AppUtils.getLayoutId(activity, "buoy_top_notice_title"), null);
        
        // Inflation above sits outside this try, so a failure there reaches the caller; everything
        // from here on is guarded and hides the banner on failure.
        try
        {
            // 1. 获取背景
            final View backgroundView = bannerView.findViewById(AppUtils.getViewId(context, "top_notice_bg"));
            
            // 2. 取得提示区域layout和文字
            View noticeLayout = bannerView.findViewById(AppUtils.getViewId(context, "top_notice_layout"));
            
            // 3. 设置图标事件的响应函数
            noticeLayout.setOnClickListener(new NoticeClickListener(context, bannerView));
            // The cast requires the layout to declare a MarqeeTextView under this id; otherwise it
            // throws and the banner is hidden.
            MarqeeTextView textView =
                    (MarqeeTextView) bannerView.findViewById(AppUtils.getViewId(context, "top_notice_text"));
            
            // 4. 启动速度根据手机横竖检测
            int orientation = activity.getResources().getConfiguration().orientation;
            int speed;
            // Portrait uses speed 3; landscape or any other orientation value uses 6.
            if (Configuration.ORIENTATION_PORTRAIT == orientation)
            {
                speed = 3;
            }
            else
            {
                speed = 6;
            }
            
            // 5. 显示跑马灯
            TitleClickCallback callback = new TitleClickCallback(activity, bannerView);
            // The text is the stored noticeTitle entry checked for emptiness above; the callback
            // gets the activity and banner so a title click can act on them.
            textView.setData(AppSessionStore.getInstance().getNoticeInfo().get("noticeTitle"), speed, 2, callback);
            
            // 6. addContentView
            int height = NoticeViewHelper.getNoticeHeight(activity);
            // Same full width and fixed height as the sign-in banner.
            activity.addContentView(bannerView,
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
            
            // 7. 显示小黄条
            // 7.1 要增加截屏才有渐变动画效果
            Bitmap myShot = captureScreen(activity);
            DebugConfig.i("BuoySDK_TopNotice", "showNoticeTitle myShot bmp:" + myShot);
            // This path reports through a TitleShowCallback, and its fallback passes false where
            // the sign-in banner passes true.
            if (myShot != null)
            {
                NoticeViewHelper.addDrawListener(myShot, backgroundView, activity, bannerView,
                        new TitleShowCallback());
            }
            else
            {
                // 不能渐变，瞬间显示
                NoticeAnimator.getInstance().show(activity, bannerView, false);
            }
        }
        catch (Exception e)
        {
            DebugConfig.e("BuoySDK_TopNotice", "showAsyncLoginNotice exception:", e);
            if (bannerView != null)
            {
                bannerView.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * 向服务器发送Startup前的固定参数
     *
     * @param activity the main stream's activity.
     */
    public final void startupExecute(Activity activity)
    {
        // The activity is saved before sending because notifyResult hands it to the asynchronous
        // sign-in.
        DebugConfig.d("BuoySDK_TopNotice", "startupExecute context:" + activity);
        // 保存activity，异步登录时使用
        this.activity = activity;
        // The request is sent on a StoreTask with this object as callback, so the response arrives
        // in notifyResult.
        StartupRequest request = StartupRequest.newInstance(activity);
        // 新建一个StoreTask来传输请求
        new StoreTask(request, this, activity).execute(request);
    }
    
    /**
     * 根据showType显示公告
     *
     * @param context the activity's context
     */
    public final void showNotice(Context context)
    {
        if (BuoyOpenSDK.getIntance().checkShowInit(context))
        {
            // 判断显示模式，如果为null默认showType为3
            if (AppSessionStore.getInstance().getNoticeInfo() == null)
            {
                // With no stored notice info, a map with show type 3 is stored; 3 matches neither
                // branch below, so nothing is shown, and later calls find the map already present.
                Map<String, String> showMap = new HashMap<String, String>();
                showMap.put("showType", "3");
                AppSessionStore.getInstance().setNoticeInfo(showMap);
            }
            String showType = AppSessionStore.getInstance().getNoticeInfo().get("showType");
            
            // Type 1 asks the server first and shows the title only if NoticeValidCallback sees a
            // show flag of 1; type 2 shows it directly; any other value, including null, shows
            // nothing.
            if ("1".equals(showType))
            {
                // 向浮标发送校验用户是否显示的请求，请求成功后填充提示浮标
                NoticeUserValidReq request = NoticeUserValidReq.newInstance(context);
                // 新建一个StoreTask来传输请求
                new StoreTask(request, new NoticeValidCallback(this, context), context, 2).execute(request);
            }
            else if ("2".equals(showType))
            {
                showNoticeTitle(context);
            }
        }
    }
    
    @Override
    public final void notifyResult(StoreRequestBean requestBean, StoreResponseBean responseBean, Context context)
    {
        // Only a startup request and response pair is handled; any other pairing skips everything,
        // including the sign-in.
        if (responseBean instanceof StartupResponse && requestBean instanceof StartupRequest)
        {
            final StartupRequest request = (StartupRequest) requestBean;
            final StartupResponse response = (StartupResponse) responseBean;
            // A non-zero return code skips storing settings but still reaches the asynchronous
            // sign-in below.
            if (response.rtnCode_ == 0)
            {
                // A failed parameter check only warns with a long toast; processing continues.
                if (response.checkParam_ != 0)
                {
                    Toast.makeText(context, AppUtils.getStringId(context, "buoy_validParamFail"),
                            Toast.LENGTH_LONG).show();
                }
                
                // Settings are stored only when tabInfo_ is present and non-empty; otherwise
                // previously stored values stay in place.
                if (response.tabInfo_ != null && response.tabInfo_.size() != 0)
                {
                    SharedInfo preference = SharedInfo.getInstance(context);
                    preference.setHcrId(response.hcrId_);
                    preference.setSignIv(response.sign_);
                    preference.setFansHttps(response.fansHttpsUrl_);
                    // This interval drives the throttle on automatic real-name checks in
                    // RealNameAuthHelper.
                    preference.setGameInterval(response.gameInterval_);
                    
                    // Statistics write TAB information
                    StatisticsManager.setTabInfo(response.tabInfo_);
                    // parse the webview's URL
                    AppSessionStore.getInstance().setUrlList(
                            WebViewService.decodeUrls(response.urlList_, context));
                    
                    // A missing notice map is replaced by one with isShowNotice 0, so decoding and
                    // NoticeHelper.showNotice always receive a map.
                    if (response.noticeMap_ == null)
                    {
                        // 默认不显示小黄条
                        response.noticeMap_ = new HashMap<String, String>();
                        response.noticeMap_.put("isShowNotice", "0");
                    }
                    
                    // 解码公告标题内容
                    NoticeHelper.decodeNoticeContent(response.noticeMap_);
                    DebugConfig.d("BuoySDK_TopNotice",
                            "noticeMap isShowNotice:" + response.noticeMap_.get("isShowNotice")
                                    + ", isNeedUser:" + response.noticeMap_.get("isNeedUser") + ", noticeTitle:"
                                    + response.noticeMap_.get("noticeTitle"));
                    
                    // 浮标读取保存公告展示信息
                    NoticeHelper.showNotice(context, response.noticeMap_);
                    
                    // 检查版本更新，保存版本信息
                    AppSessionStore.getInstance().setUpdateInfo(response.convertResponse2UpdateInfo());
                    DebugConfig.d("BuoySDK_TopNotice", "newVersion:" + response.newVersion_);
                    // Runs after the update info from this response has been stored in the session
                    // store.
                    AppSessionStore.getInstance().checkVersionUpdate();
                    
                    // 解析扩展信息
                    FrontExtraInfo frontExtarInfo = new FrontExtraInfo(context, response.extra_, request);
                    
                    // 标记游戏的签名
                    GameBoxChecker.getInstance().setSign(frontExtarInfo.getGameSign());
                    
                }
            }
            
            // 异步登录
            OpenHwID.asyncLogin(activity, new AsyncLoginCallback(this));
        }
    }
    
    @Override
    public final void prePostResult(StoreRequestBean requestBean, StoreResponseBean responseBean, Context context)
    {
    }
    
}
