/* Stand-in for cardslib's card with a list of rows, with the call forms the app uses (no served
 * package has cardslib). */
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;

import java.util.List;

public abstract class CardWithList extends Card {
	public CardHeader header;
	public List<ListObject> rows;

	public CardWithList(Context context) {
		super(context);
	}

	protected abstract CardHeader initCardHeader();

	protected abstract void initCard();

	protected abstract List<ListObject> initChildren();

	public abstract int getChildLayoutId();

	/** Binds a row to its inflated view. */
	public abstract View setupChildView(ListObject row, View view);

	public void init() {
		header = initCardHeader();
		initCard();
		rows = initChildren();
	}

	/** A row. */
	public interface ListObject {
	}

	/** Told when a row is tapped. */
	public interface OnItemClickListener {
		void onItemClick(ListObject row);
	}

	/** A row that can be tapped. */
	public static class DefaultListObject implements ListObject {
		public OnItemClickListener listener;

		/**
		 * The card is ignored here; cardslib keeps it as the row's parent card.
		 */
		public DefaultListObject(Card card) {
		}

		public void setOnItemClickListener(OnItemClickListener listener) {
			this.listener = listener;
		}
	}
}
