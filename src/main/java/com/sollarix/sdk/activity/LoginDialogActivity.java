/*
 * Reads the account and password fields and sends the pressed button to the guest, register or
 * login request. All three share one SaveUserListener, so any accepted answer is handled the same
 * way. A refused request has already been shown to the user by A8HttpEvents and leaves the dialog
 * as it was.
 */
package com.sollarix.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.sollarix.sdk.http.A8HttpEvents;
import com.sollarix.sdk.http.HttpReqListener;
import com.sollarix.sdk.util.Util;

import org.json.JSONException;

/**
 * Login, register or guest play. The user the server answers is saved and announced by the
 * login broadcast (Util.saveUserTO), and the dialog closes; on a refusal it stays open.
 */
public class LoginDialogActivity extends Activity implements View.OnClickListener {
	private EditText mAccount;
	private EditText mPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Util.getResId(this, "a8_login_dialog", "layout"));
		mAccount = (EditText) findViewById(Util.getResId(this, "a8_account", "id"));
		mPassword = (EditText) findViewById(Util.getResId(this, "a8_password", "id"));
		findViewById(Util.getResId(this, "a8_login", "id")).setOnClickListener(this);
		findViewById(Util.getResId(this, "a8_register", "id")).setOnClickListener(this);
		findViewById(Util.getResId(this, "a8_guest", "id")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		A8HttpEvents http = new A8HttpEvents(this);
		HttpReqListener listener = new SaveUserListener(this);
		// Guest play is checked first because it needs no fields, so empty fields never block it.
		if (v.getId() == Util.getResId(this, "a8_guest", "id")) {
			http.tryPlay(listener);
			return;
		}
		String account = mAccount.getText().toString().trim();
		String password = mPassword.getText().toString();
		// Register and login both need both fields. On this path nothing is sent.
		if (account.isEmpty() || password.isEmpty()) {
			Util.showToast(this, Util.getString(this, "a8_input_empty"));
		} else if (v.getId() == Util.getResId(this, "a8_register", "id")) {
			http.register(account, password, listener);
		} else {
			http.login(account, password, listener);
		}
	}

	/**
	 * Saves and announces the user that the server answered, then closes the screen.
	 */
	static class SaveUserListener implements HttpReqListener {
		private final Activity mAct;

		SaveUserListener(Activity activity) {
			this.mAct = activity;
		}

		@Override
		public void onSuccess(String responseString) {
			// If the answer lacks any user field, parsing fails before anything is saved, and the
			// screen stays open.
			try {
				Util.saveUserTO(mAct, responseString);
				mAct.finish();
			} catch (JSONException e) {
				Util.showToast(mAct, Util.getString(mAct, "a8_net_error"));
			}
		}

		/**
		 * Left empty because the user has already been told of the failure, and the screen stays
		 * open for another try.
		 */
		@Override
		public void onFailure() {
		}
	}
}
