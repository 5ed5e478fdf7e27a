/*
 * Part of the NoHttp replacement (see NoHttp): its request log.
 */
package com.yolanda.nohttp;

import android.util.Log;

public class Logger {
	private static boolean sDebug;
	private static String sTag = "NoHttp";

	public static void setDebug(boolean debug) {
		sDebug = debug;
	}

	public static void setTag(String tag) {
		sTag = tag;
	}

	static void d(String message) {
		if (sDebug) {
			Log.d(sTag, message);
		}
	}
}
