/*
 * Collects an email and password and posts them with the guest's uid and token. Success goes
 * through LoginDialogActivity.SaveUserListener, so the bound user replaces the guest in the
 * database and the screen closes.
 */
package com.sollarix.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.sollarix.sdk.http.A8HttpEvents;
import com.sollarix.sdk.model.UserTO;
import com.sollarix.sdk.util.Util;

/**
 * Binds the guest in the extra "user" to an email and password. The bound user is saved and
 * announced like a login, which A8SDK reports as a bind while isBinding is set.
 */
public class GuestBindActivity extends Activity implements View.OnClickListener {
	private EditText mEmail;
	private EditText mPassword;
	private UserTO mUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Util.getResId(this, "a8_guest_bind", "layout"));
		// The caller must supply this extra, because the bind request needs its uid and token.
		mUser = (UserTO) getIntent().getSerializableExtra("user");
		mEmail = (EditText) findViewById(Util.getResId(this, "a8_email", "id"));
		mPassword = (EditText) findViewById(Util.getResId(this, "a8_password", "id"));
		findViewById(Util.getResId(this, "a8_bind", "id")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The email is trimmed but the password is not, so spaces in a password count.
		String email = mEmail.getText().toString().trim();
		String password = mPassword.getText().toString();
		// Empty input never reaches the server; the screen stays open and shows a toast.
		if (email.isEmpty() || password.isEmpty()) {
			Util.showToast(this, Util.getString(this, "a8_input_empty"));
			return;
		}
		new A8HttpEvents(this).bindAccount(mUser.getUid(), mUser.getToken(), email, password,
				new LoginDialogActivity.SaveUserListener(this));
	}
}
