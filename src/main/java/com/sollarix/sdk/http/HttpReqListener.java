/*
 * Implemented per request. A8HttpEvents.post calls exactly one of the two methods for each answer.
 */
package com.sollarix.sdk.http;

/**
 * onSuccess gets the server's answer when its code is 0; onFailure follows a refusal or a
 * network error, which the user has already been told of.
 */
public interface HttpReqListener {
	void onSuccess(String responseString);

	void onFailure();
}
