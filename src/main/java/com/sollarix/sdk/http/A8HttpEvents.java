/*
 * Every call becomes a POST of key-value pairs on one shared request queue. The answer is parsed
 * as JSON, and its code decides which listener method runs. User calls go through userPost, which
 * puts the flag first and picks the debug or release user URL from A8ApplicationListener.DEBUG.
 * The flag also serves as the request's what.
 */
package com.sollarix.sdk.http;

import android.content.Context;

import com.sollarix.sdk.A8ApplicationListener;
import com.sollarix.sdk.UserConfig;
import com.sollarix.sdk.util.Util;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.OnResponseListener;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.RequestQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's calls to its servers. Each answers one HttpReqListener: onSuccess when the server's
 * code is 0; otherwise the user is shown the server's message, or a8_net_error, and onFailure
 * follows.
 */
public class A8HttpEvents {
	/**
	 * Created by the first post and shared by all instances. Each instance carries only the
	 * context used for toasts.
	 */
	private static RequestQueue mQueue;
	private final Context mContext;

	public A8HttpEvents(Context context) {
		this.mContext = context;
	}

	public void register(String uName, String pwd, HttpReqListener listener) {
		userPost(UserConfig.FLAG_REGISTER, listener, "uName", uName, "pwd", pwd);
	}

	public void login(String uName, String pwd, HttpReqListener listener) {
		userPost(UserConfig.FLAG_LOGIN, listener, "uName", uName, "pwd", pwd);
	}

	public void tryPlay(HttpReqListener listener) {
		userPost(UserConfig.FLAG_TRY_PLAY, listener);
	}

	public void bindAccount(String uid, String token, String email, String pwd, HttpReqListener listener) {
		userPost(UserConfig.FLAG_BIND_ACCOUNT, listener, "uid", uid, "token", token, "email", email, "pwd", pwd);
	}

	public void logout(String uid, String token, HttpReqListener listener) {
		userPost(UserConfig.FLAG_LOGOUT, listener, "uid", uid, "token", token);
	}

	private void userPost(int flag, HttpReqListener listener, String... params) {
		// Trace: login("ann", "secret") gives flag, the FLAG_LOGIN value as text, uName, ann, pwd,
		// secret.
		String[] withFlag = new String[params.length + 2];
		withFlag[0] = "flag";
		withFlag[1] = String.valueOf(flag);
		System.arraycopy(params, 0, withFlag, 2, params.length);
		post(A8ApplicationListener.DEBUG ? UserConfig.USER_DEBUG_URL : UserConfig.USER_URL, flag, listener, withFlag);
	}

	/**
	 * Posts the key, value pairs in params to url; what tells the request apart in the log.
	 */
	public void post(String url, int what, final HttpReqListener listener, String... params) {
		if (mQueue == null) {
			mQueue = NoHttp.newRequestQueue();
		}
		Request request = NoHttp.createStringRequest(url, RequestMethod.POST);
		// params must hold an even count of entries; with an odd count, params[i + 1] throws for
		// the last key.
		for (int i = 0; i < params.length; i += 2) {
			request.add(params[i], params[i + 1]);
		}
		mQueue.add(what, request, new OnResponseListener() {
			@Override
			public void onSucceed(int what, String response) {
				try {
					JSONObject json = new JSONObject(response);
					// A missing or non-integer code throws, and is handled the same as unreadable
					// text.
					if (json.getInt("code") == 0) {
						listener.onSuccess(response);
						return;
					}
					// optString gives an empty string when msg is absent, so the toast can be
					// blank.
					Util.showToast(mContext, json.optString("msg"));
				} catch (JSONException e) {
					Util.showToast(mContext, Util.getString(mContext, "a8_net_error"));
				}
				// Reached both for a refused code and for unreadable text, after the toast.
				listener.onFailure();
			}

			@Override
			public void onFailed(int what, Exception exception) {
				Util.showToast(mContext, Util.getString(mContext, "a8_net_error"));
				listener.onFailure();
			}
		});
	}
}
