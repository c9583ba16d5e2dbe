package unnamed;

import android.view.View;

/**
 * "Cadastrar" of the digital bill incentive entry: opens the digital bill (drawer item 5).
 */
class InvoiceIncentiveClickListener implements View.OnClickListener {

    final TimelineAdapter adapter;

    InvoiceIncentiveClickListener(TimelineAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.actionClickMenuItem(MenuCodes.CODE_5);
    }
}
