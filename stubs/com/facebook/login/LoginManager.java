/*
 * Stand-in for Facebook Login, a sign-in service that is not rebuilt: logOut is logged under
 * the tag "Facebook".
 */
package com.facebook.login;

import android.util.Log;

public class LoginManager {
	private static final LoginManager INSTANCE = new LoginManager();

	public static LoginManager getInstance() {
		return INSTANCE;
	}

	public void logOut() {
		// Only logs, unlike Facebook's logOut, which clears the current access token.
		Log.i("Facebook", "logOut");
	}
}
