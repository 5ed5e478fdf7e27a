/*
 * Part of the Google Sign-In stand-in (see Auth).
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
	void onResult(R result);
}
