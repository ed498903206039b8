/* Stand-in for cardslib's card header, under the names the app uses (no served package has them). */
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.View;

public class i {
	public final int layoutId;
	/** The title. */
	public String A;

	public i(Context context, int layoutId) {
		this.layoutId = layoutId;
	}

	public void a(String title) {
		A = title;
	}

	/** Called with the header view once its layout is inflated. */
	public void a(View view) {
	}
}
