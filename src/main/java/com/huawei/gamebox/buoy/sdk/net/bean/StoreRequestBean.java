package com.huawei.gamebox.buoy.sdk.net.bean;

import android.content.Context;

import com.huawei.gamebox.buoy.sdk.core.util.Base64Util;
import com.huawei.gamebox.buoy.sdk.core.util.MiscUtil;
import com.huawei.gamebox.buoy.sdk.core.util.SignatureUtil;
import com.huawei.gamebox.buoy.sdk.core.util.StringUtil;
import com.huawei.gamebox.buoy.sdk.impl.BuoyOpenSDK;
import com.huawei.gamebox.buoy.sdk.service.SharedInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of every request. Each field whose name ends with '_' is a request parameter, sent under
 * its name without the '_' ("method_" goes out as "method"); the other fields stay local.
 */
public class StoreRequestBean {
    protected static final String TAG = StoreRequestBean.class.getSimpleName();

    /* 接口方法名 */
    public String method_;

    /* 服务器上的接口路径，拼在服务器地址之后 */
    public String storeApi = "gbApi";

    /* 会话ID，只用于日志 */
    public String sessionID;

    /* 随机串，服务器用它签名响应，由genBody生成 */
    public String salt_;

    /* 启动请求返回的客户端标识 */
    public String hcrId_;

    /* 启动请求返回的全局签名 */
    public String sign_;

    /* AES加密用的IV，Base64编码，由getIV生成 */
    public String iv_;

    /* 时间戳，由getTs生成 */
    protected String ts_;

    /* 是否用签名密钥给请求签名 */
    public boolean needSign = true;

    /**
     * hcrId_ and sign_ come from what the last startup reply stored.
     */
    public StoreRequestBean() {
        // Without an application context the bean is still made with hcrId_ and sign_ null, and
        // genBody then leaves both out of the body.
        Context context = BuoyOpenSDK.getIntance().applicationContext;
        if (context != null) {
            SharedInfo info = SharedInfo.getInstance(context);
            hcrId_ = info.getHcrId();
            sign_ = info.getSignIv();
        }
    }

    /**
     * @return the request timestamp in milliseconds, fixed on first call
     */
    public String getTs() {
        // Fixed once, so repeated genBody calls send and sign the same timestamp.
        if (ts_ == null) {
            ts_ = String.valueOf(System.currentTimeMillis());
        }
        return ts_;
    }

    /**
     * The IV is made on first call and sent as iv_, so the server can decrypt what the bean
     * encrypted with it.
     *
     * @return the bean's AES IV
     */
    public byte[] getIV() {
        if (iv_ == null) {
            // The IV is kept only in its Base64 form, the form sent as iv_; each call decodes that
            // text.
            iv_ = Base64Util.encode(MiscUtil.randomBytes());
        }
        return Base64Util.decode(iv_);
    }

    /**
     * @param cls class whose parameter fields are collected, its superclasses included
     * @return parameter name (without the trailing '_') to field; a subclass field hides a
     * superclass field of the same name
     */
    public Map<String, Field> getParam(Class<?> cls) {
        Map<String, Field> params = new HashMap<String, Field>();
        for (Field field : MiscUtil.getAllFields(cls)) {
            String name = field.getName();
            if (Modifier.isStatic(field.getModifiers()) || !name.endsWith("_")) {
                continue;
            }
            field.setAccessible(true);
            // put overwrites, so when two fields give the same name, the one getAllFields returns
            // later wins.
            params.put(name.substring(0, name.length() - 1), field);
        }
        return params;
    }

    /**
     * @return the field's value in this bean as text, or null when it is null
     */
    public String getValue(Field field) throws IllegalArgumentException, IllegalAccessException {
        Object value = field.get(this);
        return value == null ? null : String.valueOf(value);
    }

    /**
     * Builds the POST body: the non-null parameters sorted by name as URL-encoded
     * "name=value&...", followed by "&nsp_key=" and the signature of that text when needSign is
     * set.
     */
    public String genBody(Context context) throws IllegalArgumentException, IllegalAccessException {
        // salt_, ts_ and iv_ are set before the fields are read, so they are part of both the body
        // and the signed text.
        if (salt_ == null) {
            salt_ = MiscUtil.randomString();
        }
        getTs();
        // Every request carries an IV, so the server can encrypt its reply's secrets with it.
        getIV();
        Map<String, Field> params = getParam(getClass());
        String[] keys = params.keySet().toArray(new String[params.size()]);
        // Sorted so the signed text has one fixed order, for example "hcrId", "iv", "method",
        // "salt", "sign", "ts".
        Arrays.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            String value = getValue(params.get(key));
            // Null parameters are left out entirely rather than sent empty.
            if (value != null) {
                if (sb.length() > 0) {
                    sb.append("&");
                }
                // Values are URL-encoded before signing, so the signature covers the encoded text,
                // not the raw values.
                sb.append(key).append("=").append(StringUtil.encode2utf8(value));
            }
        }
        String body = sb.toString();
        if (needSign) {
            String nspKey = getNspKey(method_, body, context);
            // When signing gives no result, the body goes out without nsp_key.
            if (nspKey != null) {
                body = body + "&nsp_key=" + nspKey;
            }
        }
        return body;
    }

    /**
     * @return the URL-encoded signature of sourceData with the method's key, or null
     */
    protected String getNspKey(String method, String sourceData, Context context) {
        String keyValue = SignatureUtil.sign(sourceData, getAppKey(method, context));
        // The signature is appended to a URL-encoded body, so it is trimmed and encoded the same
        // way.
        return keyValue == null ? null : StringUtil.encode2utf8(keyValue.trim());
    }

    /**
     * Every method is signed with the client's sign secret, the key whose encrypted form the
     * startup request hands to the server.
     */
    protected String getAppKey(String method, Context context) {
        return SharedInfo.getInstance(context).getSignSecretKey();
    }

    @Override
    public String toString() {
        // salt_ and ts_ show null until genBody or getTs has run; sign_, iv_ and the body are not
        // included.
        return getClass().getSimpleName() + ":method_=" + method_ + ",storeApi=" + storeApi + ",sessionID="
                + sessionID + ",hcrId_=" + hcrId_ + ",salt_=" + salt_ + ",ts_=" + ts_;
    }
}
