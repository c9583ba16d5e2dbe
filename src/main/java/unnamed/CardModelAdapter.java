/*
 * Adapts a list of CardModel objects for an Android list view, filling each new or recycled card
 * row with the card's name and a " final " label followed by its last digits. getCount,
 * getCardModel and getView all read the same list, so the list handed in must match what the view
 * shows, and item ids are simply positions.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlevik.model.CardModel;

import java.util.ArrayList;

public class CardModelAdapter extends BaseAdapter {
	
	private ArrayList<CardModel> cardModels;
	private LayoutInflater inflater;
	
	public CardModelAdapter(ArrayList<CardModel> cardModels, Context ctx) {
		this.inflater = LayoutInflater.from(ctx);
		this.cardModels = cardModels;
	}

	@Override
	public int getCount() {
		return cardModels.size();
	}

	@Override
	public Object getItem(int pos) {
		return getCardModel(pos);
	}

	public CardModel getCardModel(int pos) {
		return cardModels.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View rowView = convertView;
		
		if (rowView == null) {
			rowView = inflater.inflate(R.layout.row_logged_cards_list, null);
		}
		
		TextView txvCardName = (TextView) ViewUtils.findCachedView(rowView, R.id.txvCardName);
		TextView txvCardNumber = (TextView) ViewUtils.findCachedView(rowView, R.id.txvCardNumber);
		
		CardModel card = cardModels.get(position);
		// Spaces become non-breaking spaces so the name does not wrap between words; trim runs
		// first, so leading and trailing spaces are dropped rather than converted.
		String cardName = card.getNomeCartao().trim().replace(" ", "\u00A0");
		txvCardName.setText(cardName);
		
		String finalNumber = card.getFinalCard();
		// A null or empty final number falls back to digits taken from the full card number.
		finalNumber = " final " + (TextUtils.isEmpty(finalNumber)? CardModel.extractFinalCardNumber(card.getNumeroCartao()) : finalNumber);
		txvCardNumber.setText(finalNumber);
		
		return rowView;
	}

}
