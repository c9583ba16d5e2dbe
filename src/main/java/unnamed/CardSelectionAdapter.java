/*
 * Backs a list of saved login cards, mapping each position to a CardLoginSaveModel and building a
 * row for it in getView. Two exact user-name markers change the row: one yields an invisible
 * placeholder, the other a separate "another card" layout. Every other entry gets a brand icon,
 * the first word of the user name, the card name in camel case with its final digits, and a delete
 * control. That control gets a DeleteSavedCardClickListener built from this adapter and the item.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlevik.activity.login.model.CardLoginSaveModel;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.StringUtils;
import com.norlevik.views.TextIconView;

import java.util.List;

public class CardSelectionAdapter extends BaseAdapter {

	/**
	 * Compared with case-sensitive equals against getNameUser() in getView to choose which row to
	 * build.
	 */
	private final static String EMPTY_SPACE_MARKER = "emptySpace";
	private final static String ANOTHER_MARKER = "another";
	private final static String VISA_BRAND = "visa";
	private final static String MASTERCARD_BRAND = "mastercard";
	private final static String VISA_SHORT_CODE = "V";
	private final static String MASTERCARD_SHORT_CODE = "M";

	private List<CardLoginSaveModel> cards;
	private Context context;
	private LayoutInflater inflater;
	CardSelectionListener listener;

	public CardSelectionAdapter(List<CardLoginSaveModel> cards, Context context) {
		this.context = context;
		this.cards = cards;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested.
		return cards != null ? cards.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A null list gives null; with a list, an out-of-range position throws from List.get.
		return cards != null ? cards.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids follow the order of the list rather than the card.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageView imgBandeiraCartao;
		TextIconView imgCartao;

		// From here on the list and the item's user name must be non-null, or getView throws.
		final CardLoginSaveModel item = cards.get(position);
		View resultView = inflater.inflate(R.layout.row_card_selection_login,
				parent, false);
		
		// INVISIBLE keeps the row's space in the layout but draws nothing, and none of its fields
		// are bound.
		if(item.getNameUser().equals(EMPTY_SPACE_MARKER)) {
			resultView.setVisibility(View.INVISIBLE);
		} else {
			if (item.getNameUser().equals(ANOTHER_MARKER)) {
				// Returns early with a different layout and binds no card data to it.
				return inflater.inflate(R.layout.row_card_another_selection_login,
						parent, false);	
			} else {
				imgBandeiraCartao = ((ImageView) resultView
						.findViewById(R.id.ivBandeira));
				imgCartao = ((TextIconView)resultView.findViewById(R.id.tivCartao));
				
				// The brand icon stays hidden even if the brand check below sets a drawable on it.
				if(ApplicationGeral.getInstance().isHipercard()){
					imgBandeiraCartao.setVisibility(View.GONE);
				}

				// Only a recognised brand shows the brand icon and hides tivCartao, so just one
				// image appears. A null brand, "DEFINIR" or any other value hides the brand icon
				// and leaves tivCartao visible.
				if (item.getBandeiraCartao() != null && !item.getBandeiraCartao().equals("DEFINIR")) {
					if (isVisa(item.getBandeiraCartao())) {
						imgBandeiraCartao.setImageDrawable(context.getResources()
								.getDrawable(R.drawable.visa_troca));
						imgCartao.setVisibility(View.GONE);
					} else if (isMastercard(item.getBandeiraCartao())) {
						imgBandeiraCartao.setImageDrawable(context.getResources()
								.getDrawable(R.drawable.master_troca));
						imgCartao.setVisibility(View.GONE);
					} else {
						imgBandeiraCartao.setVisibility(View.GONE);
					}
				} else {
					imgBandeiraCartao.setVisibility(View.GONE);
				}
				
				((TextView) resultView.findViewById(R.id.tvNome)).setText(item
						.getNameUser().split(" ")[0]);
				((TextView) resultView.findViewById(R.id.tvCartao))
						.setText(context.getResources().getString(
								R.string.login_card_selection_final,
								StringUtils.toCamelCase(item.getNameCard()),
								item.getFinalCardNumber()));
				((TextIconView) resultView.findViewById(R.id.tivExcluir))
						.setOnClickListener(new DeleteSavedCardClickListener(CardSelectionAdapter.this, item));

			}
		}

		// Either the unbound invisible placeholder or the fully bound card row.
		return resultView;
	}
	
	/**
	 *  Returns if the brandCard is VISA
	 */
	private boolean isVisa(String brandCard) {
		// Exact, case-sensitive match on the full lowercase name or the one-letter code, so "Visa"
		// is not recognised.
		if(brandCard.equals(VISA_BRAND) || brandCard.equals(VISA_SHORT_CODE)) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Returns if the brandCard is MASTERCARD
	 */
	private boolean isMastercard(String brandCard) {
		if(brandCard.equals(MASTERCARD_BRAND) || brandCard.equals(MASTERCARD_SHORT_CODE)) {
			return true;
		}
		
		return false;
	}

    /**
     * Stored in a package-visible field for other code to read.
     */
    public void setListener(CardSelectionListener listener) {
        this.listener = listener;
    }

    public interface CardSelectionListener {
        void onCardSelected(CardLoginSaveModel model);
    }
}
