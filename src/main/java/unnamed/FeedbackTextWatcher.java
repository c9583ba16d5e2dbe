/*
 * Text watcher shared by the comment and e-mail fields of RatingReminderView: every edit hides the
 * alert, and each change switches the field hints between required and optional.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

class FeedbackTextWatcher implements TextWatcher {

    final RatingReminderView owner;

    FeedbackTextWatcher(RatingReminderView owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        this.owner.hideAlert();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // count is the number of characters inserted, so 0 means a pure deletion.
        if (count == 0) {
            this.owner.resetHintsIfEmpty();
        } else {
            this.owner.showHints();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
