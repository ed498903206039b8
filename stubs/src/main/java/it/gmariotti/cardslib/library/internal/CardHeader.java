/* Stand-in for cardslib's card header, with the call forms the app uses (no served package has cardslib). */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;

public class CardHeader {
	public final int layoutId;
	protected String mTitle;

	/**
	 * Context ignored; cardslib keeps it.
	 */
	public CardHeader(Context context, int layoutId) {
		this.layoutId = layoutId;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	/** Called with the header view once its layout is inflated. */
	public void setupInnerViewElements(View view) {
	}
}
