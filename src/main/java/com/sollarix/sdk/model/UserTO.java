/*
 * A user record that never changes after it is built. It passes between the database, the login
 * broadcast and the bind screen, and is Serializable so GuestBindActivity can receive it as an
 * intent extra.
 */
package com.sollarix.sdk.model;

import java.io.Serializable;

/**
 * The signed-in user. A fast user is a guest made by try-play.
 */
public class UserTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String uid;
	private final String uName;
	private final String token;
	/**
	 * Stored in the thirdtype column and sent in the login broadcast.
	 */
	private final int thirdType;
	private final boolean fast;

	public UserTO(String uid, String uName, String token, int thirdType, boolean fast) {
		this.uid = uid;
		this.uName = uName;
		this.token = token;
		this.thirdType = thirdType;
		this.fast = fast;
	}

	public String getUid() {
		return uid;
	}

	public String getUName() {
		return uName;
	}

	public String getToken() {
		return token;
	}

	public int getThirdType() {
		return thirdType;
	}

	public boolean isFast() {
		return fast;
	}
}
