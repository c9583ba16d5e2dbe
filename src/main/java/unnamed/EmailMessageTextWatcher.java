package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.norlevik.activity.EnvioCodigoEmailActivity;

/**
 * Watches the message of EnvioCodigoEmailActivity and keeps its counter of the characters left
 * (CharCountUpdater) up to date.
 */
public class EmailMessageTextWatcher implements TextWatcher {

	final EnvioCodigoEmailActivity activity;

	public EmailMessageTextWatcher(EnvioCodigoEmailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.runOnUiThread(new CharCountUpdater(this, s));
	}
}
