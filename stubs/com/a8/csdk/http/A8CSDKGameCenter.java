/*
 * Stand-in for the maker's game-event reporter, which is not served: it logs each event and its
 * JSON under the tag "A8CSDKGameCenter".
 */
package com.a8.csdk.http;

import android.util.Log;

public class A8CSDKGameCenter {
	private static final A8CSDKGameCenter INSTANCE = new A8CSDKGameCenter();

	public static A8CSDKGameCenter getInstance() {
		return INSTANCE;
	}

	private void report(String event, String json) {
		Log.i("A8CSDKGameCenter", event + " " + json);
	}

	public void onLogin(String json) {
		report("onLogin", json);
	}

	public void onRegister(String json) {
		report("onRegister", json);
	}

	public void onCreateRole(String json) {
		report("onCreateRole", json);
	}

	public void onEnterGame(String json) {
		report("onEnterGame", json);
	}

	public void onLevelUp(String json) {
		report("onLevelUp", json);
	}

	public void onCustomEvent(String json) {
		report("onCustomEvent", json);
	}

	public void onExit() {
		report("onExit", "");
	}
}
