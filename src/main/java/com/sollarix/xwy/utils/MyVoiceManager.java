/*
 * Holds at most one recorder and one player. startVoice stops any recording in progress before
 * starting a new one; cancelVoice and finishVoice both end it, and cancel also deletes the file
 * just written. init sets the base path against which both recording and playback names are
 * resolved.
 */
package com.sollarix.xwy.utils;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Voice messages: each is recorded to, and played from, a file under the data path named by
 * the game.
 */
public class MyVoiceManager {
	private static final String TAG = "MyVoiceManager";
	private static MyVoiceManager mInstance = new MyVoiceManager();
	private String mDataPath = "";
	private MediaRecorder mRecorder;
	private File mVoiceFile;
	private MediaPlayer mPlayer;

	public static MyVoiceManager getInstance() {
		return mInstance;
	}

	public void init(Activity activity, String dataPath) {
		mDataPath = dataPath;
	}

	public void startVoice(String yuyin) {
		stopRecorder();
		// yuyin is a path relative to mDataPath, and any missing parent folders are created.
		mVoiceFile = new File(mDataPath, yuyin);
		mVoiceFile.getParentFile().mkdirs();
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setOutputFile(mVoiceFile.getPath());
		try {
			mRecorder.prepare();
			mRecorder.start();
		} catch (IOException | RuntimeException e) {
			Log.e(TAG, "startVoice failed: " + e);
			// A failed start releases and clears the recorder, so a later cancel or finish does
			// nothing.
			mRecorder.release();
			mRecorder = null;
		}
	}

	public void cancelVoice() {
		if (stopRecorder()) {
			// Deletes only when a recording was running; mVoiceFile is the last file started.
			mVoiceFile.delete();
		}
	}

	public void finishVoice() {
		stopRecorder();
	}

	public void playVoice(String yuyin) {
		if (mPlayer != null) {
			// The previous player is released even if it is still playing, so a new voice cuts off
			// the old one.
			mPlayer.release();
		}
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(new File(mDataPath, yuyin).getPath());
			mPlayer.prepare();
			mPlayer.start();
		} catch (IOException | RuntimeException e) {
			// After a failure, the player stays in mPlayer until the next playVoice releases it.
			Log.e(TAG, "playVoice failed: " + e);
		}
	}

	private boolean stopRecorder() {
		if (mRecorder == null) {
			return false;
		}
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			// stopped at once: nothing was recorded
			Log.e(TAG, "stop: " + e);
		}
		mRecorder.release();
		mRecorder = null;
		// true means a recorder was running and is now released, whether or not stop succeeded.
		return true;
	}
}
