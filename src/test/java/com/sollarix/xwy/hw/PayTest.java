/*
 * Robolectric tests of sign-in and payment through MainActivity, with StandInServer answering the
 * SDK's HTTP calls and BillingActivity standing in for the purchase screen. signIn waits for SDK
 * init, fills the login dialog and waits for the sign-in event. buy plays the billing round trip
 * by hand: it takes the request the game started for a result, runs BillingActivity on that
 * intent, and feeds its result code back to onActivityResult.
 */
package com.sollarix.xwy.hw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.BillingActivity;
import com.sollarix.sdk.PayConfig;
import com.sollarix.sdk.activity.GuestBindActivity;
import com.sollarix.sdk.activity.LoginDialogActivity;
import com.sollarix.sdk.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

public class PayTest extends GameHost {

	/**
	 * login(0) opens nothing until init is done, so this waits for INISDK first, then uses a fixed
	 * password with the given button and account.
	 */
	private void signIn(String button, String account) {
		waitFor(() -> PayConfig.INISDK);
		game.login(0);
		press(started(LoginDialogActivity.class), button, "a8_account", account, "a8_password", "secret");
		waitForUnityEvent(1, 1);
	}

	/** Does Android's part: runs the billing screen that the pay center asked for and hands its answer back. */
	private Intent buy(Intent answer) {
		ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
		// every start is listed, with -1 when no result is asked for
		waitFor(() -> (started[0] = shadowOf(game).getNextStartedActivityForResult()) != null && started[0].requestCode >= 0);
		ShadowActivity.IntentForResult request = started[0];
		Activity billing = Robolectric.buildActivity(BillingActivity.class, request.intent).create().get();
		Intent billingAnswer = shadowOf(billing).getResultIntent();
		// A test may pass another purchase's answer; it goes with this run's result code, so an
		// earlier purchase can be replayed against a new order.
		shadowOf(game).callOnActivityResult(request.requestCode, shadowOf(billing).getResultCode(),
				answer == null ? billingAnswer : answer);
		return billingAnswer;
	}

	@Test
	public void initLetsLoginOpenTheDialog() {
		waitFor(() -> PayConfig.INISDK);
		game.login(0);
		started(LoginDialogActivity.class);
	}

	@Test
	public void initWithThePayServerDownLeavesLoginIdle() throws Exception {
		close();
		// INISDK is static and the earlier launch may have set it; clearing it makes the
		// relaunch's init outcome the one that is seen.
		PayConfig.INISDK = false;
		StandInServer.stop();
		try {
			controller = Robolectric.buildActivity(MainActivity.class).setup();
			game = controller.get();
			waitFor(() -> logged("GameAdventure", "A8SDK Init：code=1") == 1);
		} finally {
			// Restarting in finally keeps the server up for later tests, even if the wait fails.
			StandInServer.start();
		}
		game.login(0);
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void payNeedsASignedInBoundUser() {
		game.pay("o1", "6", "", "");
		assertEquals(Util.getString(game, "a8_not_signed"), ShadowToast.getTextOfLatestToast());

		// A guest signs in unbound, so pay opens the bind screen rather than billing.
		signIn("a8_guest", "");
		game.pay("o1", "6", "", "");
		started(GuestBindActivity.class);
	}

	@Test
	public void payIsCancelledPaidOrRefusedForAnotherOrder() {
		signIn("a8_register", "fay");
		game.pay("o1", "6", "", "");
		// BillingActivity answers a cancel by default, so order o1 ends unpaid.
		buy(null);
		waitForUnityEvent(3, 1);

		BillingActivity.setPaying(true);
		game.pay("o2", "6", "", "");
		Intent purchase = buy(null);
		waitForUnityEvent(5, 1);

		game.pay("o3", "6", "", "");
		// o3 gets o2's kept purchase, with an OK result code but data for another order.
		buy(purchase);
		waitForUnityEvent(6, 1);
	}
}
