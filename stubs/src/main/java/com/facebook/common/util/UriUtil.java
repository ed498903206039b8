/* Stand-in for Fresco's Uri helpers (a plain stand-in, no image pipeline). */
package com.facebook.common.util;

import android.net.Uri;

public final class UriUtil {
	/** The res:/// Uri of a drawable. */
	public static Uri getUriForResourceId(int resId) {
		return Uri.parse("res:///" + resId);
	}
}
