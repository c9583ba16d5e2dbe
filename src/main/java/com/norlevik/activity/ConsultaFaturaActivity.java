/*
 * Routes the user to a bill screen as soon as it is created. FaturaApiTask shows progress and gets
 * a service id in the background from Utils.getMobileADM, using a key chosen by card type and
 * brand. A non-empty id opens ConsultaFaturaWebviewActivity with it, and anything else opens
 * ConsultaFaturaNativaActivity. This activity finishes itself in both cases.
 */
package com.norlevik.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.daldadex.security.Utilities;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.TrackerUtil;
import com.norlevik.utils.Utils;

import java.io.IOException;

import unnamed.ErrorLogger;
import unnamed.AppLogger;

public class ConsultaFaturaActivity extends BaseMenuDrawerActivity{

	private static final String TAG = ConsultaFaturaActivity.class.getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.menulateral_activity);
		getSupportActionBar().setTitle(getString(R.string.titulo_consulta_lancamentos)); 		

		new FaturaApiTask().execute();
		
		TrackerUtil.registerPageVerifyingInstanceState(this, savedInstanceState, "Faturas");
	}
	
	private void openFaturaWebview(String faturaApiId) {
		Intent iFatura = new Intent(this,ConsultaFaturaWebviewActivity.class);
		iFatura.putExtra("IDSERV", faturaApiId);
		startActivity(iFatura);
		finish();	
	}
	
	private void openFaturaNativa() {
		
		Intent iFatura = new Intent(getBaseContext(), ConsultaFaturaNativaActivity.class);
		try{
			// Values are read from static fields on LoginActivity; failures are only logged, and
			// the native screen still starts.
			iFatura.putExtra("id", LoginActivity.cachedUserId);
			iFatura.putExtra("op", LoginActivity.lastLoginMessage);
			iFatura.putExtra("indicecartaoselecionado", LoginActivity.selectedCardIndex);
			}catch (Exception e) {
				AppLogger.debug("Banco", e.getMessage());
			}
		startActivity(iFatura);
		finish();
	}
	
	/**
	 * An exception from getInstance is logged and turned into IllegalStateException; a null
	 * instance is returned as it is.
	 */
	private SingletonLogin getLogin() {
		try {
			return SingletonLogin.getInstance();
		}
		catch (Exception ex) {
			AppLogger.logStackTrace(ex);
		}
		throw new IllegalStateException("Singleton Login Não configurado corretamente!!"); 
	}
	
	class FaturaApiTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			return fetchFaturaApi(params);
		}

		@Override
		protected void onPostExecute(String result) {
			onFaturaResult(result);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}

		protected String fetchFaturaApi(Void... params) {
			String deviceId = Utilities.getDeviceID(getApplicationContext());
			String cardId = SingletonLogin.getInstance().getFinalCartaoAtual();
			String url = null;
			try {
				// Additional cards use FATURA_API_ADICIONAL for every brand. Otherwise Hipercard
				// is checked first, then Credicard, then the default key.
				if (!getLogin().isCartaoAdicional()) {
					if (ApplicationGeral.getInstance().isHipercard()) {
						url = Utils.getMobileADM(deviceId, cardId, "FATURA_API_HIPER");
					} else if (ApplicationGeral.getInstance().isCredicard()) {
						url = Utils.getMobileADM(deviceId, cardId, "FATURA_API_CREDI");
					} else {
						url = Utils.getMobileADM(deviceId, cardId, "FATURA_API");
					}
				} else {
					url = Utils.getMobileADM(deviceId, cardId, "FATURA_API_ADICIONAL");
				}
			} catch (IOException e) {
				AppLogger.error(TAG, e.getMessage(), e);
			} catch (Exception e) {
				ErrorLogger.logError("Erro ao requisitar serviço Fatura API", e);
			}
			return url;
		}
		
		protected void onFaturaResult(String faturaApiId) {
			super.onPostExecute(faturaApiId);
			// Null or empty ids choose the native screen; progress is hidden only after the next
			// activity has been started.
			if (faturaApiId == null || faturaApiId.isEmpty()) {
				openFaturaNativa();
			} else {
				openFaturaWebview(faturaApiId);
			}
			hideProgress();
		}
	} 
}
