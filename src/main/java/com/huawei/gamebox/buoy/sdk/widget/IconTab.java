/*
 * Builds one tab of the large float window from an icon, a single-line white title and a badge
 * attached to the icon. initView must run before setIcon, setTitle or either red-point method,
 * because those use the views it creates. A click on the tab passes the tab itself to the given
 * BuoyCallback. The badge follows either the session's tab list or an explicit visible flag.
 */
package com.huawei.gamebox.buoy.sdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.gamebox.buoy.sdk.core.FloatWindowManager;
import com.huawei.gamebox.buoy.sdk.core.util.ActivityUtil;
import com.huawei.gamebox.buoy.sdk.inter.BuoyCallback;
import com.huawei.gamebox.buoy.sdk.manager.AppSessionStore;
import com.huawei.gamebox.buoy.sdk.net.bean.StartupResponse;

import java.util.List;

/**
 * 大浮窗中的单个Tab图标：图标、标题和提示红点
 */
public class IconTab extends LinearLayout {

    private ImageView icon;

    private TextView title;

    private FloatWindowBadge badge;

    /** 统计类型，用于区分Tab的功能和红点 */
    private String statKey;

    public IconTab(Context context) {
        super(context);
    }

    /**
     * 创建图标、标题和红点
     */
    public final void initView() {
        Context context = getContext();
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Each tab is 70 dip wide, converted to pixels for the current density, and as tall as its
        // content.
        setLayoutParams(new LinearLayout.LayoutParams(ActivityUtil.dip2px(context, 70),
                LinearLayout.LayoutParams.WRAP_CONTENT));

        icon = new ImageView(context);
        int iconSize = ActivityUtil.dip2px(context, 48);
        addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));

        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setTextSize(12);
        title.setGravity(Gravity.CENTER);
        title.setSingleLine(true);
        addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        badge = new FloatWindowBadge(context);
        badge.applyBadgeStyle(new BadgeStyle(10, 10, 0, 0, 0, 8));
        badge.attachToView(icon);
        // The badge starts hidden and is shown later only by refreshRedPoint or
        // setRedPointVisible.
        badge.setVisibility(View.GONE);
    }

    /**
     * 设置图标及点击回调
     *
     * @param drawableId 图标资源ID
     * @param callback   点击回调，参数为本Tab
     */
    public final void setIcon(int drawableId, final BuoyCallback callback) {
        icon.setImageResource(drawableId);
        // Calling setIcon again replaces the click listener, so only the latest callback gets
        // clicks.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onTabClick(IconTab.this);
            }
        });
    }

    public final void setTitle(String text) {
        title.setText(text);
    }

    public final void setStatKey(String statKey) {
        this.statKey = statKey;
    }

    public final String getStatKey() {
        return statKey;
    }

    /**
     * 按会话中对应Tab的红点标记显示或隐藏红点
     *
     * @param tabId Tab的ID
     */
    public final void refreshRedPoint(String tabId) {
        List<StartupResponse.TabInfo> tabList = AppSessionStore.getInstance().getTabList();
        if (tabList == null || tabId == null) {
            return;
        }
        // Only the first tab whose id matches sets the badge. An id with no match, a null id or no
        // tab list leaves the badge as it was.
        for (StartupResponse.TabInfo tab : tabList) {
            if (tabId.equals(tab.tabId_)) {
                badge.setVisibility(tab.isShowRedPoint ? View.VISIBLE : View.GONE);
                return;
            }
        }
    }

    /**
     * 显示或隐藏本Tab的红点（Tab被打开时），小浮标的红点随各Tab的红点标记更新
     */
    public final void setRedPointVisible(boolean visible) {
        badge.setVisibility(visible ? View.VISIBLE : View.GONE);
        FloatWindowManager.getInstance().updateRedPoint();
    }
}
