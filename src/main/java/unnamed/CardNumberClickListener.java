/*
 * Click listener for chat rows that reads the card number kept in the row's hidden TextView and
 * passes it to the adapter's chat fragment.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

class CardNumberClickListener implements android.view.View.OnClickListener {
	
	final ChatMessageAdapter host;

	CardNumberClickListener(ChatMessageAdapter host) {
		this.host = host;
	}

	public void onClick(View v) {
		// findViewById searches v and its children, so v must be the row that contains
		// hiddenNumCard, or getText throws NullPointerException.
		TextView selection = (TextView)v.findViewById(R.id.hiddenNumCard);
		host.chatFragment.selectCard(selection.getText().toString());
	}

}
