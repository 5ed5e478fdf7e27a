/*
 * Stand-in for Google Sign-In, a sign-in service that is not rebuilt: signing out is logged
 * under the tag "GoogleSignIn" and answers at once.
 */
package com.google.android.gms.auth.api;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public final class Auth {
	public static final Object GOOGLE_SIGN_IN_API = "Auth.GOOGLE_SIGN_IN_API";
	public static final SignInApi GoogleSignInApi = new SignInApi();

	public static final class SignInApi {
		public PendingStatus signOut(GoogleApiClient client) {
			Log.i("GoogleSignIn", "signOut");
			return new PendingStatus();
		}
	}

	public static final class PendingStatus {
		public void setResultCallback(ResultCallback<Status> callback) {
			// Calls back at once with an empty Status, unlike Google's, whose Status carries a
			// code.
			callback.onResult(new Status());
		}
	}
}
