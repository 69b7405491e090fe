/*
 * Shows the expanded buoy panel. It inflates the big-window layout, builds one IconTab for each
 * entry in the session tab list, and handles taps. Each tab receives this view when its icon is
 * set, and tab taps reach onTabClick. There the tap must pass the game center version and
 * signature checks, then either starts recording or opens the tab through ExtPublicProxy, hides
 * this window and clears the tab's red point. The close icon goes through onClick and switches
 * back to the small window.
 */
package com.huawei.gamebox.buoy.sdk.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.gamebox.buoy.sdk.core.util.ActivityUtil;
import com.huawei.gamebox.buoy.sdk.core.util.AppUtils;
import com.huawei.gamebox.buoy.sdk.core.util.ServiceAction;
import com.huawei.gamebox.buoy.sdk.core.util.StringUtil;
import com.huawei.gamebox.buoy.sdk.core.FloatWindowManager;
import com.huawei.gamebox.buoy.sdk.inter.BuoyCallback;
import com.huawei.gamebox.buoy.sdk.manager.AppSessionStore;
import com.huawei.gamebox.buoy.sdk.manager.GameBoxChecker;
import com.huawei.gamebox.buoy.sdk.manager.StatisticsManager;
import com.huawei.gamebox.buoy.sdk.net.bean.StartupResponse;
import com.huawei.gamebox.buoy.sdk.service.ExtPublicProxy;
import com.huawei.gamebox.buoy.sdk.service.UserMsgHelper;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;
import com.huawei.gamebox.buoy.sdk.util.TextTypefaceUtil;

import java.util.ArrayList;
import java.util.List;

public class FloatWindowBigView extends
        LinearLayout implements View.OnClickListener, BuoyCallback {

    private Context context;

    /**
     * Set by populateTabs and left null when the session has no tab list, so refreshTabs must not
     * be called in that case.
     */
    private List<IconTab> tabs;

    /**
     * Inner layout found inside big_window_layout; each row of tabs is added here with its own top
     * margin.
     */
    private RelativeLayout contentLayout;

    public FloatWindowBigView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(
                AppUtils.getLayoutId(context, "buoy_window_big"),
                this);

        contentLayout = (RelativeLayout) findViewById(
                AppUtils.getViewId(context, "big_window_layout")).findViewById(
                AppUtils.getViewId(context, "bigViewLayout"));
        findViewById(AppUtils.getViewId(context, "closeIcon")).setOnClickListener(this);
        TextTypefaceUtil.setSlimTypeface((TextView) findViewById(AppUtils
                .getViewId(context, "title")));
        populateTabs();
    }

    /**
     * 打开Tab对应的页面
     *
     */
    private void openTab(ExtPublicProxy.EXT_PUBLIC_OPEN_TYPE type, View clickedTab,
            String tabId) {
        // Opens the page first, then hides the big window, then updates the red point state for
        // the tabs.
        new ExtPublicProxy(context, type, tabId).send();

        FloatWindowManager.getInstance().hideBigWindow(context);

        // 打点
        StatisticsManager.getInstance();

        // 找到对应tabId的tabInfo，更新tab红点
        if (!StringUtil.isNull(tabId)) {
            List<StartupResponse.TabInfo> tabList = AppSessionStore.getInstance().getTabList();
            if (tabList != null) {
                // Only the first TabInfo whose tabId_ matches is changed: its red point flag is
                // cleared and a red point request is sent for its statKey_.
                for (StartupResponse.TabInfo tab : tabList) {
                    if (!tabId.equals(tab.tabId_)) {
                        continue;
                    }
                    tab.isShowRedPoint = false;
                    UserMsgHelper.requestRedPoint(tab.statKey_);
                    break;
                }
            }
        }

        // 隐藏掉单个浮标上的提示红点
        if (clickedTab instanceof IconTab) {
            // The tapped IconTab hides its own dot directly, apart from the session flag cleared
            // above.
            IconTab tab = (IconTab) clickedTab;
            tab.setRedPointVisible(false);
        }
    }

    /**
     * 根据请求到的Tab信息填充图标项
     *
     */
    private void populateTabs() {
        List<StartupResponse.TabInfo> tabList = AppSessionStore.getInstance().getTabList();
        // With a null list, tabs stays null and the panel gets no icons.
        if (null == tabList) {
            DebugConfig.d("FloatWindowBigView",
                    "Tab菜单列表为空，页面展示异常");
            return;
        }

        tabs = new ArrayList<IconTab>();

        // 控制单个Tab图标的显示
        IconTab tab;
        int tabIndex = 0;
        RelativeLayout.LayoutParams rllp;

        // 控制Tab图标的摆放行为
        LinearLayout linear = null;
        int lineCounter = 0;
        for (StartupResponse.TabInfo tabInfo : tabList) {
            tabIndex++;
            // A new horizontal row starts after each row is closed.
            if (linear == null) {
                linear = new LinearLayout(getContext());
                linear.setGravity(Gravity.LEFT);
                linear.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                linear.setOrientation(LinearLayout.HORIZONTAL);
            }

            // 初始化
            tab = new IconTab(context);
            // After initView, the icon is taken from TAB_ICON_NAMES by statKey_ with this view as
            // its tap callback, and the tag holds tabId_ for onTabClick and refreshTabs.
            tab.initView();
            // 设置图标
            tab.setIcon(AppUtils.getDrawableId(context, ServiceAction.TAB_ICON_NAMES.get(tabInfo.statKey_)),
                    this);
            tab.setTitle(tabInfo.label_);
            // 标识Tab，点击时读取
            tab.setTag(tabInfo.tabId_);
            // 设置控件对应的统计类型，用于红点显示
            tab.setStatKey(tabInfo.statKey_);
            // The red point is set from the tab id when the tab is built; refreshTabs repeats this
            // later.
            tab.refreshRedPoint(tabInfo.tabId_);
            linear.addView(tab);
            tabs.add(tab);
            // Trace with 6 tabs: tabs 1 to 4 fill the first row (closed at index 4 since 4 % 4 ==
            // 0), and tabs 5 and 6 fill the second (closed when the index reaches the size); the
            // rows get top margins of 62 and 148 dip and a left margin of 19 dip.
            if (tabIndex % 4 == 0 || tabIndex >= tabList.size()) {
                // 每4个图标排成一行
                rllp = new RelativeLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                rllp.topMargin = ActivityUtil.dip2px(getContext(),
                        62 + lineCounter * 86);
                rllp.leftMargin = ActivityUtil.dip2px(getContext(), 19);
                contentLayout.addView(linear, rllp);
                lineCounter++;
                linear = null;
            }
        }
    }

    /**
     * 刷新全部Tab图标
     *
     */
    public final void refreshTabs() {
        for (IconTab tab : tabs) {
            Object tagId = tab.getTag();
            // Tabs whose tag is missing or is not a String are skipped rather than failing.
            if (tagId == null || !(tagId instanceof String)) {
                continue;
            }
            String tabId = (String) tagId;
            tab.refreshRedPoint(tabId);
        }
    }

    /**
     * Tab点击处理
     *
     * @param view 被按下的view
     */
    @Override
    public final void onTabClick(View view) {
        // The tag must be a String or null; a view that is not an IconTab has no stat key and is
        // ignored by the check below.
        String tabId = (String) view.getTag();
        String commandType = "";
        if (view instanceof IconTab) {
            commandType = ((IconTab) view).getStatKey();
        }
        // Both the tab id and the stat key are required; otherwise the tap does nothing.
        if (StringUtil.isNull(tabId) || StringUtil.isNull(commandType)) {
            return;
        }

        // The order matters: an unsupported game center version shows the download dialog, a
        // failed signature check shows a toast, and only then does the stat key choose recording,
        // the infor page or a web view page.
        if (!GameBoxChecker.getInstance().isVersionSupported(context, tabId)) {
            GameBoxChecker.getInstance().showDownloadDialog(context);
        }
        else if (!GameBoxChecker.getInstance().checkSign(context)) {
            Toast.makeText(context, AppUtils.getStringId(context, "buoy_gamebox_sign_invalid_msg"), Toast.LENGTH_SHORT)
                    .show();
        }
        else if (commandType.equals("record")) {
            // 录制入口
            FloatWindowManager.getInstance().startRecord(context);
        }
        else if (commandType.equals("infor")) {
            // 打开infor入口
            openTab(ExtPublicProxy.EXT_PUBLIC_OPEN_TYPE.OPEN_TYPE_INFOR, view, tabId);
        }
        else {
            // 其它为webview
            openTab(ExtPublicProxy.EXT_PUBLIC_OPEN_TYPE.OPEN_TYPE_WEBVIEW, view, tabId);
        }
    }


    @Override
    public void onClick(View v) {
        // Only the close icon is handled here; it rebuilds the small buoy window through
        // FloatWindowManager.
        if (v.getId() == AppUtils.getViewId(context, "closeIcon")) {
            DebugConfig.d("FloatWindowBigView", "FloatWindowManager.createSmallWindow on FloatWindowBigView");
            FloatWindowManager.getInstance().createSmallWindow(context);
        }
    }

}
