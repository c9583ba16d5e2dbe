package unnamed;

import android.view.View;

class OpenInvoicePaymentListener implements View.OnClickListener {

    final TimelineAdapter fragment;

    /**
     * Construtor
     */
    OpenInvoicePaymentListener(TimelineAdapter fragment) {
        this.fragment = fragment;
    }

    /**
     * Callback para o evento de onClick
     */
    @Override
    public void onClick(View v) {
        // Delegates to the activity held by the adapter, so that field must be set before any
        // click.
        this.fragment.activity.openPagamentoFatura();
    }
}
