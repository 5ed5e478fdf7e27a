/*
 * Stand-in for the Unity engine's activity, which is not rebuilt: it shows the engine's view,
 * mUnityPlayer, where the game would render.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
	protected UnityPlayer mUnityPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unity's activity also forwards pause and resume to mUnityPlayer; this one forwards
		// nothing.
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
	}
}
