/*
 * Part of the Google Sign-In stand-in (see Auth): a call's outcome.
 */
package com.google.android.gms.common.api;

public final class Status {
}
