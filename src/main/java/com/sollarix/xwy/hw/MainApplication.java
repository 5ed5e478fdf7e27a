/*
 * Forwards the application's attach, create and configuration-change callbacks to
 * A8ApplicationListener, each after the framework's own handling.
 */
package com.sollarix.xwy.hw;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.sollarix.sdk.A8ApplicationListener;

public class MainApplication extends Application {

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Android calls this before onCreate, so the listener gets the base context first.
		A8ApplicationListener.onCsdkAppAttachBaseContext(base);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		A8ApplicationListener.onCsdkAppCreate(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		A8ApplicationListener.onCsdkAppConfigurationChanged(newConfig);
	}
}
