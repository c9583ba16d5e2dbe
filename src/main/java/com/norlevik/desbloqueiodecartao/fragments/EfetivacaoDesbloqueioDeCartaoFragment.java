/*
 * Final screen of the flow, the step that the confirmation screen's next returns. Once attached,
 * it casts the host to DesbloqueioDeCartaoActivity, sets the action bar title and wires three
 * rows. Their clicks send analytics and ask the activity to open a menu item. The two fatura
 * digital rows are hidden when MenuManager reports that action unavailable. Creation events are
 * logged once in onViewCreated, and a state is tracked on every resume.
 */
package com.norlevik.desbloqueiodecartao.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norlevik.desbloqueiodecartao.DesbloqueioDeCartaoActivity;
import com.norlevik.desbloqueiodecartao.utils.DesbloqueioDeCartaoSteps;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.FacebookUtils;
import com.norlevik.utils.Utils;

import unnamed.AdjustUtils;
import unnamed.MenuManager;
import unnamed.R;

public class EfetivacaoDesbloqueioDeCartaoFragment extends DesbloqueioDeCartaoBaseFragment implements OnClickListener{

	/**
	 * Set in onViewCreatedAndAttached and used by the click handlers, so the host must be a
	 * DesbloqueioDeCartaoActivity or the cast throws.
	 */
	private DesbloqueioDeCartaoActivity mActivity;

	private LinearLayout linearCadastrarFaturaDigital, linearGoFaturaDigital, linearInicio;
	private View vLinhaFaturaDigital;
	
	private final static String UI_ACTION = "ui_action";
	private final static String PAGEVIEW = "Pageview";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_desbloqueio_de_cartao_efetivacao, container, false);
		return view;
	}

	@Override
	protected void onViewCreatedAndAttached(View v, Bundle savedInstanceState) {

		mActivity = (DesbloqueioDeCartaoActivity) getActivity();

		initalViews(v);

		mActivity.getSupportActionBar().setTitle("efetivação");
	}
	
	@Override
	public void onResume() {
		super.onResume();		
		String event = "Desbloqueio de cartão > Efetivação";
		AdobeMobileUtils.trackStateAdobe(event, null);		
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Only on first creation, so rebuilding from saved state doesn't log these events again.
		if (savedInstanceState == null) {
			FacebookUtils.logEvent("Desbloqueio de cartão > Efetivação", getActivity());
			AdjustUtils.trackEvent(getActivity().getString(R.string.adjust_desbloqueio_cartao));
		}
	}

	private void initalViews(View v) {
		// A failure while binding, such as a missing view, is logged and leaves the rows after it
		// unwired.
		try {

			linearInicio = (LinearLayout) v.findViewById(R.id.linearInicio);
			linearInicio.setOnClickListener(this);

			linearCadastrarFaturaDigital = (LinearLayout) v.findViewById(R.id.linearCadastrarFaturaDigital);
			linearCadastrarFaturaDigital.setOnClickListener(this);

			linearGoFaturaDigital = (LinearLayout) v.findViewById(R.id.linearGoFaturaDigital);

			MenuManager menuManager = new MenuManager(getActivity());
			// When the action is unavailable, both fatura digital rows and vLinhaFaturaDigital are
			// hidden and linearGoFaturaDigital gets no listener. vLinhaFaturaDigital is looked up
			// only in this case.
			if (!menuManager.isActionAvailable("faturaDigital")) {
				vLinhaFaturaDigital = v.findViewById(R.id.vLinhaFaturaDigital);
				vLinhaFaturaDigital.setVisibility(View.GONE);
				linearGoFaturaDigital.setVisibility(View.GONE);
				linearCadastrarFaturaDigital.setVisibility(View.GONE);
			} else {
				linearGoFaturaDigital.setOnClickListener(this);
			}

		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	@Override
	public DesbloqueioDeCartaoSteps back() {
		return DesbloqueioDeCartaoSteps.CONFIRMACAO;
	}

	@Override
	public DesbloqueioDeCartaoSteps next() {
		// Returns its own step, so there is no step after this screen.
		return DesbloqueioDeCartaoSteps.EFETIVACAO;
	}

	@Override
	public void onClick(View v) {
		// Both fatura digital rows open the same menu item and differ only in the analytics labels
		// they send.
		if (v.getId() == R.id.linearGoFaturaDigital) {
			sendAnalyticsTag("DesbloqueioCartao_Efetivacao_FaturaDigital_ViaWarning",
					"Desbloqueio de cartão > Fatura Digital > Via Warning efetivação");
			irParaFaturaDigital();
		} else if (v.getId() == R.id.linearCadastrarFaturaDigital) {
			sendAnalyticsTag("DesbloqueioCartao_Efetivacao_FaturaDigital_IrPara",
					"Desbloqueio de cartão > Fatura Digital > Via Ir para");
			irParaFaturaDigital();
		} else if (v.getId() == R.id.linearInicio) {
			irParaInicio();
		}
	}
	
	private void irParaInicio() {
		// Passes a menu item index to the host activity, which does the navigation.
		mActivity.actionClickMenuItem(1);
	}

	private void irParaFaturaDigital() {
		mActivity.actionClickMenuItem(5);
	}
	
	/**
	 * gAcao goes to Utils.addAnalytics under the fixed ui_action and Pageview values, and
	 * adobeAction goes to the action tracker.
	 */
	private void sendAnalyticsTag(String gAcao, final String adobeAction){
		AdobeMobileUtils.trackActionAdobe(adobeAction, null);
		Utils.addAnalytics(getActivity(), UI_ACTION, PAGEVIEW, gAcao, null);
	}
}
