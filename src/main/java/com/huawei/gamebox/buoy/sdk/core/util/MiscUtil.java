/*
 * Collects unrelated helpers: intents that install an APK file or share text, and reflection
 * helpers that find the element type of a List or Map field or gather fields across a class
 * hierarchy. It also provides random values from SecureRandom and a check of response signatures.
 * verifySign strips the "rspKey" member from the JSON body and appends the salt. It then signs the
 * result with SignatureUtil, using the key held by SharedInfo, and compares the outcome with the
 * given sign.
 */
package com.huawei.gamebox.buoy.sdk.core.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.huawei.gamebox.buoy.sdk.service.SharedInfo;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;

public class MiscUtil {
    private static final String TAG = MiscUtil.class.getSimpleName();

    public static Intent createInstallIntent(String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK is needed when starting from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        intent.setAction(Intent.ACTION_VIEW);
        return intent;
    }

    /**
     * Map fields report their value type (argument 1) and List fields their element type (argument
     * 0), so Map<String, Integer> gives Integer.class; raw types and all other types give null.
     */
    public static Class getFieldElementType(Field field) {
        Class<?> fieldTypeClass = null;
        if (Map.class.isAssignableFrom(field.getType())) {
            fieldTypeClass = getGenericTypeArgument(field, 1);
        } else if (List.class.isAssignableFrom(field.getType())) {
            fieldTypeClass = getGenericTypeArgument(field, 0);
        }
        return fieldTypeClass;
    }

    private static Class getGenericTypeArgument(Field field, int index) {
        Type genType = field.getGenericType();
        if (genType instanceof ParameterizedType) {
            Type[] argsType = ((ParameterizedType) genType).getActualTypeArguments();
            if (argsType != null) {
                try {
                    if (argsType.length > index) {
                        if (argsType[index] instanceof Class) {
                            return (Class) argsType[index];
                        }
                        // A nested generic such as Map<String, Long> is not a Class, so its type
                        // name is cut before '<' and loaded, giving Map.class; a wildcard or type
                        // variable fails to load, and the logged exception leaves null.
                        String typeName = argsType[index].toString();
                        int clsIndex = typeName.indexOf("class ");
                        if (clsIndex < 0) {
                            clsIndex = 0;
                        }
                        int genericIndex = typeName.indexOf("<");
                        if (genericIndex < 0) {
                            genericIndex = typeName.length();
                        }
                        return Class.forName(typeName.substring(clsIndex, genericIndex));
                    }
                } catch (Exception e) {
                    DebugConfig.e(TAG, "getType exception", e);
                }
            }
        }
        return null;
    }

    public static String randomString() {
        SecureRandom rd = new SecureRandom();
        String cs = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuffer sb = new StringBuffer();
        // 20 characters drawn from 36 symbols give about 103 bits of randomness.
        for (int j = 0; j < 20; j++) {
            sb.append(cs.charAt(rd.nextInt(cs.length())));
        }
        return sb.toString();
    }

    public static void shareText(String txt, Context context) {
        if (context != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, txt);
            intent.putExtra(Intent.EXTRA_TEXT, txt);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        DebugConfig.e(TAG, "context is null! share failed!");
    }

    public static boolean verifySign(Context context, String salt, String responseBody, String sign) {
        if (salt == null) {
            return false;
        }
        // A null sign fails. Otherwise the first pattern below removes a ', "rspKey":"..."' member
        // that follows another member, and the second removes a '"rspKey":"...",' member that
        // precedes one, so {"a":1,"rspKey":"x"} becomes {"a":1}. A body whose only member is
        // rspKey, or whose rspKey value is empty, is left unchanged.
        if (sign != null) {
            // the "rspKey" entry is removed from the JSON before the signature is computed
            String bodyWithoutRspKey = responseBody.replaceAll("\\s*,\\s*\"rspKey\"\\s*:\\s*\"([^\"])+\"",
                    "").replaceAll("\"rspKey\"\\s*:\\s*\"([^\"])+\"\\s*,\\s*", "");
            String signKey = SharedInfo.getInstance(context).getSignSecretKey();
            if (signKey == null) {
                return false;
            }
            // The salt is appended after the stripped body before signing.
            String expectedSign = SignatureUtil.sign(bodyWithoutRspKey + salt, signKey);
            // A null expectedSign never equals a non-null sign, so a failed signing makes the check fail.
            if (sign.equals(expectedSign == null ? expectedSign : expectedSign.trim())) {
                return true;
            }
        }
        return false;
    }

    public static Field[] getAllFields(Class<?> clazz) {
        Field[] superFields = null;
        if (clazz.getSuperclass() != null) {
            superFields = getAllFields(clazz.getSuperclass());
        }
        // Recursion reaches the root class first, so fields are ordered from the topmost
        // superclass down to clazz; private and static fields are included.
        Field[] currentFields = clazz.getDeclaredFields();
        // When the superclasses contribute no fields, clazz's own array is returned without
        // copying.
        if (superFields == null || superFields.length <= 0) {
            return currentFields;
        }
        Field[] allFields = new Field[(currentFields.length + superFields.length)];
        System.arraycopy(superFields, 0, allFields, 0, superFields.length);
        System.arraycopy(currentFields, 0, allFields, superFields.length, currentFields.length);
        return allFields;
    }

    public static byte[] randomBytes() {
        SecureRandom rd = new SecureRandom();
        // 16 bytes is the AES block size, which is the IV length that AesUtil's ciphers accept.
        byte[] byteArray = new byte[16];
        rd.nextBytes(byteArray);
        return byteArray;
    }
}
