/*
 * Shows the saved notice in a dialog. The title comes from the session's notice info map, and the
 * HTML content comes from the file at the notice helper's path. The confirm button dismisses the
 * dialog before it calls the optional UserInfoCallback. A missing map, title or file only leaves
 * the matching text empty.
 */
package com.huawei.gamebox.buoy.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.huawei.gamebox.buoy.sdk.core.util.AppUtils;
import com.huawei.gamebox.buoy.sdk.manager.AppSessionStore;
import com.huawei.gamebox.buoy.sdk.service.NoticeHelper;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * 公告对话框：显示保存的公告标题和内容，确认后回调
 */
public class NoticeDialog extends Dialog {
    private static final String TAG = "NoticeDialog";

    private UserInfoCallback callback;

    public NoticeDialog(Context context, UserInfoCallback callback, int theme) {
        super(context, theme);
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        setContentView(AppUtils.getLayoutId(context, "buoy_notice_dialog"));
        Map<String, String> noticeInfo = AppSessionStore.getInstance().getNoticeInfo();
        String title = (noticeInfo == null) ? null : noticeInfo.get("noticeTitle");
        ((TextView) findViewById(AppUtils.getViewId(context, "buoy_notice_title")))
                .setText(title == null ? "" : title);
        ((TextView) findViewById(AppUtils.getViewId(context, "buoy_notice_content")))
                .setText(Html.fromHtml(readNotice(context)));
        findViewById(AppUtils.getViewId(context, "buoy_notice_confirm"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing first means the callback runs with the dialog already closed;
                        // in this package, DialogCloseListener only logs.
                        dismiss();
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                });
    }

    /**
     * read the notice content saved by NoticeHelper, empty when there is none
     */
    private static String readNotice(Context context) {
        InputStream in = null;
        try {
            in = new FileInputStream(NoticeHelper.getNoticeFilePath(context));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            // read returns -1 at end of file. Each pass copies only the len bytes just read, so a
            // short final read adds no stale bytes from buf.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // The whole file is decoded as UTF-8 at once, so a multi-byte character split across
            // two 4096-byte reads stays intact.
            return out.toString("UTF-8");
        } catch (IOException e) {
            DebugConfig.e(TAG, "read notice failed:" + e.toString());
            // A missing file also lands here, since FileNotFoundException is an IOException, and
            // the dialog then shows empty content.
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    DebugConfig.e(TAG, "close notice failed");
                }
            }
        }
    }
}
