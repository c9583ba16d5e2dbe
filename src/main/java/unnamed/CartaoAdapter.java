/*
 * Renders each card label in the platform's one-line list row and restyles the text so that the
 * row at the chosen position is bold.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the card choice dialog: one text per card ("NAME final 1234"), the selected card in
 * bold.
 */
public class CartaoAdapter extends ArrayAdapter<String> {

	private final int selectedPosition;

	public CartaoAdapter(Context context, List<String> cartoes, int selectedPosition) {
		super(context, android.R.layout.simple_list_item_1, cartoes);
		this.selectedPosition = selectedPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The superclass inflates or reuses the simple_list_item_1 row and sets its text. The cast
		// holds because that layout's root is a TextView.
		final TextView row = (TextView) super.getView(position, convertView, parent);
		row.setBackgroundColor(Color.WHITE);
		row.setTextColor(Color.BLACK);
		// The typeface is set on every call because recycled rows keep their old style. Resetting
		// to NORMAL stops a reused bold row from staying bold. A position of -1 bolds no row.
		row.setTypeface(null, position == selectedPosition ? Typeface.BOLD : Typeface.NORMAL);
		return row;
	}
}
