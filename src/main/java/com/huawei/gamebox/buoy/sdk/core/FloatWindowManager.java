/*
 * Manages the buoy windows for one game activity at a time: a draggable small icon with a red
 * badge, and a large panel that opens when the icon is tapped. Both are added to the WindowManager
 * chosen when the icon is first built, with the window type taken from AppSessionStore. Opening
 * the panel takes the icon off screen but keeps it and its layout params, so closing the panel
 * puts the icon back where it was. Hiding the small window drops both views. The icon's position
 * is saved in SharedInfo after a drag and read back when the icon is rebuilt.
 */
package com.huawei.gamebox.buoy.sdk.core;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Environment;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.huawei.gamebox.buoy.sdk.core.util.ActivityUtil;
import com.huawei.gamebox.buoy.sdk.core.util.AppUtils;
import com.huawei.gamebox.buoy.sdk.manager.AppSessionStore;
import com.huawei.gamebox.buoy.sdk.manager.VideoParams;
import com.huawei.gamebox.buoy.sdk.net.bean.StartupResponse;
import com.huawei.gamebox.buoy.sdk.service.SharedInfo;
import com.huawei.gamebox.buoy.sdk.service.a.VideoListener;
import com.huawei.gamebox.buoy.sdk.service.a.VideoRecordManager;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;
import com.huawei.gamebox.buoy.sdk.widget.BadgeStyle;
import com.huawei.gamebox.buoy.sdk.widget.FloatWindowBadge;
import com.huawei.gamebox.buoy.sdk.widget.FloatWindowBigView;

import java.io.File;
import java.util.List;

/**
 * 浮标窗口管理：小浮标（可拖动，带提示红点）和点击后打开的大浮窗。
 * 大浮窗打开时小浮标移出窗口，大浮窗关闭后小浮标回到原位置。
 */
public final class FloatWindowManager {

    private static final String TAG = FloatWindowManager.class.getSimpleName();

    /**
     * Created lazily in getInstance; all window state lives in this one object.
     */
    private static FloatWindowManager instance;

    /** 显示浮标的Activity */
    private Context context;

    private WindowManager windowManager;

    /**
     * Set in buildSmallWindow and reused by createParams, so the panel gets the same window type
     * as the icon.
     */
    private int windowType;

    private View smallWindow;

    private WindowManager.LayoutParams smallParams;

    /**
     * Tracks whether smallWindow is attached, so it is never added twice or removed when absent.
     */
    private boolean smallAdded = false;

    private FloatWindowBadge smallBadge;

    private FloatWindowBigView bigWindow;

    public static synchronized FloatWindowManager getInstance() {
        if (instance == null) {
            instance = new FloatWindowManager();
        }
        return instance;
    }

    /**
     * 显示小浮标
     *
     * @param context 游戏的Activity
     */
    public void showSmallWindow(Context context) {
        createSmallWindow(context);
    }

    /**
     * 关闭大浮窗并显示小浮标，首次调用或换了Activity时新建小浮标
     *
     * @param context 游戏的Activity
     */
    public void createSmallWindow(Context context) {
        removeBigWindow();
        // A window built for an earlier activity is discarded, because its views and window
        // manager belong to that activity.
        if (smallWindow != null && smallWindow.getContext() != context) {
            removeSmallWindow();
        }
        if (smallWindow == null) {
            buildSmallWindow(context);
        }
        // When the icon is already attached, this call only refreshes the badge.
        addSmallWindow();
        AppSessionStore.getInstance().setWindowShowing(true);
    }

    /**
     * 移除小浮标和大浮窗
     */
    public void hideSmallWindow(Context context) {
        // removeSmallWindow also removes the panel, so both windows go.
        removeSmallWindow();
        AppSessionStore.getInstance().setWindowShowing(false);
    }

    /**
     * 移除大浮窗，小浮标仍在显示时放回小浮标
     */
    public void hideBigWindow(Context context) {
        removeBigWindow();
        // The icon is re-added only if it still exists, which is the case after openBigWindow took
        // it off screen; after hideSmallWindow it stays gone.
        if (smallWindow != null) {
            addSmallWindow();
        }
    }

    /**
     * 按会话中Tab的红点标记显示或隐藏小浮标上的红点
     */
    public void updateRedPoint() {
        if (smallBadge == null) {
            return;
        }
        boolean red = false;
        List<StartupResponse.TabInfo> tabList = AppSessionStore.getInstance().getTabList();
        if (tabList != null) {
            for (StartupResponse.TabInfo tab : tabList) {
                // One tab with isShowRedPoint set makes the badge visible. For example, tabs
                // marked false and true give VISIBLE, while an empty or null list gives GONE.
                red |= tab.isShowRedPoint;
            }
        }
        smallBadge.setVisibility(red ? View.VISIBLE : View.GONE);
    }

    /**
     * 刷新小浮标和大浮窗中Tab的红点
     */
    public void refresh() {
        updateRedPoint();
        if (bigWindow != null) {
            bigWindow.refreshTabs();
        }
    }

    /**
     * 录制入口：初始化录屏服务并开始录制
     *
     * @param context 上下文
     */
    public void startRecord(final Context context) {
        // Closing the panel first also puts the icon back, so recording starts with only the icon
        // on screen.
        hideBigWindow(context);
        final VideoRecordManager manager = VideoRecordManager.getInstance();
        final String definition = String.valueOf(SharedInfo.getInstance(context).getScreenVideoDefinition(0));
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        // Each recording gets a new file, named by the current time in milliseconds, in the app's
        // external Movies directory.
        final String path = new File(dir, "buoy_record_" + System.currentTimeMillis() + ".mp4").getPath();
        // The listener is set before init, so it is in place when the init result is delivered.
        manager.setListener(new VideoListener() {
            @Override
            public void onInitResult(int result, String error) {
                if (result != 0) {
                    DebugConfig.w(TAG, "record service init failed:" + result + ", " + error);
                    return;
                }
                // Recording starts only after the service reports an init result of 0.
                manager.startVideo(new VideoParams(definition), path);
            }

            @Override
            public void onMediaProjection() {
                DebugConfig.d(TAG, "record service asks for media projection");
            }
        });
        manager.init(context);
    }

    private void buildSmallWindow(Context context) {
        this.context = context;
        // TYPE_PHONE浮于所有应用之上，用应用的WindowManager；TYPE_APPLICATION随Activity显示
        boolean phone = "TYPE_PHONE".equals(AppSessionStore.getInstance().getShowType());
        if (phone) {
            // From Android O, TYPE_APPLICATION_OVERLAY takes the place of TYPE_PHONE for windows
            // over other apps. The application context keeps the window independent of the
            // activity.
            windowType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE;
            windowManager = (WindowManager) context.getApplicationContext().getSystemService(
                    Context.WINDOW_SERVICE);
        } else {
            // An application window uses the activity's own window manager, so it shows only with
            // that activity.
            windowType = WindowManager.LayoutParams.TYPE_APPLICATION;
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }

        FrameLayout root = new FrameLayout(context);
        ImageView icon = new ImageView(context);
        icon.setImageResource(AppUtils.getDrawableId(context, "buoy_game_icon"));
        int size = ActivityUtil.dip2px(context, 48);
        root.addView(icon, new FrameLayout.LayoutParams(size, size));
        smallBadge = new FloatWindowBadge(context);
        smallBadge.applyBadgeStyle(new BadgeStyle(10, 10, 0, 0, 0, 8));
        smallBadge.attachToView(icon);
        // The badge starts hidden; addSmallWindow calls updateRedPoint, which shows it when a tab
        // needs it.
        smallBadge.setVisibility(View.GONE);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBigWindow();
            }
        });
        // The drag listener sees touches first and lets taps fall through to the click listener.
        root.setOnTouchListener(new DragListener());
        smallWindow = root;

        smallParams = createParams();
        smallParams.gravity = Gravity.LEFT | Gravity.TOP;
        SharedInfo info = SharedInfo.getInstance(context);
        int height = context.getResources().getDisplayMetrics().heightPixels;
        float percent = info.getPositionYPercent();
        smallParams.x = info.getPositionX();
        // A negative saved percent puts the icon at half the screen height. For example, a height
        // of 1920 with percent 0.25 gives y 480, while -1 gives 960.
        smallParams.y = percent < 0 ? height / 2 : (int) (percent * height);
    }

    /**
     * Reads windowType, so buildSmallWindow must have run first. FLAG_NOT_FOCUSABLE leaves key
     * input with the game.
     */
    private WindowManager.LayoutParams createParams() {
        return new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                windowType, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
    }

    private void addSmallWindow() {
        if (!smallAdded) {
            windowManager.addView(smallWindow, smallParams);
            smallAdded = true;
        }
        updateRedPoint();
    }

    private void removeSmallWindow() {
        // The panel is removed first, and the references are cleared so the next createSmallWindow
        // builds a fresh icon.
        removeBigWindow();
        if (smallAdded) {
            windowManager.removeView(smallWindow);
            smallAdded = false;
        }
        smallWindow = null;
        smallBadge = null;
        context = null;
    }

    /**
     * 小浮标被点击：移出小浮标，打开大浮窗
     */
    private void openBigWindow() {
        DebugConfig.d(TAG, "open big window");
        if (smallAdded) {
            // The icon is detached, but smallWindow and smallParams are kept so hideBigWindow or
            // createSmallWindow can re-add it at the same spot.
            windowManager.removeView(smallWindow);
            smallAdded = false;
        }
        // A new panel is built on every open, using the stored activity context.
        bigWindow = new FloatWindowBigView(context);
        WindowManager.LayoutParams params = createParams();
        params.gravity = Gravity.CENTER;
        windowManager.addView(bigWindow, params);
    }

    private void removeBigWindow() {
        if (bigWindow != null) {
            windowManager.removeView(bigWindow);
            bigWindow = null;
        }
    }

    /**
     * 拖动小浮标，松开时保存位置；未拖动时交给点击处理
     */
    private final class DragListener implements View.OnTouchListener {

        private float downX;

        private float downY;

        private int startX;

        private int startY;

        private boolean dragged;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = smallParams.x;
                    startY = smallParams.y;
                    dragged = false;
                    // Returning false on DOWN lets the view's own touch handling start, which the
                    // click listener needs to detect a tap.
                    return false;
                case MotionEvent.ACTION_MOVE:
                    int dx = (int) (event.getRawX() - downX);
                    int dy = (int) (event.getRawY() - downY);
                    int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    // Movement under the touch slop on both axes still counts as a tap; once past
                    // it, the icon follows the finger until release.
                    if (!dragged && Math.abs(dx) < slop && Math.abs(dy) < slop) {
                        return false;
                    }
                    dragged = true;
                    // For example, a start x of 100 and a finger moved 30 pixels right give x 130.
                    smallParams.x = startX + dx;
                    smallParams.y = startY + dy;
                    windowManager.updateViewLayout(smallWindow, smallParams);
                    return true;
                case MotionEvent.ACTION_UP:
                    if (!dragged) {
                        return false;
                    }
                    // Clearing the pressed state and consuming UP keep a drag from also firing the
                    // click.
                    v.setPressed(false);
                    SharedInfo info = SharedInfo.getInstance(v.getContext());
                    info.setPositionX(smallParams.x);
                    info.setPositionY(smallParams.y);
                    // The y is also saved as a fraction of the screen height, which
                    // buildSmallWindow uses to place the icon next time; for example, 480 on a
                    // 1920-pixel screen gives 0.25.
                    info.setPositionYPercent((float) smallParams.y
                            / v.getResources().getDisplayMetrics().heightPixels);
                    return true;
                default:
                    return false;
            }
        }
    }
}
