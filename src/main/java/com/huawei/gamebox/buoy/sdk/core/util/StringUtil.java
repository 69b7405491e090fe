/*
 * Gathers string helpers: URL encoding and decoding in UTF-8, null and emptiness checks, a
 * character rotation, full-width to half-width conversion, lenient integer parsing and a
 * reflective dump of an object's fields. encodingURL splits a URL at the first '?' and sends the
 * path and the query through encodeCharacter, which keeps a different set of characters for each
 * and passes the rest to encode2utf8. toString recurses through fields and array elements and
 * shares the per-thread DUMPING set across the nested calls to stop at cycles.
 */
package com.huawei.gamebox.buoy.sdk.core.util;

import android.text.TextUtils;

import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public class StringUtil {
    private static final String TAG = "StringUtil";

    /** the objects that toString is dumping on this thread, so a cycle is not followed again */
    private static final ThreadLocal<Set<Object>> DUMPING = new ThreadLocal<Set<Object>>() {
        @Override
        protected Set<Object> initialValue() {
            // Identity comparison means an object with a custom equals still matches only itself,
            // and the ThreadLocal keeps dumps running on different threads apart.
            return Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
        }
    };

    public static String decode4utf8(String source) {
        String result = null;
        if (source != null) {
            try {
                // URLDecoder turns both "+" and "%20" into a space; a broken escape such as "%G1"
                // throws, is logged and leaves null.
                result = URLDecoder.decode(source, "UTF-8");
            } catch (Exception e) {
                DebugConfig.e(StringUtil.class.getSimpleName(), "decode4utf8 error");
            }
        }
        return result;
    }

    public static String encode2utf8(String source) {
        String result = null;
        if (source != null) {
            try {
                result = URLEncoder.encode(source, "UTF-8");
                // URLEncoder writes a space as "+" and leaves "*" alone, and these replacements
                // make "a b*~" come out as "a%20b%2A%7E"; a literal "+" in the input is already
                // encoded as "%2B", so the first replacement touches only spaces.
                result = result.replace("+", "%20");
                result = result.replace("*", "%2A");
                result = result.replace("~", "%7E");
            } catch (Exception e) {
                DebugConfig.e(StringUtil.class.getSimpleName(), "encode2utf8 error");
            }
        }
        return result;
    }

    public static String encodeByURLEncoder(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                url = URLEncoder.encode(url, "UTF-8");
            } catch (Exception e) {
                DebugConfig.e(StringUtil.class.getSimpleName(), "encodingURL error");
            }
        }
        return url;
    }

    private static void encodeCharacter(String permittedURICharacters, StringBuilder sb, String string)
            throws UnsupportedEncodingException {
        for (int i = 0; i < string.length(); i++) {
            char charValue = string.charAt(i);
            if (permittedURICharacters.indexOf(charValue) != -1) {
                sb.append(charValue);
            } else {
                sb.append(encode2utf8(String.valueOf(charValue)));
            }
        }
    }

    public static String encodingURL(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                int queryStart = url.indexOf("?");
                String path;
                if (queryStart != -1) {
                    path = url.substring(0, queryStart);
                } else {
                    path = url;
                }
                // Backslashes and the lowercase escapes "%5c" and "%2f" in the path become '/';
                // the replacements are case-sensitive, so "%5C" is kept.
                String normalizedPath = path.replaceAll("\\\\", "/");
                normalizedPath = normalizedPath.replaceAll("%5c", "/");
                normalizedPath = normalizedPath.replaceAll("%2f", "/");
                StringBuilder sb = new StringBuilder();
                // '%' is allowed, so existing escapes pass through; '+' is allowed too, but the
                // last step turns every '+' into "%20", so "/a b+c?x=1" becomes "/a%20b%20c?x=1".
                encodeCharacter("$-_.!*'(),&/:;=?@[]~%+", sb, normalizedPath);
                if (queryStart != -1) {
                    // The query keeps more characters as they are, adding \ { } | ^ and `.
                    encodeCharacter("$-_.!*'(),\\&/:;=?@[]{}|^`~%+", sb, url.substring(queryStart));
                }
                url = sb.toString().replaceAll("\\+", "%20");
            } catch (UnsupportedEncodingException unsupportedEncodingException) {
                DebugConfig.e(StringUtil.class.getSimpleName(), "encodingURL UnsupportedEncodingException",
                        unsupportedEncodingException);
                url = null;
            } catch (Exception exception) {
                DebugConfig.e(StringUtil.class.getSimpleName(), "encodingURL exception", exception);
                url = null;
            }
        }
        return url;
    }

    public static String filterNull(String value) {
        // Any casing of "null" counts as empty; other text is trimmed, so "  " also gives "".
        if (value == null || value.length() == 0 || "null".equalsIgnoreCase(value)) {
            return "";
        }
        return value.trim();
    }

    public static boolean isInArray(String[] array, String value) {
        if (!(array == null || array.length <= 0 || value == null)) {
            for (int i = 0; i < array.length; i++) {
                if (array[i].equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isJSONString(String value) {
        // Only the outer braces of the trimmed text are checked, so "{x}" passes even though it is
        // not valid JSON.
        return value != null && value.trim().startsWith("{") && value.trim().endsWith("}");
    }

    public static boolean isNull(String value) {
        return value == null || value.trim().length() == 0;
    }

    /**
     * Rotates right by move places: each pass moves the last character to the front, so "abcd"
     * with 2 gives "dabc" and then "cdab". A move that is not below the length returns source
     * unchanged, and a negative one does nothing.
     */
    public static String movechar(String source, int move) {
        if (source != null && source.length() > move) {
            int i = 0;
            int length = source.length();
            String result = source;
            while (i < move) {
                String temp = result.substring(0, length - 1);
                source = result.substring(length - 1) + temp;
                i++;
                result = source;
            }
        }
        return source;
    }

    /**
     * Turns full-width forms into half-width ones: the ideographic space becomes ' ', and
     * U+FF01..U+FF5E shift down by 65248 (0xFEE0) to U+0021..U+007E, so U+FF21 becomes 'A'. A null
     * s throws.
     */
    public static String toDBC(String s) {
        char[] ca = s.toCharArray();
        for (int i = 0; i < ca.length; i++) {
            if (ca[i] == '\u3000') {
                ca[i] = ' ';
            } else if (ca[i] > '\uff00' && ca[i] < '\uff5f') {
                ca[i] = (char) (ca[i] - 65248);
            }
        }
        return new String(ca);
    }

    public static int toInteger(String value) {
        int result = 0;
        if (value != null) {
            try {
                // Surrounding spaces are trimmed, so " 42 " gives 42; "3.5", other text or a value
                // beyond the int range is logged and gives 0.
                result = Integer.parseInt(value.trim());
            } catch (Exception e) {
                DebugConfig.e("toInteger", "value:", e);
            }
        }
        return result;
    }

    /**
     * Recursive dump of the instance fields; numbers, booleans and characters are printed as they
     * are, and an object that is already being dumped higher up is printed as "name[...]". A null
     * thisObj or a null field value throws NullPointerException, and that throw inside the field
     * loop is caught and logged.
     */
    public static String toString(Object thisObj) {
        String result;
        Class<?> rtClass = thisObj.getClass();
        if (rtClass == String.class || thisObj instanceof Number || thisObj instanceof Boolean
                || thisObj instanceof Character) {
            return String.valueOf(thisObj);
        }
        StringBuilder sb = new StringBuilder();
        if (rtClass.isArray()) {
            sb.append(rtClass.getComponentType()).append("[]{");
            for (int i = 0; i < Array.getLength(thisObj); i++) {
                if (i > 0) {
                    sb.append(",");
                }
                Object val = Array.get(thisObj, i);
                if (rtClass.getComponentType().isPrimitive()) {
                    sb.append(val);
                } else {
                    sb.append(toString(val));
                }
            }
            result = sb.append("}").toString();
        } else {
            sb.append(rtClass.getName());
            sb.append("[");
            // Only fields declared by the runtime class are listed, not inherited ones.
            Field[] fieldsThis = rtClass.getDeclaredFields();
            AccessibleObject.setAccessible(fieldsThis, true);
            Set<Object> dumping = DUMPING.get();
            // The object is added before its fields are visited and removed after them, so a cycle
            // stops here, while the same object reached later along another path is dumped in
            // full.
            if (!dumping.add(thisObj)) {
                return sb.append("...]").toString();
            }
            for (int j = 0; j < fieldsThis.length; j++) {
                if (Modifier.isStatic(fieldsThis[j].getModifiers())) {
                    continue;
                }
                // The name is written before the read, so a field whose read or nested dump fails
                // still appears, without "=value".
                sb.append(fieldsThis[j].getName());
                try {
                    Object value = fieldsThis[j].get(thisObj);
                    sb.append("=").append(toString(value));
                } catch (Exception e) {
                    DebugConfig.e(TAG, "toString exception", e);
                }
                if (j < fieldsThis.length - 1) {
                    sb.append("\r\n");
                }
            }
            dumping.remove(thisObj);
            result = sb.append("]").toString();
        }
        return result;
    }
}
