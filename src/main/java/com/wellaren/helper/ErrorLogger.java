/*
 * Logs an exception's text and stack trace at error level under the tag wellaren.
 */
package com.wellaren.helper;

import android.util.Log;

public final class ErrorLogger {
	public static void report(Exception ex) {
		Log.e("wellaren", String.valueOf(ex), ex);
	}
}
