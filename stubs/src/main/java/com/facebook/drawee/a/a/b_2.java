/* Stand-in for Fresco's entry point (a plain stand-in, no image pipeline). */
package com.facebook.drawee.a.a;

public final class b_2 {
	/** A new controller builder. */
	public static d a() {
		return new d();
	}
}
