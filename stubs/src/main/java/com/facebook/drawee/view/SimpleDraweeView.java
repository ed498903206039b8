/* Stand-in for Fresco's SimpleDraweeView (a plain stand-in, no image pipeline): shows res:/// images,
 * keeps other URIs without loading them. */
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SimpleDraweeView extends ImageView {
	private Controller controller;

	public SimpleDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Controller getController() {
		return controller;
	}

	public void setController(Controller controller) {
		this.controller = controller;
		// A null controller throws here, unlike Fresco, which accepts null.
		if ("res".equals(controller.uri.getScheme())) {
			setImageResource(Integer.parseInt(controller.uri.getLastPathSegment()));
		}
	}

	/** What a controller builder makes: the image to show. */
	public static final class Controller {
		public final Uri uri;

		public Controller(Uri uri) {
			this.uri = uri;
		}
	}
}
