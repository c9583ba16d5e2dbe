package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.norlevik.activity.FaturaDigitalFormularioActivity;

/**
 * Typing in the phone or e-mail field of the digital bill form hides the validation message.
 */
public class FaturaTextWatcher implements TextWatcher {

    final FaturaDigitalFormularioActivity activity;

    public FaturaTextWatcher(FaturaDigitalFormularioActivity activity) {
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
        activity.hideError();
    }
}
