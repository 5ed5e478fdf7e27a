/*
 * Application lifecycle hooks for the host app: on create, NoHttp is initialized with debug
 * logging under the tag NoHttp; the other two hooks do nothing.
 */
package com.sollarix.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.sollarix.sdk.util.Util;
import com.yolanda.nohttp.Logger;
import com.yolanda.nohttp.NoHttp;

public class A8ApplicationListener {
	public static boolean DEBUG = false;
	//use in onCreate of application
	public static void onCsdkAppCreate(Application app) {
		NoHttp.init(app);
		Logger.setDebug(true); // 开启NoHttp调试模式。
		Logger.setTag("NoHttp"); // 设置NoHttp打印Log的TAG。
		// DEBUG becomes true only when the meta-data value named DEBUG is exactly "true";
		// otherwise it keeps its previous value.
		if((!"".equals(Util.getApplicationData(app.getApplicationContext(), "DEBUG"))) &&
			"true".equals(Util.getApplicationData(app.getApplicationContext(), "DEBUG"))) {
			DEBUG = true;
		}
	}
	public static void onCsdkAppAttachBaseContext(Context base) {

	}
	public static void onCsdkAppConfigurationChanged(Configuration newConfig) {

	}
}
