/* Stand-in for cardslib's card, under the names the app uses (no served package has them). */
package it.gmariotti.cardslib.library.a;

import android.content.Context;

public class b_2 {
	private final Context context;
	/** Whether the card casts a shadow. */
	public boolean shadow = true;

	public b_2(Context context) {
		this.context = context;
	}

	public Context m() {
		return context;
	}

	public void a(boolean shadow) {
		this.shadow = shadow;
	}
}
