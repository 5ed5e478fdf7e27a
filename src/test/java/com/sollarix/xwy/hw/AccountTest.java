/*
 * Runs the account flows end to end through the game's calls and the SDK's screens: register then
 * login, refused and empty input, guest bind, logout, and logout of a type-2 user. Each test
 * starts from GameHost's fresh launch and waits for the pay config to load. It then checks what
 * the game received in the Unity log, what the database holds and the latest toast.
 */
package com.sollarix.xwy.hw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sollarix.sdk.PayConfig;
import com.sollarix.sdk.activity.GuestBindActivity;
import com.sollarix.sdk.activity.LoginDialogActivity;
import com.sollarix.sdk.db.DBUtil;
import com.sollarix.sdk.model.UserTO;
import com.sollarix.sdk.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends GameHost {

	@Before
	public void sdkReady() {
		// Waiting here makes every test start after init's pay config answer has set INISDK.
		waitFor(() -> PayConfig.INISDK);
	}

	private LoginDialogActivity loginDialog(String button, String account, String password) {
		game.login(0);
		LoginDialogActivity dialog = started(LoginDialogActivity.class);
		press(dialog, button, "a8_account", account, "a8_password", password);
		return dialog;
	}

	@Test
	public void registerThenLoginSignsIn() {
		LoginDialogActivity dialog = loginDialog("a8_register", "ann", "secret");
		waitForUnityEvent(1, 1);
		assertTrue(dialog.isFinishing());
		String uid = game.getUserId_2();
		String token = game.getToken();
		assertEquals("ann", game.getUserName());
		assertEquals(1, logged("A8CSDKGameCenter", "onLogin {\"uid\":\"" + uid + "\",\"uname\":\"ann\""));

		loginDialog("a8_login", "ann", "secret");
		// Counts are totals since launch, so the second sign-in waits for two login events.
		waitForUnityEvent(1, 2);
		assertEquals(uid, game.getUserId_2());
		// The uid stays the same while the token changes, and the stored user must hold the newest
		// token.
		assertNotEquals(token, game.getToken());
		assertEquals(game.getToken(), Util.getUserTO(game).getToken());
	}

	@Test
	public void wrongPasswordOrEmptyFieldLeavesTheUserSignedOut() {
		loginDialog("a8_register", "bea", "secret");
		waitForUnityEvent(1, 1);
		// Clearing the stored user lets the null check below show that the refused login saved
		// nothing.
		Util.cleanUserTO(game);

		LoginDialogActivity dialog = loginDialog("a8_login", "bea", "wrong");
		waitFor(() -> "wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
		// An empty account with a password is caught before any request is sent.
		press(dialog, "a8_login", "a8_account", "", "a8_password", "secret");
		assertEquals(Util.getString(game, "a8_input_empty"), ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isFinishing());
		assertNull(Util.getUserTO(game));
		// Only the register produced a login event.
		assertEquals(1, logged("Unity", "OnSdkEvent(1)"));
	}

	@Test
	public void guestBindsOnceThenIsBound() {
		loginDialog("a8_guest", "", "");
		waitForUnityEvent(1, 1);
		assertTrue(Util.getUserTO(game).isFast());

		// Command 1009 opens the bind screen for a guest. After binding, the same command only
		// shows a8_guest_isbound.
		game.sdkCommand(1009, "");
		GuestBindActivity bind = started(GuestBindActivity.class);
		press(bind, "a8_bind", "a8_email", "cat@example.org", "a8_password", "secret");
		waitForUnityEvent(9, 1);
		// After binding, the account type is 1 and the stored user is no longer a fast guest.
		assertEquals(1, game.getAccountType());
		assertFalse(Util.getUserTO(game).isFast());

		game.sdkCommand(1009, "");
		assertEquals(Util.getString(game, "a8_guest_isbound"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logoutSignsOutOnceSignedIn() {
		loginDialog("a8_register", "dan", "secret");
		waitForUnityEvent(1, 1);
		game.logout();
		waitForUnityEvent(4, 1);
		assertFalse(game.isLogin());
		assertNull(Util.getUserTO(game));
		assertEquals(Util.getString(game, "a8_logout_succ"), ShadowToast.getTextOfLatestToast());

		game.logout();
		assertEquals(Util.getString(game, "a8_not_signed"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void facebookUserLogoutEndsTheFacebookSession() {
		// Saved straight to the database without any login event, so logout works from the stored
		// user alone.
		DBUtil.saveUser(game, new UserTO("7", "eve", "token", 2, false));
		game.logout();
		assertEquals(1, logged("Facebook", "logOut"));
	}
}
