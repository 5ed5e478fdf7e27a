/*
 * Static helpers shared by the SDK: app meta-data, network state, toasts, resources looked up by
 * name and the stored user. The user methods pass straight through to DBUtil. saveUserTO also
 * sends the login broadcast, so the saved user and the announced one are the same.
 */
package com.sollarix.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.sollarix.sdk.UserConfig;
import com.sollarix.sdk.db.DBUtil;
import com.sollarix.sdk.model.UserTO;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {

	/**
	 * The application's meta-data value as text; "" when it is absent.
	 */
	public static String getApplicationData(Context context, String key) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			// Covers both a missing meta-data block and a missing key. A number or boolean value
			// comes back as text; for example, an int 3 gives "3".
			Object value = metaData == null ? null : metaData.get(key);
			return value == null ? "" : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static boolean hasConnectedNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is null when there is no network, which counts as not connected.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showToastLong(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * The SDK ships in the host's package, so its resources are found by name.
	 */
	public static int getResId(Context context, String name, String type) {
		// Returns 0 when no resource has that name and type; getString then throws on id 0.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static String getString(Context context, String name) {
		return context.getString(getResId(context, name, "string"));
	}

	public static UserTO getUserTO(Context context) {
		return DBUtil.getUser(context);
	}

	public static void cleanUserTO(Context context) {
		DBUtil.cleanUser(context);
	}

	/**
	 * Saves the user that the user server answered and tells A8SDK through the login broadcast.
	 */
	public static void saveUserTO(Context context, String response) throws JSONException {
		JSONObject json = new JSONObject(response);
		// Every field is required. A missing one throws JSONException before anything is saved or
		// sent.
		UserTO user = new UserTO(json.getString("uid"), json.getString("uName"), json.getString("token"),
				json.getInt("thirdType"), json.getBoolean("fast"));
		// Saved before the broadcast, so a receiver that reads the database sees the new user.
		DBUtil.saveUser(context, user);
		Intent intent = new Intent(UserConfig.ACTION);
		intent.putExtra(UserConfig.UID, user.getUid());
		intent.putExtra(UserConfig.UNAME, user.getUName());
		intent.putExtra(UserConfig.TOKEN, user.getToken());
		intent.putExtra(UserConfig.THIRDTYPE, user.getThirdType());
		// The broadcast stays inside this app's process. fast is saved to the database but is not
		// put in the intent.
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
}
