/*
 * Handles a tap on the notice banner: it reports an analytics event, opens a non-cancelable notice
 * dialog themed with a style resource looked up by name, and hides the banner view it was given.
 * The dialog is built from the stored context, so that context has to be one that can show
 * dialogs, such as the activity.
 */
package com.huawei.gamebox.buoy.sdk.service.topnotice;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.huawei.gamebox.buoy.sdk.core.util.AppUtils;
import com.huawei.gamebox.buoy.sdk.service.HianalyticsService;
import com.huawei.gamebox.buoy.sdk.widget.NoticeDialog;

final class NoticeClickListener
        extends BaseClickListener
{
    private Context context;
    
    private View view;
    
    NoticeClickListener(Context context, View view)
    {
        this.context = context;
        this.view = view;
    }
    
    @Override
    public final void onClick(View v)
    {
        Dialog noticeDialog;
        int style = AppUtils.getStyleId(context, "buoy_baseDialog");
        HianalyticsService.getInstance().reportEvent(context.getApplicationContext(),
                "15030112", "01");
        noticeDialog = new NoticeDialog(context, new DialogCloseListener(), style);
        noticeDialog.setCancelable(false);
        noticeDialog.show();
        this.view.setVisibility(View.GONE);
    }
}
