/*
 * On click, logs an analytics button event and opens ConfirmacaoCompraActivity with a
 * tagConfirmacao extra chosen from a stored preference.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.norlevik.activity.ConfirmacaoCompraActivity;
import com.norlevik.utils.PrefUtils;

class PurchaseConfirmClickListener implements View.OnClickListener {

    final TimeLineFragment fragment;

    PurchaseConfirmClickListener(TimeLineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The event goes out through EasyTracker before the activity starts, with category
        // ui_action, action button_press and a null value.
        EasyTracker.getInstance(fragment.getActivity()).
                send(MapBuilder.createEvent("ui_action", "button_press",
                        "Cart\u00f5es_EntrarConfirma\u00e7\u00e3oDeCompra",
                        null
                ).build()
                );

        String referidaId = PrefUtils.getString(fragment.getActivity(), "referida_id");
        Intent intent = new Intent(fragment.getActivity(), ConfirmacaoCompraActivity.class);
        // A non-empty referida_id selects CONFIRMACAO_PUSH; a missing (null) or empty preference
        // selects CONFIRMACAO_SMS.
        if (referidaId != null && !referidaId.equals("")) {
            intent.putExtra("tagConfirmacao", "CONFIRMACAO_PUSH");
        } else {
            intent.putExtra("tagConfirmacao", "CONFIRMACAO_SMS");
        }
        fragment.startActivity(intent);
    }
}
