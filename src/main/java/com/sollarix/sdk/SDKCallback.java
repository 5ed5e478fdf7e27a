/*
 * Implemented by the host. onInitResult gets 0 for success and 1 for failure, and onPayResult gets
 * 0 with the order id on success.
 */
package com.sollarix.sdk;

/**
 * The host's answers from the SDK: init, login, logout, bind and pay results.
 */
public interface SDKCallback {
	void onInitResult(int result, String desc);

	void onLoginSuccess(String uid, String token, String uName);

	void onCancel();

	void onLogoutSuccess();

	void onPayResult(int result, String desc);

	void onBindSuccess(int thirdType);
}
