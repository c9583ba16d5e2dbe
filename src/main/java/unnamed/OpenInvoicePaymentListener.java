/*
 * Click listener that calls openPagamentoFatura on the activity held by the given TimelineAdapter
 * each time the view is clicked.
 */
package unnamed;

import android.view.View;

class OpenInvoicePaymentListener implements View.OnClickListener {

    final TimelineAdapter adapter;

    /**
     * Construtor
     */
    OpenInvoicePaymentListener(TimelineAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Callback para o evento de onClick
     */
    @Override
    public void onClick(View v) {
        this.adapter.activity.openPagamentoFatura();
    }
}
