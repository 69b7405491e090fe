package com.huawei.gamebox.buoy.sdk.core.util;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Server addresses and fixed parameters. The server address is a setting: the system property
 * "buoy.server.url", else the same key in buoy.properties on the classpath.
 */
public final class ServiceAction {
    private static final String SERVER_URL_KEY = "buoy.server.url";

    /* 浮标服务器地址 */
    public static final String BASE_URL = readServerUrl();

    /* 游戏服务器地址 */
    public static final String GAME_SERVER_URL = BASE_URL;

    /* 粉丝社区默认地址 */
    public static final String DEFAULT_FANS_URL = BASE_URL + "fans";

    /* 是否打印请求和响应内容 */
    public static final boolean DEBUG = false;

    /* 录屏服务的初始化参数：SDK版本号 */
    public static final String INIT_PARAM = "70100300";

    /* tab的statKey到图标资源名 */
    public static final Map<String, String> TAB_ICON_NAMES = new HashMap<String, String>();

    static {
        // Keys are tab statKeys; values are drawable names, looked up by name at runtime.
        TAB_ICON_NAMES.put("my", "buoy_tab_my");
        TAB_ICON_NAMES.put("gift", "buoy_tab_gift");
        TAB_ICON_NAMES.put("infor", "buoy_tab_infor");
        TAB_ICON_NAMES.put("record", "buoy_tab_record");
        TAB_ICON_NAMES.put("fans", "buoy_tab_fans");
    }

    private ServiceAction() {
    }

    private static String readServerUrl() {
        // The system property wins over the file. Both are read once, when the class initializes
        // BASE_URL, so later changes have no effect.
        String url = System.getProperty(SERVER_URL_KEY);
        if (url != null) {
            return url;
        }
        Properties properties = new Properties();
        // try-with-resources closes the stream; a missing file gives a null stream and leaves the
        // properties empty.
        try (InputStream in = ServiceAction.class.getClassLoader().getResourceAsStream("buoy.properties")) {
            if (in != null) {
                properties.load(in);
            }
        } catch (Exception e) {
            // no settings file: the address stays unset
        }
        // null when neither source sets the key.
        return properties.getProperty(SERVER_URL_KEY);
    }
}
