/*
 * Stand-in for the Unity engine's player view, which is not rebuilt. UnitySendMessage logs,
 * under the tag "Unity", each message that the game would receive.
 */
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

	public UnityPlayer(Context context) {
		super(context);
	}

	public static void UnitySendMessage(String gameObject, String method, String message) {
		// Only logs; Unity's delivers the message to the named GameObject.
		Log.i("Unity", gameObject + "." + method + "(" + message + ")");
	}
}
