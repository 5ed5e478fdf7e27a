package com.sollarix.xwy.hw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sollarix.sdk.A8ApplicationListener;
import com.sollarix.sdk.util.Util;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class GameTest extends GameHost {

	@Test
	public void appStartReadsDebugFromMetaData() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
		assertTrue(A8ApplicationListener.DEBUG);
	}

	@Test
	public void firstRunCopiesAssetsWithProgressThenEqualVersionSkips() {
		// The activity launched before the test body has already shown the copy dialog, so the
		// test reads it back instead of starting a copy itself.
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(1, dialog.getMax());
		// The copy runs off the test thread, so the test polls until checkUpdate reports it done
		// and the dialog has also closed.
		waitFor(() -> game.checkUpdate() && !dialog.isShowing());
		String data = game.getDataPath();
		assertTrue(new File(data, "version.xml").isFile());
		assertTrue(new File(data, "ui/ui").isFile());
		assertTrue(new File(data, "config/game.txt").isFile());

		ShadowDialog.reset();
		// mCopyFinished still holds the first activity's result; clearing it makes the new
		// activity judge from the files on disk.
		MainActivity.mCopyFinished = false;
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(again.checkUpdate());
		assertEquals(null, ShadowDialog.getLatestDialog());

		// config/game.txt can't be written over a folder: each start copies again
		File text = new File(data, "config/game.txt");
		// Deleting version.xml forces a copy, and a folder standing where game.txt goes keeps that
		// copy from completing.
		assertTrue(text.delete() && text.mkdir() && new File(data, "version.xml").delete());
		// Two starts show the failed copy is tried again each time; mCopyFinished still turns
		// true, so waiting on it ends either way.
		for (int start = 0; start < 2; start++) {
			MainActivity.mCopyFinished = false;
			Robolectric.buildActivity(MainActivity.class).setup();
			assertNotNull(ShadowDialog.getLatestDialog());
			waitFor(() -> MainActivity.mCopyFinished);
			// Clearing the recorded dialogs makes the next start's assertNotNull see only a dialog
			// of its own.
			ShadowDialog.reset();
		}
	}

	@Test
	public void splashShowsUntilEnterUnity() {
		// android.R.id.content holds the view given to setContentView, here the UnityPlayer, whose
		// first child is the splash.
		ViewGroup unityView = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(unityView.getChildAt(0) instanceof ImageView);
		game.enterUnity();
		// Idling the main looper runs what enterUnity posted to it, so the child count is read
		// after the splash is gone.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, unityView.getChildCount());
		assertEquals(1, logged("Common", "event SplashFinish"));
	}

	@Test
	public void roleInfoGoesIntoGameEvents() throws Exception {
		game.setGameRoleInfo("{roleId:'r7', roleName:'Mia', roleLevel:'12', serverId:'s3', serverName:'North'}");
		// Six commands go out, but exactly three reports are expected below, so the other three
		// codes must not reach the reporter.
		game.sdkCommand(1004, "");
		game.sdkCommand(1001, "");
		game.sdkCommand(1003, "");
		game.sdkCommand(1006, "42;");
		game.sdkCommand(1005, "42;");
		game.sdkCommand(1000, "a;b;c");
		List<LogItem> reports = ShadowLog.getLogsForTag("A8CSDKGameCenter");
		assertEquals(3, reports.size());
		String[] expected = {"onCreateRole", "onEnterGame", "onLevelUp"};
		for (int i = 0; i < 3; i++) {
			// The stub reporter logs the event name, one space, then the JSON; a limit of 2 keeps
			// any spaces inside the JSON.
			String[] report = reports.get(i).msg.split(" ", 2);
			assertEquals(expected[i], report[0]);
			JSONObject json = new JSONObject(report[1]);
			assertEquals("r7", json.getString("roleId"));
			assertEquals("Mia", json.getString("roleName"));
			assertEquals("s3", json.getString("serverId"));
			assertEquals("North", json.getString("serverName"));
			// The first report, onCreateRole, carries level 1 although the role info says 12; the
			// later two carry the stored 12.
			assertEquals(i == 0 ? "1" : "12", json.getString("roleLevel"));
		}
	}

	@Test
	public void backKeyReportsExitAndCloses() {
		// onKeyDown returns false, yet the activity reports onExit, finishes and kills its own
		// process, which ShadowProcess records instead of ending the test JVM.
		assertFalse(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, logged("A8CSDKGameCenter", "onExit"));
		assertTrue(game.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void withoutNetworkInitWarnsAndCheckVersionTellsTheGame() throws Exception {
		assertTrue(game.checkVersion());
		assertEquals(0, logged("Unity", "NoAPNType"));
		// The warning shows at start, so the network must be gone before launch: close the
		// activity, set no active network, then start again.
		close();
		shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		launch();
		assertEquals(Util.getString(game, "a8_net_error"), ShadowToast.getTextOfLatestToast());
		assertTrue(game.checkVersion());
		// The Unity stub logs object.method(message), so checkVersion sent OnMessage with
		// NoAPNType to GameApp.
		assertEquals(1, logged("Unity", "GameApp.OnMessage(NoAPNType)"));
	}

	@Test
	public void commonHelpersDriveTheDevice() throws Exception {
		// Spaces after some commas are tolerated: the pattern still parses to 0, 100, 50, 200.
		game.phoneVibrate("0, 100,50,200");
		ShadowVibrator vibrator = shadowOf(game.getSystemService(Vibrator.class));
		assertArrayEquals(new long[] {0, 100, 50, 200}, vibrator.getPattern());

		File shot = new File(game.getDataPath(), "shot.png");
		Files.write(shot.toPath(), new byte[] {7, 8});
		game.saveFileToAlbum(shot.getPath());
		assertArrayEquals(new byte[] {7, 8}, Files.readAllBytes(new File(game.getAlbumPath(), "shot.png").toPath()));
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(game).getBroadcastIntents().get(0).getAction());

		game.shareMsg("Title", "hello", "", shot.getPath());
		// shareMsg starts a chooser, so the share itself is read from the chooser's EXTRA_INTENT.
		Intent share = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/*", share.getType());
		assertEquals(Uri.fromFile(shot), share.getParcelableExtra(Intent.EXTRA_STREAM));
		game.shareMsg("Title", "hello", "", "");
		share = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		assertEquals("hello", share.getStringExtra(Intent.EXTRA_TEXT));

		// Robolectric's default active network is mobile, which getAPNType gives as 2; after the
		// switch to Wi-Fi it gives 1.
		assertEquals(2, game.getAPNType());
		shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(1, game.getAPNType());
	}

	@Test
	public void voiceIsRecordedUnderTheDataPathCancelDeletesItFinishKeepsIt() throws Exception {
		File voice = new File(game.getDataPath(), "voice/v1.amr");
		game.startVoice("voice/v1.amr");
		Files.write(voice.toPath(), new byte[] {1}); // what the recorder writes
		game.cancelVoice();
		assertFalse(voice.exists());
		game.startVoice("voice/v1.amr");
		Files.write(voice.toPath(), new byte[] {1});
		game.finishVoice();
		assertTrue(voice.exists());

		// ShadowMediaPlayer can play only a data source with registered info: here 1000 ms long,
		// prepared with no delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new MediaInfo(1000, 0));
		MediaPlayer[] player = new MediaPlayer[1];
		// The one-element array lets the lambda hand out the created player, since a lambda cannot
		// assign a local variable.
		ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
		game.playVoice("voice/v1.amr");
		assertTrue(player[0].isPlaying());
	}
}
