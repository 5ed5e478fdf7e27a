/*
 * Replacement for the NoHttp HTTP client, which no registry serves: only the members this
 * project calls. String requests go over HttpURLConnection on a worker thread and are answered
 * on the main thread.
 */
package com.yolanda.nohttp;

import android.app.Application;
import android.os.Handler;

public class NoHttp {
	static Handler sMainHandler;

	public static void init(Application application) {
		sMainHandler = new Handler(application.getMainLooper());
	}

	public static RequestQueue newRequestQueue() {
		return new RequestQueue();
	}

	public static Request createStringRequest(String url, RequestMethod method) {
		return new Request(url, method);
	}
}
