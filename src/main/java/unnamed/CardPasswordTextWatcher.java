/*
 * Enables the continue button only while the password field holds exactly four characters, and
 * hides the keyboard when that length is reached.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.norlevik.utils.Utils;

class CardPasswordTextWatcher implements TextWatcher {

	final CartaoSenhaFragment owner;

	CardPasswordTextWatcher(final CartaoSenhaFragment fragment) {
		this.owner = fragment;
	}

	public void afterTextChanged(final Editable s) {
	}

	public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
	}

	public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

		// Example: typing the fourth digit enables the button; deleting one (length 3) or pasting
		// a fifth (length 5) disables it again.
		if (s.length() == 4) {

			Utils.hideVirtualKeyboard(this.owner.getActivity(), this.owner.senhaCartao);
			this.owner.continuarButton.setEnabled(true);

		} else {
			this.owner.continuarButton.setEnabled(false);
		}
	}

}
