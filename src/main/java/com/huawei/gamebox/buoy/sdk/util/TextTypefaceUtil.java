/*
 * Applies the system slim.ttf font to a Button or TextView, but only when that file exists in the
 * fonts folder under the device's system root directory. Both public setters check for the file,
 * load the Typeface once into one shared static field, and reuse it after that. Any exception is
 * logged, and the widget keeps the typeface it already had.
 */
package com.huawei.gamebox.buoy.sdk.util;

import android.graphics.Typeface;
import android.os.Environment;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;

/**
 * 浮标全局设置slim字体工具类。
 * <p>
 * 作用：设置控件字体类型为slim，使用ROM中fonts文件夹中的slim.ttf字体包
 *
 */
public final class TextTypefaceUtil {

    /**
     * Resolved once when the class loads, from the system root directory; for example, a root of
     * /system gives /system/fonts/slim.ttf.
     */
    private static final String slimFontPath = Environment.getRootDirectory().getPath() + "/fonts/slim.ttf";

    private static Typeface slimTypeface;

    /**
     * 设定Button上的文字为slim字体
     *
     */
    public static void setSlimTypeface(Button button) {
        try {
            if (isSlimFontPresent()) {
                // Loaded lazily and shared with the TextView overload, so the font file is parsed
                // only on the first call that finds it.
                if (slimTypeface == null) {
                    slimTypeface = Typeface.createFromFile(slimFontPath);
                }
                button.setTypeface(slimTypeface);
            }
        } catch (Exception e) {
            DebugConfig.e("TextTypefaceUtil", "setSlimSubTextType Button Exception" + e.toString());
        }
    }

    /**
     * 设定TextView的文字为slim字体
     *
     */
    public static void setSlimTypeface(TextView textView) {
        try {
            if (isSlimFontPresent()) {
                if (slimTypeface == null) {
                    slimTypeface = Typeface.createFromFile(slimFontPath);
                }
                textView.setTypeface(slimTypeface);
            }
        } catch (Exception e) {
            DebugConfig.e("TextTypefaceUtil", "setSlimSubTextType TextView Exception" + e.toString());
        }
    }

    /**
     * 判断slim.ttf字体文件是否存在
     *
     */
    private static boolean isSlimFontPresent() {
        DebugConfig.d("TextTypefaceUtil", "the slim front file path:" + slimFontPath);
        // Checked on every call, so if the file disappears later, both setters skip the widget
        // even though a Typeface is already cached.
        return new File(slimFontPath).exists();
    }
}
