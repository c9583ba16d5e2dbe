/*
 * Handles taps on the benefits view of TokenFragment. With a connection, it logs the tap to both
 * analytics helpers and opens BeneficiosActivity on a brand-specific page. Without one, it shows a
 * brand-specific connection-unavailable alert.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.norlevik.activity.BeneficiosActivity;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.Utils;

/**
 * One listener type serves both the Hipercard layout and the Norlevik button.
 */
class BenefitsClickListener implements View.OnClickListener {
	final TokenFragment fragment;
	BenefitsClickListener(TokenFragment tokenfragment)
	{
		fragment = tokenfragment;
	}

	@Override
	public void onClick(View view)
	{
		
		// Connectivity is checked against the fragment's current activity, so this listener
		// expects the fragment to be attached when it is clicked.
		if (Utils.isConnected(fragment.getActivity()))
		{
			EasyTracker tracker = EasyTracker.getInstance(fragment.getActivity());
            tracker.send(MapBuilder
                    .createEvent("ui_action", "button_press", "N\u00e3oLogado_Benef\u00edcios", null)
                    .build());

            String pericia = "Home > Benef\u00edcios";
    		AdobeMobileUtils.trackActionAdobe(pericia, null);
    		
            Intent abrirBeneficios = new Intent( fragment.getActivity(), BeneficiosActivity.class);
    		
    		// Any brand other than Norlevik gets the second URL.
    		if (ApplicationGeral.getInstance().isNorlevik()) 
    		{    			
    			abrirBeneficios.putExtra("url","https://www.bank.example/_arquivosestaticos/html/app/beneficios/index.html");
    		}
    		else
    		{
    			abrirBeneficios.putExtra("url","https://www.bank.example/_arquivosestaticos/html/card/beneficios.html");
    		}
    		
    		// The opened activity receives the chosen url extra together with openHome set to
    		// true.
    		abrirBeneficios.putExtra("openHome", true);
    		fragment.startActivity(abrirBeneficios);
		} 
		else
		{
			// The offline alert uses the same brand test as the URL choice, so every brand that
			// fails the test gets the second message.
			if (ApplicationGeral.getInstance().isNorlevik())
				DialogUtis.alertDialog(fragment.getActivity(), 
						R.string.conexao_indisponivel_norlevik, R.string.ok_entendi);
			else
				DialogUtis.alertDialog(fragment.getActivity(), 
						R.string.conexao_indisponivel_hipercard, R.string.ok_entendi);
		}
	}
}
