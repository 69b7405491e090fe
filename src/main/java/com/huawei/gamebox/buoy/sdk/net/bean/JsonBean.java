package com.huawei.gamebox.buoy.sdk.net.bean;

import com.huawei.gamebox.buoy.sdk.core.util.MiscUtil;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Base of the small beans carried inside requests and replies. As in the request and reply beans,
 * a field whose name ends with '_' maps to the JSON key without it.
 */
public class JsonBean {
    private static final String TAG = JsonBean.class.getSimpleName();

    /**
     * @return the non-null '_' fields as a JSON object text
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        for (Field field : MiscUtil.getAllFields(getClass())) {
            String name = field.getName();
            // Static fields and fields without a trailing '_' never reach the JSON.
            if (Modifier.isStatic(field.getModifiers()) || !name.endsWith("_")) {
                continue;
            }
            try {
                field.setAccessible(true);
                // putOpt skips null values, so a null field leaves no key; "roleName_" becomes the
                // key "roleName".
                json.putOpt(name.substring(0, name.length() - 1), field.get(this));
            } catch (Exception e) {
                // A field that cannot be read is logged and left out, and the rest still go in.
                DebugConfig.e(TAG, "toJson, field:" + name, e);
            }
        }
        return json.toString();
    }
}
