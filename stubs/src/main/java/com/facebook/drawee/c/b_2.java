/* Stand-in for Fresco's controller builder (a plain stand-in, no image pipeline). */
package com.facebook.drawee.c;

import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView.Controller;

public abstract class b_2 {
	/** A builder option that the app clears; nothing in the stand-in depends on it. */
	public boolean d_3 = true;
	private Uri request;
	private Controller oldController;

	public b_2 a(Uri request) {
		this.request = request;
		return this;
	}

	public b_2 a(Controller oldController) {
		this.oldController = oldController;
		return this;
	}

	/** The old controller when it shows the same image, else a new one. */
	public Controller c() {
		if (oldController != null && oldController.uri.equals(request)) {
			return oldController;
		}
		return new Controller(request);
	}
}
