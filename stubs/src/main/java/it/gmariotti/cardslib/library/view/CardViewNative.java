/* Stand-in for cardslib's card view, with the call forms the app uses (no served package has cardslib):
 * shows a card's header and one bound view per row. */
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.prototypes.CardWithList;

/**
 * cardslib's CardViewNative is a CardView; here a vertical LinearLayout, with elevation standing
 * for the shadow.
 */
public class CardViewNative extends LinearLayout {
	private CardWithList card;

	public CardViewNative(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public CardWithList getCard() {
		return card;
	}

	public void setCard(CardWithList card) {
		this.card = card;
		removeAllViews();
		setElevation(card.shadow ? 4 : 0);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View header = inflater.inflate(card.header.layoutId, this, false);
		card.header.setupInnerViewElements(header);
		addView(header);
		for (final CardWithList.ListObject row : card.rows) {
			View view = card.setupChildView(row, inflater.inflate(card.getChildLayoutId(), this, false));
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (row instanceof CardWithList.DefaultListObject && ((CardWithList.DefaultListObject) row).listener != null) {
						((CardWithList.DefaultListObject) row).listener.onItemClick(row);
					}
				}
			});
			addView(view);
		}
	}

	/** Shows another card in place of this one's. */
	public void replaceCard(CardWithList card) {
		setCard(card);
	}
}
