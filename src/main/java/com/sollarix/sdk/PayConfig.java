/*
 * Shared static payment settings: endpoint URLs, request codes for the payment calls, the INISDK
 * flag that gates login, device and session fields, and a reflection helper that reads a bean
 * property through its getter.
 */
package com.sollarix.sdk;

import android.annotation.SuppressLint;

import java.lang.reflect.Method;

@SuppressLint("DefaultLocale")
public class PayConfig {

	public static final String SAVE_PAYINFO_URL = "https://api.example/sdk/pay/saveorder.do";
	public static final String GP_VERIFY_PURCHASE_URL = "https://api.example/sdk/pay/google/notify.do";
	public static final String GET_PAYLIST_URL = "https://api.example/sdk/pay/getpaylist.do";
    public static final String GET_PAYCONFIG_URL = "https://api.example/sdk/pay/initconfig.do";
 
	public static final int GET_PAYCONFIG_WHAT = 30;
	public static final int GET_PAYLIST_WHAT = 31;
	public static final int SAVE_PAYINFO_WHAT = 32;
	public static final int GP_ORDER_SELECT_WHAT = 33;
	
	/**
	 * Read by A8SDK.A8Login, which opens the login dialog only once this is true.
	 */
	public static boolean INISDK = false;

	public static final String PREFS_NAME = "appstat";

	public static final int MODE = 0;

	public static String DEVICEID = "";
	public static String AKEY = "";
	public static String ACHANNEL = "";
	public static String SESSIONID = "";
	public static String DEVICEMODEL = "unknown";
	public static String SYSRELEASE = "unknown";
	public static String VERSION = "Android1.0.4";

	/**
	 * Builds the getter name by upper-casing the first letter, so "uid" becomes getUid, then
	 * invokes it; any failure, including a missing getter or an empty name, is printed and null is
	 * returned.
	 */
	public static Object getFieldValueByName(Object obj, String propertyName) {
		Object value = null;
		try {
			String firstLetter = propertyName.substring(0, 1).toUpperCase();
			String getter = "get" + firstLetter + propertyName.substring(1);
			Method method = obj.getClass().getMethod(getter);
			value = method.invoke(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	
}
