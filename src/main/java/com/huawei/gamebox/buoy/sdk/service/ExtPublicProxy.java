/*
 * Builds an Intent for the "com.huawei.appmarket.ext.public" action, aimed at one fixed package
 * and carrying a JSON openStr that is picked by the open type and has its $${...} placeholders
 * filled in. createIntent calls createOpenStr, which calls getWapUrl for the web view type, and
 * send starts that Intent as an activity. Only the three-argument constructor sets a context and a
 * tabId, so send does nothing on objects built by the other two constructors, and the web view
 * type yields an empty openStr there. The openStr constructor matters only for the earn-point
 * type.
 */
package com.huawei.gamebox.buoy.sdk.service;

import android.content.Context;
import android.content.Intent;

import com.huawei.gamebox.buoy.sdk.core.util.StringUtil;
import com.huawei.gamebox.buoy.sdk.core.util.AesUtil;
import com.huawei.gamebox.buoy.sdk.core.util.AppUtils;
import com.huawei.gamebox.buoy.sdk.core.util.Base64Util;
import com.huawei.gamebox.buoy.sdk.core.util.MiscUtil;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

public class ExtPublicProxy
{
    private static final String OPEN_INTERFACE_NAME = "com.huawei.appmarket.ext.public";

	private static final String OPEN_BUOY_MY_OPERSTR = "{\"openId\":\"21\"}";

	private static final String OPEN_BUOY_INFOR_OPERSTR = "{\"openId\":\"31\",\"params\":[{\"name\":\"tabId\",\"type\":\"String\",\"value\":\"$${TAB_ID}\"}]}";

	/**
	 * Fixed tab put into the news template; mTabId is not used for this type.
	 */
	private static final String INFOR_TAB_ID = "customColumn.socialnewscenter";

	// OPEN_TYPE_EARNPOINT 的 openStr
	private static final String OPEN_BUOY_EARNPOINT_OPERSTR = "{\"openId\":\"9\",\"params\":[{\"name\":\"flag\",\"type\":\"String\",\"value\":\"gameBoxSDK\"},{\"name\":\"userId\",\"type\":\"String\",\"value\":\"$${USER_ID}\"}]}";

	private static final String OPEN_BUOY_WAP_OPERSTR = "{\"openId\":\"30\",\"params\":[{\"name\":\"url\",\"type\":\"encryptedString\",\"value\":\"$${URL}\"},{\"name\":\"userId\",\"type\":\"encryptedString\",\"value\":\"$${USER_ID}\"},{\"name\":\"hcrId\",\"type\":\"String\",\"value\":\"$${HCRID}\"},{\"name\":\"iv\",\"type\":\"String\",\"value\":\"$${IV}\"},{\"name\":\"packageName\",\"type\":\"String\",\"value\":\"$${PACKAGE_NAME}\"},{\"name\":\"WebViewFlowType\",\"type\":\"int\",\"value\":\"4\"}]}";

	private Context mContext;
	
	private String mOpenStr;
	
	private String mTabId;
	
	private EXT_PUBLIC_OPEN_TYPE mOpenType;
	
	private static final String TAG = ExtPublicProxy.class.getSimpleName();
	
	/**
	 * 第三方扩展
	 * @param context
	 * @param openType
	 * @param tabId 网页的tabId
	 */
	public ExtPublicProxy(Context context,EXT_PUBLIC_OPEN_TYPE openType,String tabId)
	{
		this.mTabId = tabId;
		
		this.mContext = context;
		
		this.mOpenType = openType;
		
		this.mOpenStr = null;
	}
	
	/**
	 * 第三方扩展
	 */
	public ExtPublicProxy(EXT_PUBLIC_OPEN_TYPE openType)
	{
		this.mTabId = null;
		
		this.mContext = null;
		
		this.mOpenType = openType;
		
		this.mOpenStr = null;
	}
	
	/**
	 * 第三方扩展
	 * @param openType 打开的类型
	 * @param openStr
	 */
	public ExtPublicProxy(EXT_PUBLIC_OPEN_TYPE openType,String openStr)
	{
		this.mTabId = null;
		
		this.mContext = null;
		
		this.mOpenType = openType;
		
		this.mOpenStr = openStr;
	}
	/**
	 * 根据参数获取openStr
	 * @return
	 */
	private String createOpenStr()
	{
		// Stays empty for a null type, or when the web view type lacks a tabId or a context.
		String openStrGet = "";
		if(this.mOpenType == EXT_PUBLIC_OPEN_TYPE.OPEN_TYPE_MY)
		{
			openStrGet = OPEN_BUOY_MY_OPERSTR;
		}
		else if(this.mOpenType == EXT_PUBLIC_OPEN_TYPE.OPEN_TYPE_INFOR)
		{
			openStrGet = OPEN_BUOY_INFOR_OPERSTR;
			openStrGet = openStrGet.replace("$${TAB_ID}", INFOR_TAB_ID);
		}
		else if (this.mOpenType == EXT_PUBLIC_OPEN_TYPE.OPEN_TYPE_EARNPOINT)
		{
			if (null == this.mOpenStr)
			{
				openStrGet = OPEN_BUOY_EARNPOINT_OPERSTR;
			}
			else
			{
				// A caller's openStr replaces the built-in template but still gets its $${USER_ID}
				// filled; a string without that placeholder passes through unchanged.
				openStrGet = this.mOpenStr;
			}
			openStrGet = openStrGet.replace("$${USER_ID}",
					AccessTokenHelper.getUserId());
		}
		else if (this.mOpenType == EXT_PUBLIC_OPEN_TYPE.OPEN_TYPE_WEBVIEW)
		{
			if (this.mTabId != null && this.mContext != null)
			{
				openStrGet = OPEN_BUOY_WAP_OPERSTR;
				SharedInfo info = SharedInfo.getInstance(this.mContext);
				// One random IV, Base64-encoded, is decoded for both AES calls and also placed in
				// the iv param, so url and userId are encrypted with the same IV and the same key,
				// the secret encrypt key from SharedInfo as UTF-8 bytes.
				String ivLocal = Base64Util.encode(MiscUtil.randomBytes());
				try
				{
					String localUrl = this.getWapUrl(this.mTabId);
					openStrGet = OPEN_BUOY_WAP_OPERSTR;
					String localUrlSecret = AesUtil.encryptAes(localUrl, info
							.getSecretEncryptKey().getBytes("UTF-8"),
							Base64Util.decode(ivLocal));
					openStrGet = openStrGet.replace("$${URL}", localUrlSecret);
					String userIdTemp = AesUtil
							.encryptAes(AccessTokenHelper.getUserId(),
									info.getSecretEncryptKey().getBytes(
											"UTF-8"), Base64Util
											.decode(ivLocal));
					openStrGet = openStrGet
							.replace("$${USER_ID}", userIdTemp);
					// hcrId and the package name go in as plain text, matching their "String" type
					// in the template.
					openStrGet = openStrGet.replace("$${HCRID}",
							info.getHcrId());
					openStrGet = openStrGet.replace("$${IV}", ivLocal);
					openStrGet = openStrGet.replace("$${PACKAGE_NAME}",
							this.mContext.getPackageName());
				}
				catch (Exception e)
				{
					// A string with placeholders left unreplaced is not sent: empty, as for a
					// missing tabId.
					DebugConfig.e(TAG,"openWebView aesBaseEncrypt exception.", e);
					openStrGet = "";
				}
			}
			
		}
		
		return openStrGet;		
	}
	
	/**
	 * 获取地址
	 * @param tabIdTemp
	 * @return
	 */
	private String getWapUrl(String tabIdTemp)
	{
		WebViewService webViewService = new WebViewService(this.mContext);
		String tabId = tabIdTemp;
		// For example, a tabId that StringUtil.isNull accepts becomes "", and "html|news" becomes
		// "news" once its first five characters are dropped.
		if (StringUtil.isNull(tabId))
		{
			tabId = "";
		}
		else if (tabId.indexOf("html|") != -1)
		{
			tabId = tabId.substring(5);
		}
		
		String params = "";
		try
		{
			// If buildUrl fails, params stays empty and the URL is only the base URL for the tab.
			params = webViewService.buildUrl(tabId);
		}
		catch (Exception e)
		{			
			DebugConfig.e(TAG,"createUrlParams exception.", e);
		}
		String url = AppUtils.getBaseUrl(tabId) + params;
		return url;
	}
	/**
	 * 
	 * @title 生成intent
	 * @return Intent
	 */
	public Intent createIntent()
	{
		Intent intent = new Intent(OPEN_INTERFACE_NAME);
		intent.setPackage("com.huawei.gamebox");
		intent.putExtra("thirdId", "THIRD_ID_PLACEHOLDER");
		// The openStr may be empty; the Intent is still built with it.
		String openStr = this.createOpenStr();
		intent.putExtra("openStr", openStr);
		
		return intent;
	}
	
	/**
	 * 
	 * @title 发送打开
	 */
	public void send()
	{
		// Without a context no activity can be started, so the call returns quietly; createIntent
		// still works on such an object.
		if(null == mContext)
		{
			return ;
		}
		
		Intent intent = this.createIntent();
		this.mContext.startActivity(intent);
	}

	/**
	 * ExtPublicProxy打开的页面类型
	 */
	public enum EXT_PUBLIC_OPEN_TYPE
	{
		/** 我的 */
		OPEN_TYPE_MY,
		/** 资讯 */
		OPEN_TYPE_INFOR,
		/** 赚积分 */
		OPEN_TYPE_EARNPOINT,
		/** 网页 */
		OPEN_TYPE_WEBVIEW
	}
}
