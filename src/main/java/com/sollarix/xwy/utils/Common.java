/*
 * A singleton used by the game. Init stores the activity that the device helpers need for system
 * services, intents and finishing, and the role fields hold what SetGameRoleInfo last received.
 * Methods that use mActivity need Init first; onTalkingDataEvent, onResume and onPause only write
 * to the log. Events reach the game through Unity's message call to the GameApp object.
 */
package com.sollarix.xwy.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Process;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The game's device helpers and its current role, which the SDK events and pay report.
 */
public class Common {
	private static final String TAG = "Common";
	/**
	 * Created as soon as the class loads, so getInstance never returns null.
	 */
	private static Common mInstance = new Common();
	private Activity mActivity;

	/**
	 * Public and empty at first, so reads made before SetGameRoleInfo see an empty string.
	 */
	public String RoleID = "";
	public String RoleName = "";
	public String RoleLevel = "";
	public String ServerID = "";
	public String ServerName = "";

	public static Common getInstance() {
		return mInstance;
	}

	public void Init(Activity activity, Handler handler) {
		mActivity = activity;
	}

	/**
	 * Tells the game of an SDK event: 1 login, 3 cancel, 4 logout, 5 paid, 6 pay failed, 9 bound.
	 */
	public void callUnityEvent(int event) {
		// The event number is sent as text; for example, 5 becomes "5".
		UnityPlayer.UnitySendMessage("GameApp", "OnSdkEvent", String.valueOf(event));
	}

	/**
	 * Takes roleId, roleName, roleLevel, serverId and serverName; a missing key leaves its field.
	 */
	public void SetGameRoleInfo(String strJson) {
		try {
			JSONObject json = new JSONObject(strJson);
			// Example: {"roleLevel":"12"} changes RoleLevel alone. Text that is not a JSON object
			// throws in the constructor, so all five fields stay as they were.
			RoleID = json.optString("roleId", RoleID);
			RoleName = json.optString("roleName", RoleName);
			RoleLevel = json.optString("roleLevel", RoleLevel);
			ServerID = json.optString("serverId", ServerID);
			ServerName = json.optString("serverName", ServerName);
		} catch (JSONException e) {
			Log.e(TAG, "SetGameRoleInfo: " + e);
		}
	}

	public void exitApp() {
		// killProcess ends the process, so nothing runs after this call.
		mActivity.finish();
		Process.killProcess(Process.myPid());
	}

	/**
	 * 0 the model, 1 the Android version, 2 the Android id; "" for any other type.
	 */
	public String getDeviceInfo(int type) {
		switch (type) {
			case 0:
				return Build.MODEL;
			case 1:
				return Build.VERSION.RELEASE;
			case 2:
				// Only this case needs Init; the first two read static Build fields.
				return Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
			default:
				return "";
		}
	}

	/**
	 * Available and total memory in MiB, as "available;total".
	 */
	public String getMemInfo() {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
		// Shifting right by 20 divides by 1,048,576 and rounds down; for example, 3221225472 bytes
		// gives 3072.
		return (info.availMem >> 20) + ";" + (info.totalMem >> 20);
	}

	/**
	 * -1 no network, 1 wifi, 2 any other network.
	 */
	public int getAPNType() {
		NetworkInfo info = ((ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return -1;
		}
		// Any connected network other than wifi, such as mobile, gives 2.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	public float getBatteryPercent() {
		// The capacity is a whole-number percent, widened to float, so it has no fraction.
		return ((BatteryManager) mActivity.getSystemService(Context.BATTERY_SERVICE))
				.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
	}

	public String getAlbumPath() {
		// The public DCIM path with /Camera/ added, ending in a slash.
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera/";
	}

	/**
	 * Copies the file into the album and asks the media scanner to list it.
	 */
	public void saveFileToAlbum(String strFile) {
		File src = new File(strFile);
		// Keeps the source file's name, so a file of that name already in the album is
		// overwritten.
		File dest = new File(getAlbumPath(), src.getName());
		dest.getParentFile().mkdirs();
		try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
			byte[] buf = new byte[4096];
			// read returns -1 at the end of the file, which ends the loop.
			for (int len; (len = in.read(buf)) > 0; ) {
				out.write(buf, 0, len);
			}
		} catch (IOException e) {
			Log.e(TAG, "saveFileToAlbum: " + e);
			return;
		}
		// Runs only after the copy has finished and both streams are closed; a failed copy returns
		// before reaching it.
		mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dest)));
	}

	/**
	 * strPattern: comma-separated milliseconds, alternately off and on, played once.
	 */
	public void phoneVibrate(String strPattern) {
		// Trace: "0, 200, 100, 300" waits 0 ms, vibrates 200, pauses 100 and vibrates 300. A part
		// that is not a number throws NumberFormatException before any vibration.
		String[] parts = strPattern.split(",");
		long[] pattern = new long[parts.length];
		for (int i = 0; i < parts.length; i++) {
			pattern[i] = Long.parseLong(parts[i].trim());
		}
		((Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(pattern, -1);
	}

	public void SMSSend(String phoneNumber, String SMS) {
		// The smsto: URI sets the recipient and sms_body sets the text; the user still has to send
		// the message.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
		intent.putExtra("sms_body", SMS);
		mActivity.startActivity(intent);
	}

	/**
	 * Shares the text, with the image at imgPath when one is given.
	 */
	public void shareMsg(String title, String content, String iconPath, String imgPath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		if (imgPath == null || imgPath.isEmpty()) {
			intent.setType("text/plain");
		} else {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imgPath)));
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, content);
		// The title is also used as the chooser's heading.
		mActivity.startActivity(Intent.createChooser(intent, title));
	}

	public void openUrl(String url) {
		// Throws ActivityNotFoundException if no app on the device can open the URL.
		mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * Records a game event in the log; called before Init too.
	 */
	public void onTalkingDataEvent(String eventName) {
		Log.i(TAG, "event " + eventName);
	}

	public void onResume() {
		Log.i(TAG, "session resumed");
	}

	public void onPause() {
		Log.i(TAG, "session paused");
	}
}
