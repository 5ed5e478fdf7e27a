/*
 * Part of the NoHttp replacement (see NoHttp): a request's answer, on the main thread.
 */
package com.yolanda.nohttp;

public interface OnResponseListener {
	void onSucceed(int what, String response);

	void onFailed(int what, Exception exception);
}
