/*
 * Hosts a three-step flow to subscribe to or cancel SMS alerts. The mode comes from the
 * "action_alert" extra. nextStep drives the flow: each step logs analytics, sets the progress bar
 * to 33, 66 or 100 and swaps the fragment in the container, while INIT ends the flow. Fragments
 * reach the shared session model, the mode, error popups, progress and posting through the
 * ComunicacaoDigitalCallback methods. The progress value also marks the current step, and
 * clickBack reads it to choose what Back does.
 */
package com.norlevik.comunicacaodigital;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.norlevik.comunicacaodigital.fragments.ComunicacaoDigitalBaseFragment;
import com.norlevik.comunicacaodigital.fragments.ConfirmarContratacaoComunicacaoDigitalFragment;
import com.norlevik.comunicacaodigital.fragments.EfetivacaoComunicacaoDigitalFragment;
import com.norlevik.comunicacaodigital.fragments.SelecaoCartoesComunicacaoDigitalFragment;
import com.norlevik.comunicacaodigital.model.ComunicacaoDigitalSessionModel;
import com.norlevik.comunicacaodigital.ultils.ComunicacaoDigitalServices;
import com.norlevik.comunicacaodigital.ultils.ComunicacaoDigitalSteps;
import com.norlevik.model.CardModel;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.FacebookUtils;
import com.norlevik.utils.PopupUtils;
import com.norlevik.utils.PrefUtils;
import com.norlevik.utils.SingletonMenu;
import com.norlevik.utils.TrackerUtil;
import com.norlevik.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdjustUtils;
import unnamed.ErrorLogger;
import unnamed.R;

public class ContratarCancelarComunicacaoDigitalActivity extends BaseMenuDrawerActivity implements ComunicacaoDigitalBaseFragment.ComunicacaoDigitalCallback {
	
	private static final String PAGEVIEW = "Pageview";
	/**
	 * configCards applies default indicators only on its first run; later runs keep choices from
	 * the session.
	 */
	private boolean isFirstAccess = true;
	
	private ComunicacaoDigitalSessionModel model;
	private ProgressBar progressBar;
	private boolean isContratar;
	private View view;
	private PopupUtils popUpUtils;
	
	private static final String TAG = ContratarCancelarComunicacaoDigitalActivity.class.getSimpleName();;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menulateral_activity);
		
		// Must exist before setLoginCard, which writes the card number into it.
		model = new ComunicacaoDigitalSessionModel();
		setLoginCard();
		
		view = LayoutInflater.from(this).inflate(R.layout.activity_contratar_comunicacao_digital, null, false);
		((ViewGroup) findViewById(R.id.content_frame)).addView(view);
		
		getSupportActionBar().setTitle(getString(R.string.titulo_aviso_sms));
		menuLateral = SingletonMenu.getInstance();
		
		// Requires the launching intent to carry extras; only the exact value "contratar" selects
		// the subscribe path.
		isContratar = "contratar".equals(this.getIntent().getExtras().getString("action_alert")); 

		progressBar = (ProgressBar) view.findViewById(R.id.progress_horizontal_id);
		popUpUtils = new PopupUtils(this);
		
		configActionBar(getSupportActionBar());
		// The flow always starts at card selection.
		nextStep(ComunicacaoDigitalSteps.SELECAO_CARTOES);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AdobeMobileUtils.collectLifecycleData(this);
	}
	
	private void setLoginCard() {
		try {
			JSONObject response = new JSONObject(PrefUtils.getLastCard(this));
			// Spaces are removed, so "1234 5678" is stored as "12345678". On a JSON error the
			// message is logged and the number stays unset.
			model.setNumeroCartao(response.getString("cardNumber").replace(" ", ""));
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	@Override
	public void configActionBar(ActionBar bar) {
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setHomeButtonEnabled(true);
		bar.setIcon(R.drawable.ic_action_voltar);
	}

	@Override
	public void nextStep(ComunicacaoDigitalSteps nextStep) {
		// Any popup left from the previous step is hidden before the switch.
		hiddenErrorMessage();
		if(ComunicacaoDigitalSteps.INIT.equals(nextStep)) {
			progressBar.setProgress(0);
			// Progress 0 is set, then runActivity ends the flow.
			runActivity(ComunicacaoDigitalActivity.class);
		} else if(ComunicacaoDigitalSteps.SELECAO_CARTOES.equals(nextStep)) {
			
			Utils.addAnalytics(this, "", PAGEVIEW, isContratar ? "ComunicacaoDigital_Contratar_SelecaoCartao" : "ComunicacaoDigital_Cancelar_SelecaoCartao", null);
			
			/* Logging to facebook */
			if(isContratar)
				FacebookUtils.logEvent("Aviso SMS > Contratar > Seleção de Cartão", this);
			
			TrackerUtil.registerRemarketing(this, "AvisoSMS>Contratar_Cancelar");
			
			// Runs before the fragment is created, so the fragment finds the filtered cards
			// already in the session model.
			configCards();
			progressBar.setProgress(33);
			replaceFragment(new SelecaoCartoesComunicacaoDigitalFragment());
		} else if(ComunicacaoDigitalSteps.CONFIRMACAO.equals(nextStep)) {
			
			Utils.addAnalytics(this, "ComunicacaoDigital_Contratar_DropAlertasdoPacote", PAGEVIEW, isContratar ? "ComunicacaoDigital_Contratar_TelefonePacoteSenha" : "ComunicacaoDigital_Cancelar_TelefonePacoteSenha", null);
			
			/* Logging to facebook */
			if(isContratar)
				FacebookUtils.logEvent("Aviso SMS > Contratar > Confirmar", this);
			
			progressBar.setProgress(66);
			replaceFragment(new ConfirmarContratacaoComunicacaoDigitalFragment());
		} else if(ComunicacaoDigitalSteps.EFETIVACAO.equals(nextStep)) {
			
			Utils.addAnalytics(this, "ComunicacaoDigital_Comprovante_IrParaInicio", PAGEVIEW, isContratar ? "ComunicacaoDigital_Contratar_Comprovante" : "ComunicacaoDigital_Cancelar_Comprovante", null);
			
			/* Logging to facebook */
			if(isContratar){
				FacebookUtils.logEvent("Aviso SMS > Efetivação Contratação", this);
				AdjustUtils.trackEvent(getString(R.string.adjust_aviso_sms));

			}else{
				TrackerUtil.registerRemarketing(this, "AvisoSMS>EfetivacaoCancelamento");
			}
			
			progressBar.setProgress(100);
			replaceFragment(new EfetivacaoComunicacaoDigitalFragment());
		}
	}
	
	/**
	 * Ends the flow by finishing this activity.
	 */
	private void runActivity(Class<?> classToRun) {
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			clickBack();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Asks the fragment now in the container for its previous step and moves there. The cast holds
	 * for the three fragments this activity adds. Returns false when the container is empty.
	 */
	private boolean resolveBackEvent() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		
		Fragment fragment = fragmentManager.findFragmentById(R.id.contratar_comunicacao_digital_container_fragment_id);
		
		if(null != fragment) {
			
			ComunicacaoDigitalBaseFragment comunicacaoDigitalBaseFragment = (ComunicacaoDigitalBaseFragment) fragment;
			ComunicacaoDigitalSteps lastStep = comunicacaoDigitalBaseFragment.back();
			nextStep(lastStep); 
			return true;
		}
		return false;
	}
	
	private void replaceFragment(Fragment fragmentToReplace) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.contratar_comunicacao_digital_container_fragment_id, fragmentToReplace);
		// Back does not pop this stack, because onBackPressed is overridden to call clickBack, and
		// each step change replaces the fragment again.
		ft.addToBackStack(null);
		ft.commit();
	}
	
	@Override
	public void onBackPressed() {
		clickBack();
	}

	private void clickBack() {
		Utils.hideVirtualKeyboard(this);
		

		// Progress tells the step. At 100 (receipt) Back closes. At 33 (card selection) Back opens
		// drawer item 7 and closes. Otherwise, as at 66, the fragment's back() decides. When that
		// fails because no fragment is present, the flow goes to INIT.
		if(progressBar.getProgress() == 100) {
			finish();
		} else if(progressBar.getProgress() == 33) {
			actionClickMenuItem(7);
			finish();
		} else if(!resolveBackEvent()) {
			nextStep(ComunicacaoDigitalSteps.INIT);
		}
	}
	
	@Override
	public void showErrorMessage(int message) {
		// 0 means no message resource, so nothing is shown.
		if(message != 0) {
			showErrorMessage(getString(message));
		}
	}

	@Override
	public void showErrorMessage(String message) {
		// An empty message is ignored rather than showing a blank popup.
		if(!message.isEmpty()) {
		 	 popUpUtils.show(message);
		}
	}

	@Override
	public void hiddenErrorMessage() {
		popUpUtils.hidden();
	}
	
	@Override
	public boolean isContratar() {
		return isContratar;
	}

	@Override
	public ComunicacaoDigitalSessionModel getSessionModel() {
		return model;
	}

	private void configCards() {
		
		// The filter passed to getCartoesFiltrado is "N" when subscribing and "S" when cancelling.
		String indicadorAlerta = isContratar ? "N" : "S";
		ArrayList<CardModel> cards = (new ComunicacaoDigitalServices()).getCartoesFiltrado(indicadorAlerta);

		ArrayList<CardModel> cardsFiltered = new ArrayList<CardModel>();

		ArrayList<CardModel> cardsSession = model.getCards();

		for (CardModel cardModel : cards) {
			CardModel cardClone = cardModel.clone();
			
			// contains and indexOf use CardModel equality to find the same card from an earlier
			// visit and carry over its indicator and fee.
			if(cardsSession.contains(cardClone)) {
				int indexOf = cardsSession.indexOf(cardClone);
				cardClone.setIndicadorAlertas(cardsSession.get(indexOf).getIndicadorAlertas());
				cardClone.setTarifaAlertas(cardsSession.get(indexOf).getTarifaAlertas());
			}
			
			// On first access every card is preset to "S" when subscribing or "N" when cancelling,
			// with the fee from the service. This overrides the session values above.
			if(isFirstAccess) {
				cardClone.setIndicadorAlertas(isContratar ? "S" : "N");
				cardClone.setTarifaAlertas(cardModel.getTarifaAlertas());
			}
			

			cardsFiltered.add(cardClone);
		}

		// Replaces the session list, so session cards the current filter did not return are
		// dropped.
		model.setCards(cardsFiltered);
		
		isFirstAccess = false;
	}
	
	@Override
	public String postIDOPNoCacheCallBaseMenu(String ID_OP, String caminhoParametrosPost, String URL_SERVICO, Object options, Object callingClass) {
		try {
			// Passes null for the last two arguments. It returns null when an exception is caught;
			// IOException is logged, and any other exception goes to ErrorLogger.
			return postIDOPNoCache(ID_OP, caminhoParametrosPost, URL_SERVICO, null,null);
		} catch (IOException e) {
			Log.e(TAG, e.getMessage(), e);
		} catch (Exception e) {
			ErrorLogger.log("Erro ao obter iToken na tela de aviso SMS", e);
		}
		return null;
	}
	
	@Override
	public void showProgressCallBaseMenu() {
		showProgress();
	}
	
	@Override
	public void hideProgressCallBaseMenu() {
		hideProgress();
	}
}
