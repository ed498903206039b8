/* Stand-in for Fresco's ImageRequestBuilder (a plain stand-in, no image pipeline): a request is its Uri. */
package com.facebook.imagepipeline.request;

import android.net.Uri;

public class ImageRequestBuilder {
	private final Uri uri;

	private ImageRequestBuilder(Uri uri) {
		this.uri = uri;
	}

	public static ImageRequestBuilder newBuilderWithSource(Uri uri) {
		return new ImageRequestBuilder(uri);
	}

	/**
	 * Fresco's builder builds an ImageRequest.
	 */
	public Uri build() {
		return uri;
	}
}
