/* Stand-in for Fresco's controller builder (a plain stand-in, no image pipeline). */
package com.facebook.drawee.controller;

import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView.Controller;

public abstract class AbstractDraweeControllerBuilder<BUILDER extends AbstractDraweeControllerBuilder<BUILDER>> {
	/** A builder option that the app clears; nothing in the stand-in depends on it. */
	public boolean d_3 = true;
	private Uri request;
	private Controller oldController;

	public BUILDER setImageRequest(Uri request) {
		this.request = request;
		return self();
	}

	public BUILDER setOldController(Controller oldController) {
		this.oldController = oldController;
		return self();
	}

	/** The old controller when it shows the same image, else a new one. */
	public Controller build() {
		// Fresco reuses any old pipeline controller; this stub reuses only a same-Uri one.
		if (oldController != null && oldController.uri.equals(request)) {
			return oldController;
		}
		return new Controller(request);
	}

	@SuppressWarnings("unchecked")
	private BUILDER self() {
		return (BUILDER) this;
	}
}
