/*
 * Base class for the tests. Each test gets a freshly launched MainActivity after the static flags
 * that outlive a test are reset. Helpers step the main looper while waiting, count log lines, take
 * the next started screen and press its buttons. Screens and fields are found by resource name,
 * the same way the SDK finds them.
 */
package com.sollarix.xwy.hw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.android.vending.billing.BillingActivity;
import com.sollarix.sdk.A8SDK;
import com.sollarix.sdk.PayConfig;
import com.sollarix.sdk.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.function.BooleanSupplier;

import server.StandInServer;

/**
 * Does the host's part: Android launches MainActivity and the test plays the game's calls, with
 * the stand-in servers running.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHost {
	protected ActivityController<MainActivity> controller;
	protected MainActivity game;

	@Before
	public void launch() throws Exception {
		StandInServer.start(); // here, not in @BeforeClass: https needs the providers that Robolectric sets up per test
		// Static flags survive between tests in one process, so they are cleared before each
		// launch. Otherwise INISDK, for example, would let sdkReady pass before init answers.
		MainActivity.mCopyFinished = false;
		PayConfig.INISDK = false;
		A8SDK.isBinding = false;
		BillingActivity.setPaying(false);
		// setup takes the activity through create, start and resume, as Android would.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		game = controller.get();
	}

	@After
	public void close() {
		waitFor(() -> MainActivity.mCopyFinished); // the copy thread outlives the test otherwise
		controller.destroy();
	}

	protected static void waitFor(BooleanSupplier done) {
		boolean finished = done.getAsBoolean();
		// Waits at most 400 rounds of 25 ms, about 10 seconds, before the assertion fails. Each
		// round runs the tasks queued on the main looper, so callbacks posted there are delivered.
		for (int i = 0; i < 400 && !finished; i++) {
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
			finished = done.getAsBoolean();
		}
		assertTrue("timed out", finished);
	}

	/** How many log lines under tag hold text. */
	protected static long logged(String tag, String text) {
		return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.contains(text)).count();
	}

	protected static void waitForUnityEvent(int event, long count) {
		// Matches the exact count, so an extra event keeps it below or above the count and it
		// times out.
		waitFor(() -> logged("Unity", "GameApp.OnSdkEvent(" + event + ")") == count);
	}

	protected <T extends Activity> T started(Class<T> type) {
		Intent intent = shadowOf(game).getNextStartedActivity();
		// Fails at once if the next started screen is another class; it throws if no screen was
		// started.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Fills the screen's fields, given as id, text pairs, and presses the button. */
	protected static void press(Activity screen, String button, String... fields) {
		for (int i = 0; i < fields.length; i += 2) {
			((EditText) screen.findViewById(Util.getResId(screen, fields[i], "id"))).setText(fields[i + 1]);
		}
		screen.findViewById(Util.getResId(screen, button, "id")).performClick();
	}
}
