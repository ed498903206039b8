/* Stand-in for Fresco's entry point (a plain stand-in, no image pipeline). */
package com.facebook.drawee.backends.pipeline;

public final class Fresco {
	public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
		return new PipelineDraweeControllerBuilder();
	}
}
