/*
 * Builds a four-line message from string extras of the activity's intent on every tap and shows it
 * in a dialog whose OK button only closes it.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.norlevik.activity.CodigoBarrasActivity;

/**
 * The card arrow of the barcode screen: shows the bill the barcode pays (card, total, minimum and
 * due date, as passed by CodigoPagamentoActivity).
 */
public class CardsDropdownClickListener implements View.OnClickListener {

    final CodigoBarrasActivity activity;

    public CardsDropdownClickListener(CodigoBarrasActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final Intent intent = activity.getIntent();
        final String moeda = valor(intent, CodigoBarrasActivity.CURRENCY);
        // For example, card name Gold, digits 1234, currency R$ and total 100,00 give the lines
        // "Gold final 1234" and "Total: R$ 100,00".
        final String texto = valor(intent, CodigoBarrasActivity.CARD_NAME) + " final " + valor(intent, CodigoBarrasActivity.CARD_LAST_DIGITS)
                + "\nTotal: " + moeda + " " + valor(intent, CodigoBarrasActivity.TOTAL)
                + "\nMínimo: " + moeda + " " + valor(intent, CodigoBarrasActivity.MINIMUM_VALUE)
                + "\nVencimento: " + valor(intent, CodigoBarrasActivity.DUE_DATE);
        new AlertDialog.Builder(activity).setMessage(texto).setPositiveButton(R.string.ok, null).show();
    }

    private static String valor(Intent intent, String extra) {
        final String valor = intent.getStringExtra(extra);
        // A missing extra becomes empty and a present one loses its surrounding spaces, so the
        // message never shows null.
        return valor == null ? "" : valor.trim();
    }
}
