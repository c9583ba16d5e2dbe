/*
 * Binds a list of CardsListModel items to card rows using the view-holder pattern: when a row is
 * first inflated, its two text views are looked up once and stored in the row's tag, and recycled
 * rows get them back from the tag instead of searching again.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlevik.model.CardsListModel;

import java.util.ArrayList;

public class CardsListAdapter extends BaseAdapter {
	
	private ArrayList<CardsListModel> cardsList;
	private LayoutInflater inflater;
	
	public CardsListAdapter(ArrayList<CardsListModel> cardsList, Context ctx) {
		this.inflater = LayoutInflater.from(ctx);
		this.cardsList = cardsList;
	}

	@Override
	public int getCount() {
		return cardsList.size();
	}

	@Override
	public Object getItem(int pos) {
		return cardsList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		CardViewHolder holder;
		
		if (convertView == null){
			holder = new CardViewHolder();
			
			convertView = inflater.inflate(R.layout.row_logged_cards_list, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.txvCardName);
			holder.numberView = (TextView) convertView.findViewById(R.id.txvCardNumber);
			convertView.setTag(holder);
		}
		else{
			holder = (CardViewHolder) convertView.getTag();
		}
		
		// Swapping spaces for non-breaking spaces keeps the name from wrapping between words; the
		// number text is " final " plus the stored final digits, with no fallback.
		holder.nameView.setText(cardsList.get(position).getCardName().trim().replace(" ", "\u00A0"));
		holder.numberView.setText(" final " + cardsList.get(position).
				getCardFinalNumber());
				
		return convertView;
	}
	
	private class CardViewHolder {
		TextView nameView;
		TextView numberView;
	}

}
