/*
 * Checks LogUtil with DEBUG_MODE off. A whole value becomes six asterisks, and key=value keeps the
 * key while "=" and the value become four asterisks. Text without "=" passes unchanged, and an
 * intent prints its action, flags and each extra as key=***.
 */
package com.huawei.hwid.openapi.quicklogin.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Outside debug mode (the release setting) logged values are masked and keys kept. */
@RunWith(RobolectricTestRunner.class)
public class LogUtilTest {

    @Test
    public void masksValuesOutsideDebugMode() {
        assertFalse(LogUtil.DEBUG_MODE);
        assertEquals("******", LogUtil.toLogString("secret"));
        assertEquals("", LogUtil.sanitize(""));
        assertEquals("pwd****", LogUtil.maskValue("pwd=abc"));
        assertEquals("abc", LogUtil.maskValue("abc"));
        Intent intent = new Intent("login").putExtra("token", "abc");
        assertEquals("act:login  flag:0 token=*** ", LogUtil.intentToString(intent));
    }
}
