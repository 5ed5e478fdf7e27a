/*
 * Runs the game's start sequence once and prints what it returns: SDK init and the version checks,
 * the wait for the update check and the pay config, entering the game, and a guest sign-in. It
 * then prints every message logged under the Unity tag.
 */
package com.sollarix.xwy.hw;

import com.sollarix.sdk.PayConfig;
import com.sollarix.sdk.activity.LoginDialogActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command (mvn test -Dtest=GameExample), kept out of the plain test run: Android
 * launches MainActivity, the game makes its first calls and a guest signs in; it prints what the
 * game receives.
 */
public class GameExample extends GameHost {

	@Test
	public void start() {
		game.initSDK();
		System.out.println("isSDKFinished: " + game.isSDKFinished() + ", checkVersion: " + game.checkVersion());
		waitFor(() -> game.checkUpdate() && PayConfig.INISDK);
		game.enterUnity();
		game.login(0);
		press(started(LoginDialogActivity.class), "a8_guest");
		waitForUnityEvent(1, 1);
		System.out.println("signed in: " + game.getUserName() + " (uid " + game.getUserId_2() + ")");
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			System.out.println("game received: " + item.msg);
		}
	}
}
