/* Stand-in for cardslib's card, with the call forms the app uses (no served package has cardslib). */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;

public class Card {
	private final Context context;
	public boolean shadow = true;

	public Card(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public void setShadow(boolean shadow) {
		this.shadow = shadow;
	}
}
