/*
 * Watches the token field: any edit hides the invalid-token popup, and the confirm button is
 * enabled only at exactly six characters.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.norlevik.activity.ValidaTokenActivity;

public class TokenTextWatcher implements TextWatcher {
	final ValidaTokenActivity activity;
	final Button confirmButton;

	public TokenTextWatcher(ValidaTokenActivity a, Button btn) {
		activity = a;
		confirmButton = btn;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		ValidaTokenActivity.hideInvalidTokenPopup(activity);
		// Besides hiding the popup through the activity, this also sets the popup view itself to
		// GONE.
		ValidaTokenActivity.getPopupTokenInvalido(activity).setVisibility(View.GONE);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// For example, 5 or 7 characters disable the button and 6 enables it; the length is
		// counted in characters, not digits.
		if (s.length() == 6) {
			confirmButton.setEnabled(true);
		}
		else {
			confirmButton.setEnabled(false);
		}
	}
}
