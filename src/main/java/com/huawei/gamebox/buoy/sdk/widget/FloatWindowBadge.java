/*
 * Draws a red-dot badge as a TextView placed over another view. attachToView swaps the target for
 * a new FrameLayout that takes over the target's slot and layout params, then stacks the target
 * and this badge inside it. applyBadgeStyle sizes and positions the badge in dips from a
 * BadgeStyle and sets its look. setLayoutGravity can then move the badge, but only once it holds
 * FrameLayout params.
 */
package com.huawei.gamebox.buoy.sdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.gamebox.buoy.sdk.core.util.ActivityUtil;
import com.huawei.gamebox.buoy.sdk.core.util.AppUtils;

public class FloatWindowBadge extends TextView {

    public FloatWindowBadge(Context context) {
        super(context, null, android.R.attr.textViewStyle);
    }

    /**
     * 设置数字提示红点的布局
     *
     */
    public final void setLayoutGravity(int gravity) {
        // Casts without a check, so the badge must already hold FrameLayout params, for example
        // from applyBadgeStyle; otherwise this throws.
        FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.gravity = gravity;
        setLayoutParams(layoutParams);
    }

    /**
     * 将目标控件与Badge一起装载到新的FrameLayout中
     *
     */
    public final void attachToView(View target) {
        // A view with a parent cannot be added again, so the badge first leaves any earlier
        // container; this happens even when the attach below is then abandoned.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this); // 先从原父布局中移除
        }
        // With no target, or a target that is not inside a ViewGroup, the badge stays detached.
        if ((target == null) || !(target.getParent() instanceof ViewGroup)) {
            return; // cannot attach null view or to null parent
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        // The old index and layout params are reused, so the wrapper takes exactly the target's
        // former position and size.
        int index = parent.indexOfChild(target);
        parent.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        ViewGroup.LayoutParams tlp = target.getLayoutParams();
        container.setLayoutParams(tlp);
        // The target now fills the wrapper, and the badge added after it is drawn on top of it.
        target.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parent.addView(container, index, tlp);
        container.addView(target);
        container.addView(this);
    }

    /**
     * 设置数字提示红点的样式
     *
     */
    public final void applyBadgeStyle(BadgeStyle badgeStyle) {
        // FrameLayout params that already exist are kept, so size, margins and gravity from an
        // earlier call are not overwritten; only a badge without them gets params built from the
        // style.
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            // do nothing
        }
        else {
            // create default layout params
            FrameLayout.LayoutParams tvLayoutParams =
                    new FrameLayout.LayoutParams(
                            ActivityUtil.dip2px(getContext(), badgeStyle.width),
                            ActivityUtil.dip2px(getContext(), badgeStyle.height),
                            Gravity.RIGHT | Gravity.TOP);
            tvLayoutParams.rightMargin = ActivityUtil.dip2px(getContext(), badgeStyle.rightMargin);
            tvLayoutParams.leftMargin = ActivityUtil.dip2px(getContext(), badgeStyle.leftMargin);
            tvLayoutParams.topMargin = ActivityUtil.dip2px(getContext(), badgeStyle.topMargin);
            setLayoutParams(tvLayoutParams);
        }
        // Colour, bold typeface, text size, background and centring are applied on every call,
        // even when the layout params were kept.
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, badgeStyle.textSize);
        setBackgroundResource(AppUtils.getDrawableId(getContext(), "buoy_red_dot"));
        setGravity(Gravity.CENTER);

        // 强制设为空，隐藏掉数字项
        setText("");
    }

}
