/*
 * Sends taps on the header's pay button to the activity's menu action handler, which receives item
 * index 3.
 */
package unnamed;

import android.view.View;

class PayButtonClickListener implements View.OnClickListener {

    final CardHeader cardHeader;

    PayButtonClickListener(CardHeader cardHeader) {
        this.cardHeader = cardHeader;
    }

    @Override
    public void onClick(View v) {

        cardHeader.activity.actionClickMenuItem(3);
    }
}
