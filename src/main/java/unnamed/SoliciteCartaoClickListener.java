package unnamed;

import android.content.Intent;
import android.view.View;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.norlevik.activity.SoliciteCartaoActivity;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.Utils;

/**
 * Click handler in a TokenFragment for requesting a card. When online, it sends an analytics event
 * and opens SoliciteCartaoActivity on a brand-dependent page.
 */
class SoliciteCartaoClickListener implements View.OnClickListener {
    final TokenFragment owner;

    SoliciteCartaoClickListener(final TokenFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        // When offline, nothing is tracked and only a brand-specific alert is shown; the Norlevik
        // text covers any brand other than Hipercard and Credicard.
        if (Utils.isConnected(owner.getActivity())) {
            EasyTracker.getInstance(owner.getActivity()).send(MapBuilder.createEvent("ui_action", "button_press", "NãoLogado_SoliciteCartão", null).build());

            // This is the default page. It is replaced below only for Hipercard.
            String urlSoliciteCartao = "https://cards-partner.example/mobile-showcase";
            if (ApplicationGeral.getInstance().isHipercard()) {
                urlSoliciteCartao = "http://www.offers-portal.example/bank/card";
            }
            Intent intent = new Intent(owner.getActivity(), SoliciteCartaoActivity.class);
            intent.putExtra("url", urlSoliciteCartao);
            // openHome set to true is passed along to SoliciteCartaoActivity together with the
            // page address.
            intent.putExtra("openHome", true);
            // The activity is started through the fragment rather than its host activity.
            owner.startActivity(intent);
        } else {
            if (ApplicationGeral.getInstance().isHipercard())
                DialogUtis.alertDialog(owner.getActivity(), R.string.conexao_indisponivel_hipercard, R.string.ok_entendi);
            else if (ApplicationGeral.getInstance().isCredicard())
                DialogUtis.alertDialog(owner.getActivity(), R.string.conexao_indisponivel_credicard, R.string.ok_entendi);
            else
                DialogUtis.alertDialog(owner.getActivity(), R.string.conexao_indisponivel_norlevik, R.string.ok_entendi);
        }
    }
}
