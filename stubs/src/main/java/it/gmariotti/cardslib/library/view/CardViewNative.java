/* Stand-in for cardslib's card view, under the names the app uses (no served package has them):
 * shows a card's header and one bound view per row. */
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.prototypes.a_2;

public class CardViewNative extends LinearLayout {
	private a_2 card;

	public CardViewNative(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public a_2 getCard() {
		return card;
	}

	public void setCard(a_2 card) {
		this.card = card;
		removeAllViews();
		setElevation(card.shadow ? 4 : 0);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View header = inflater.inflate(card.header.layoutId, this, false);
		card.header.a(header);
		addView(header);
		for (final a_2.c row : card.rows) {
			View view = card.a(row, inflater.inflate(card.d(), this, false));
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (row instanceof a_2.a_3 && ((a_2.a_3) row).listener != null) {
						((a_2.a_3) row).listener.a(row);
					}
				}
			});
			addView(view);
		}
	}

	/** Shows another card in place of this one's. */
	public void a(a_2 card) {
		setCard(card);
	}
}
