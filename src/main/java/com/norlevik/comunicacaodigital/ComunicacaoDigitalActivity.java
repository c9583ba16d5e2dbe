/*
 * Screen for the SMS alert service. It inflates its layout into the drawer frame and wires two
 * option rows. In onStart it asks JSONManager for data, using itself as the callback.
 * onPostExecute parses the JSON with Gson into a static field of ComunicacaoDigitalServices and
 * draws the first alert package. If that fails, it shows a retry view. Tapping a row opens
 * ContratarCancelarComunicacaoDigitalActivity with an "action_alert" extra and closes this screen.
 */
package com.norlevik.comunicacaodigital;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.norlevik.comunicacaodigital.model.ComunicacaoModel;
import com.norlevik.comunicacaodigital.model.ListAlertsView;
import com.norlevik.comunicacaodigital.ultils.ComunicacaoDigitalServices;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.FacebookUtils;
import com.norlevik.utils.SingletonMenu;
import com.norlevik.utils.TrackerUtil;
import com.norlevik.utils.Utils;
import com.norlevik.utils.sync.JSONManager;
import com.norlevik.utils.sync.ServicesCallBack;
import com.norlevik.views.GenericErrorView;
import unnamed.R;


public class ComunicacaoDigitalActivity extends BaseMenuDrawerActivity implements View.OnClickListener, ServicesCallBack {

	private final static String CATEGORY = "ComunicacaoDigital_ContratarAlterarCancelar";
	private final static String ACTION = "Pageview";
	private GenericErrorView mGenericErrorView;

	private View view;
	private LinearLayout linearCancelar, linearContratar;
	/**
	 * Set only after a successful parse and render; it stops onStart and retry from fetching
	 * again.
	 */
	private boolean isLoaded = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menulateral_activity);
		view = LayoutInflater.from(this).inflate(R.layout.layout_comunicacao_digital, null, false);
		((ViewGroup) findViewById(R.id.content_frame)).addView(view);
		getSupportActionBar().setTitle(getString(R.string.titulo_aviso_sms));
		menuLateral = SingletonMenu.getInstance();
		
		mGenericErrorView = (GenericErrorView) findViewById(R.id.generic_error);
		
		initalViews();

		// Tracking runs only on a fresh creation, not when the activity is recreated from saved
		// state.
		if(savedInstanceState == null){
			TrackerUtil.registerPageVerifyingInstanceState(this, savedInstanceState, "Aviso SMS > Contratar/Cancelar");
			FacebookUtils.logEvent("Aviso SMS > Contratar/Cancelar", this);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if(!isLoaded)
			JSONManager.getComunicacaoDigital(this, getApplicationContext());
	}
	
	private void initalViews() {
		linearCancelar = (LinearLayout) view.findViewById(R.id.linearCancelar);
		linearContratar = (LinearLayout) view.findViewById(R.id.linearContratar);
		
		linearCancelar.setOnClickListener(this);
		linearContratar.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		
		// The next activity reads the "action_alert" value: "contratar" selects the subscribe
		// path, any other value the cancel path.
		Intent iCancelarContratar = new Intent(this, ContratarCancelarComunicacaoDigitalActivity.class);
		
		if(viewId == R.id.linearCancelar ) {
			Utils.addAnalytics(this, CATEGORY, ACTION, CATEGORY+"_Contratar", null);
			iCancelarContratar.putExtra("action_alert", "cancelar");
		} else if(viewId == R.id.linearContratar) {
			Utils.addAnalytics(this, CATEGORY, ACTION, CATEGORY+"_Cancelar", null);
			iCancelarContratar.putExtra("action_alert", "contratar");
		}
		
		startActivity(iCancelarContratar);
		// This screen is closed; the flow activity's INIT step closes that one in turn.
		finish();
	}

	@Override
	public void onPreExecute() {
		DialogUtis.showProgress(this);
	}

	@Override
	public void onPostExecute(String streamJSON) {
		try {
		// A null result, a missing package list or an empty one throws inside this block, so each
		// of these cases ends in erro().
		ComunicacaoDigitalServices.sComunicacaoDigital = new Gson().fromJson(streamJSON, ComunicacaoModel.class);
		
		new ListAlertsView().getListAlertsView(getApplicationContext(), view, ComunicacaoDigitalServices.sComunicacaoDigital.getPacote_alertas().get(0));
		isLoaded = true;
		}catch (Exception e) {
			erro();
		}
		
		// Runs on both success and failure, so the progress dialog always closes.
		DialogUtis.hideProgress();
	}

	@Override
	public int getTabbarItem() {
		// Index of the tab bar item this screen belongs to.
		return 2;
	}

 
	private void erro() {
		// Posted to the UI thread, so the error view is changed there whatever thread delivers the
		// callback.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mGenericErrorView.setVisibility(View.VISIBLE);
				mGenericErrorView.setOnErrorListener(new GenericErrorView.TryAgainListener() {
					
					@Override
					public void onTryAgain() {
						mGenericErrorView.setVisibility(View.GONE);
						// Retry fetches again only if no earlier attempt has loaded the data.
						if(!isLoaded)
							JSONManager.getComunicacaoDigital(ComunicacaoDigitalActivity.this, getApplicationContext());
					}
				});
				
			}
		});
	}
}
