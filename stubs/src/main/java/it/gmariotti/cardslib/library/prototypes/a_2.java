/* Stand-in for cardslib's card with a list of rows, under the names the app uses (no served package has them). */
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;

import java.util.List;

public abstract class a_2 extends b_2 {
	public i header;
	public List<c> rows;

	public a_2(Context context) {
		super(context);
	}

	/** The header. */
	protected abstract i a();

	/** Sets the card up. */
	protected abstract void b();

	/** The rows. */
	protected abstract List<c> c();

	/** The layout of a row. */
	public abstract int d();

	/** Binds a row to its inflated view. */
	public abstract View a(c row, View view);

	public void A() {
		header = a();
		b();
		rows = c();
	}

	/** A row. */
	public interface c {
	}

	/** Told when a row is tapped. */
	public interface d {
		void a(c row);
	}

	/** A row that can be tapped. */
	public static class a_3 implements c {
		public d listener;

		public a_3(b_2 card) {
		}

		public void a(d listener) {
			this.listener = listener;
		}
	}
}
