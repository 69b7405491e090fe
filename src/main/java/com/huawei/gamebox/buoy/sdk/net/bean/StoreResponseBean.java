/*
 * Fills reply beans from JSON by reflection: fill walks each non-static '_' field and convert
 * turns the JSON value into that field's type, recursing through fill for nested beans. A bad
 * field is logged and skipped; the others still fill.
 */
package com.huawei.gamebox.buoy.sdk.net.bean;

import com.huawei.gamebox.buoy.sdk.core.util.MiscUtil;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base of every reply. Each field whose name ends with '_' is filled from the JSON key without
 * the '_'; responseCode is set by StoreTask (0 ok, 1 error, 2 timeout, 3 no network, 5 bad
 * argument or no bean, 2001 bad signature).
 */
public class StoreResponseBean {
    private static final String TAG = StoreResponseBean.class.getSimpleName();

    /**
     * Has no '_' suffix, so fill never sets it from the reply.
     */
    public int responseCode;

    /* 服务器返回码 */
    public int rtnCode_;

    /**
     * Fills this bean from the reply, nested beans, lists and maps included. A field whose value
     * does not fit is logged and left as it was.
     */
    public void fromJson(JSONObject json) {
        fill(this, json);
    }

    private static void fill(Object bean, JSONObject json) {
        for (Field field : MiscUtil.getAllFields(bean.getClass())) {
            String name = field.getName();
            if (Modifier.isStatic(field.getModifiers()) || !name.endsWith("_")) {
                continue;
            }
            String key = name.substring(0, name.length() - 1);
            // isNull holds for a missing key and for JSON null alike, so the field keeps its
            // value; rtnCode_ stays 0 when the reply has no rtnCode.
            if (json.isNull(key)) {
                continue;
            }
            try {
                field.setAccessible(true);
                field.set(bean, convert(field.getType(), MiscUtil.getFieldElementType(field), json.get(key)));
            } catch (Exception e) {
                DebugConfig.e(TAG, "fromJson, field:" + name, e);
            }
        }
    }

    private static Object convert(Class<?> type, Class<?> elementType, Object value) throws Exception {
        // Only list and map elements reach here as JSON null, since fill skips null keys; they
        // become null elements.
        if (value == JSONObject.NULL) {
            return null;
        }
        // A null type means an element of unknown class, which is kept as the raw JSON value.
        if (type == null || type.isInstance(value)) {
            return value;
        }
        if (type == String.class) {
            return String.valueOf(value);
        }
        if (type == int.class || type == Integer.class) {
            // Numbers and numeric text both work: "12.7" becomes 12.7, then intValue gives 12;
            // other text throws, and fill logs it.
            return toNumber(value).intValue();
        }
        if (type == long.class || type == Long.class) {
            return toNumber(value).longValue();
        }
        if (type == double.class || type == Double.class) {
            return toNumber(value).doubleValue();
        }
        if (type == float.class || type == Float.class) {
            return toNumber(value).floatValue();
        }
        if (type == boolean.class || type == Boolean.class) {
            // Other values go through their text, so 1 or "yes" gives false.
            return value instanceof Boolean ? value : Boolean.valueOf(String.valueOf(value));
        }
        if (List.class.isAssignableFrom(type)) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                // Elements get no element type of their own, so the inner items of a nested list
                // stay raw.
                list.add(convert(elementType, null, array.get(i)));
            }
            return list;
        }
        if (Map.class.isAssignableFrom(type)) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new HashMap<String, Object>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, convert(elementType, null, object.get(key)));
            }
            return map;
        }
        // Every other type is a nested bean, made through its no-argument constructor, private
        // ones included, and filled from the JSON object.
        Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        Object bean = constructor.newInstance();
        fill(bean, (JSONObject) value);
        return bean;
    }

    private static Number toNumber(Object value) {
        return value instanceof Number ? (Number) value : Double.valueOf(String.valueOf(value));
    }
}
