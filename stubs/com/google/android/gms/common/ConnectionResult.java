/*
 * Part of the Google Sign-In stand-in (see Auth): why connecting failed.
 */
package com.google.android.gms.common;

/**
 * Empty here; Google's carries an error code.
 */
public final class ConnectionResult {
}
