/*
 * Shows the receipt screen that ends a digital-bill flow. newInstance packs the chosen delivery
 * code and the card data into arguments, onCreate reads them back and sets the activity title, and
 * onCreateView picks which confirmation box to show and fills it from the card's extra properties.
 * Which description text and Adobe state are used depends on the static selected value of
 * FaturaDigitalListaCartoesFragment, which must be set before this view is built. The host must be
 * a FaturaDigitalActivity implementing ComunicacaoEntreFragments. mCallback is cleared in
 * onDetach, so either button does nothing beyond analytics once the fragment is detached.
 */
package com.norlevik.faturadigital.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlevik.faturadigital.FaturaDigitalActivity;
import com.norlevik.faturadigital.utils.FormaRecebimentoFaturaDigitalEnum;
import com.norlevik.model.DadosCartao;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.ComunicacaoEntreFragments;
import com.norlevik.utils.FacebookUtils;
import com.norlevik.utils.GoogleAnalyticsUtils;
import com.norlevik.utils.PhoneMask;
import com.norlevik.utils.TrackerUtil;
import com.norlevik.utils.Utils;

import java.util.HashMap;

import unnamed.AdjustUtils;
import unnamed.R;

public class FaturaDigitalConfirmacaoFragment extends Fragment {
	
	private ComunicacaoEntreFragments mCallback;
	/**
	 * -1 means no delivery code was given; onCreateView then leaves every box as the layout
	 * declares it.
	 */
	private int formaRecebimentoFaturaDigital = -1;
	
	private static final String ARG_FORMA_RECEBIMENTO = "formaRecebimentoFaturaDigital";
	private static final String ARG_DADOS_CARTAO = "dados_cartao";
	private FaturaDigitalActivity activity;
	private DadosCartao dadosCartao;
	/**
	 * Static, so it is shared by every instance, and each newInstance call overwrites the previous
	 * value.
	 */
	public static Fragment fragmentOrigem;

	/**
	 * Values passed through the arguments Bundle survive when the framework recreates the
	 * fragment; only fragmentOrigem, being static, is set outside it.
	 */
	public static FaturaDigitalConfirmacaoFragment newInstance(int formaRecebimentoFaturaDigital, Fragment fragment, DadosCartao dadosCartao) {
		fragmentOrigem = fragment;
		FaturaDigitalConfirmacaoFragment fragmentConfirmacao = new FaturaDigitalConfirmacaoFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_FORMA_RECEBIMENTO, formaRecebimentoFaturaDigital);
		args.putSerializable(ARG_DADOS_CARTAO, dadosCartao);
		fragmentConfirmacao.setArguments(args);
		return fragmentConfirmacao;
	}
	 
	@Override
	public void onAttach(Activity activity) {
		// This cast runs before the interface check, so a host that is not a FaturaDigitalActivity
		// fails here with a plain ClassCastException rather than the custom message below.
		this.activity = (FaturaDigitalActivity) activity;
		super.onAttach(activity);
		try {
			mCallback = (ComunicacaoEntreFragments) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + "must implement ComunicacaoEntreFragments");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (getArguments() != null) {
			formaRecebimentoFaturaDigital = getArguments().getInt(
					ARG_FORMA_RECEBIMENTO);
			dadosCartao = (DadosCartao) getArguments().getSerializable(ARG_DADOS_CARTAO);
		}
		
		// The title lives in the activity's layout, not in this fragment's view, which does not
		// exist yet; onAttach has already stored activity by this point.
		TextView txtvTitulo			= (TextView) activity.findViewById(R.id.fatura_digital_title);
		txtvTitulo.setText(getString(R.string.efetivacao));
		
		//Enviar nada no caso se for recriado 
		if (savedInstanceState == null) {
			TrackerUtil.registerConversion(getActivity(),
					R.string.adwords_fatura_digital_id, true);

			FacebookUtils.logEvent("FaturaDigital > Efetivação Email/SMS",
					getActivity());
			
			AdjustUtils.trackEvent(getString(R.string.adjust_fatura_digital));
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.fragment_fatura_digital_confirmacao, container,false);
		
		RelativeLayout relBoxEmail 				= (RelativeLayout)rootView.findViewById(R.id.fragment_fatura_digital_confirmacao_rel_box_email);
		RelativeLayout relBoxEmailTelefone 		= (RelativeLayout)rootView.findViewById(R.id.fragment_fatura_digital_confirmacao_rel_box_email_telefone);
		RelativeLayout relBoxTelefone 			= (RelativeLayout)rootView.findViewById(R.id.fragment_fatura_digital_confirmacao_rel_box_telefone);
		RelativeLayout rel_endereco				= (RelativeLayout)rootView.findViewById(R.id.fragment_fatura_digital_confirmacao_rel_endereco);
		TextView textDescricaoComprovante = (TextView)rootView.findViewById(R.id.txtDescricaoComprovante);
		
		Button btnSelecioneUmCartao = (Button) rootView
				.findViewById(R.id.fragment_fatura_digital_escolha_email_btn_selecione_cartao);
		// Values 1, 2 and 3 select the registration, cancellation and change states. For 2 the
		// description keeps the layout's default text, and any other value changes neither the
		// text nor the tracking.
		if(FaturaDigitalListaCartoesFragment.selected == 1){
			textDescricaoComprovante.setText(getString(R.string.fatura_digital_cadastrada_com_sucesso_));
			AdobeMobileUtils.trackStateAdobe("*Fatura Digital v2 > Comprovante > Cadastramento", null);
		}else if(FaturaDigitalListaCartoesFragment.selected == 2){
			AdobeMobileUtils.trackStateAdobe("*Fatura Digital v2 > Comprovante > Cancelamento", null);
		}else if(FaturaDigitalListaCartoesFragment.selected == 3){
			textDescricaoComprovante.setText(getString(R.string.dados_alterados_com_sucesso_));
			AdobeMobileUtils.trackStateAdobe("*Fatura Digital v2 > Comprovante > Alteração", null);
		}
		
		if (formaRecebimentoFaturaDigital != -1) {
			// Maps the integer code back to the enum; the switch below needs a non-null result.
			FormaRecebimentoFaturaDigitalEnum formaRecebimentoFaturaDigitalEnum = 
					FormaRecebimentoFaturaDigitalEnum.getFormaRecebimentoFaturaDigitalEnum(formaRecebimentoFaturaDigital);
			
			// All four boxes are hidden first so that only the matching case below makes one
			// visible; the default case leaves them all hidden.
			relBoxTelefone.setVisibility(View.GONE);
			rel_endereco.setVisibility(View.GONE);
			relBoxEmailTelefone.setVisibility(View.GONE);
			relBoxEmail.setVisibility(View.GONE);
			
			HashMap<String,String> transacao = new HashMap<String, String>();
			
			switch (formaRecebimentoFaturaDigitalEnum) {				
				case EMAIl: {						
						//Enviar e-mail
						FacebookUtils.logEvent("Fatura Digital v2 > Efetivação Email/SMS",getActivity().getApplicationContext());
						transacao.put("&cd", "FaturaDigital_Comprovante_Email");
						GoogleAnalyticsUtils.sendTracker(transacao, getActivity());
						relBoxEmail.setVisibility(View.VISIBLE);
						
						TextView tvBoxEmailUsuario = (TextView) rootView.findViewById(R.id.fragment_fatura_digital_confirmacao_box_tv_email_usuario);
						// Reads the EMAIL entry of the card's extra properties, so dadosCartao
						// must have been passed to newInstance.
						tvBoxEmailUsuario.setText((String) dadosCartao.getPropriedadesAdicionais().get("EMAIL"));
					}
					break;
					
				case SMS: {
						FacebookUtils.logEvent("Fatura Digital > Efetivação Email/SMS",getActivity().getApplicationContext());
						transacao.put("&cd", "FaturaDigital_Comprovante_SMS");
						GoogleAnalyticsUtils.sendTracker(transacao, getActivity());
						relBoxTelefone.setVisibility(View.VISIBLE);
						
						TextView tvTelefoneMovel = (TextView) rootView.findViewById(R.id.fragment_fatura_digital_escolha_box_tv_telefone);
                        tvTelefoneMovel.setText((String) dadosCartao.getPropriedadesAdicionais()
                                .get("CELULAR"));
                        // Formats the number already placed in the view, so it must run after
                        // setText.
                        PhoneMask.insert(tvTelefoneMovel);
					}
					break;
					
				case EMAIL_E_SMS: {
						FacebookUtils.logEvent("Fatura Digital v2 > Efetivação Email/SMS",getActivity().getApplicationContext());
						transacao.put("&cd", "FaturaDigital_Comprovante_SMSEmail");
						GoogleAnalyticsUtils.sendTracker(transacao, getActivity());

						relBoxEmailTelefone.setVisibility(View.VISIBLE);
						
						// The view whose id ends in tv_telefone receives the CELULAR value and the
						// phone mask, and the one ending in tv_email receives EMAIL.
						TextView tvEmail = (TextView) rootView.findViewById(R.id.fragment_fatura_digital_confirmacao_box_email_sms_tv_telefone);
						TextView tvTelefone = (TextView) rootView.findViewById(R.id.fragment_fatura_digital_confirmacao_box_email_sms_tv_email);
						
                        tvEmail.setText((String) dadosCartao.getPropriedadesAdicionais()
                                .get("CELULAR"));
                        tvTelefone.setText((String) dadosCartao
                                .getPropriedadesAdicionais().get("EMAIL"));
                        PhoneMask.insert(tvEmail);
					}
					break;
					
				case ENDERECO: {
					LinearLayout linearSeparator = (LinearLayout)rootView.findViewById(R.id.linearSeparator);
					LinearLayout linearContentInfo = (LinearLayout)rootView.findViewById(R.id.linearContentInfo);
					RelativeLayout content = (RelativeLayout)rootView.findViewById(R.id.content);
					// Mail delivery has no contact data to confirm, so the content area,
					// separator, info block and select-card button are hidden, and only the
					// address box stays, with the cancellation receipt text.
					content.setVisibility(View.GONE);
					linearSeparator.setVisibility(View.GONE);
					btnSelecioneUmCartao.setVisibility(View.GONE);
					linearContentInfo.setVisibility(View.GONE);
					
					transacao.put("&cd", "FaturaDigital_Comprovante_Correio");
					GoogleAnalyticsUtils.sendTracker(transacao, getActivity());
					rel_endereco.setVisibility(View.VISIBLE);
					
					textDescricaoComprovante.setText(getString(R.string.comprovante_cancelamento));
					}
					break;
					
				default:
					break;
			}
		}
				
		btnSelecioneUmCartao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.addAnalytics(getActivity().getApplicationContext(), "ui_action", "button_press", "FaturaDigital_irpara_SelecionarOutroCartao", null);
				
				/*Evento de Comprovante -> Selecionar outro Cartão. */
				Utils.addAnalytics(getActivity().getApplicationContext(), "ui_action", "button_press", "FaturaDigital_SelecionarOutroCart\u00e3o", null);
				
				// mCallback is null after onDetach, so a late click starts nothing. Starting a new
				// FaturaDigitalActivity and finishing this one means the current activity does not
				// remain behind the new one.
				if (mCallback != null) {          			
					startActivity(new Intent(getActivity().getBaseContext(), FaturaDigitalActivity.class));
					getActivity().finish();
				}
			}
		});
		
		Button btnInicioComprovante = (Button)rootView.findViewById(R.id.fragment_fatura_digital_escolha_email_btn_inicio);
		
		btnInicioComprovante.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utils.addAnalytics(getActivity().getApplicationContext(), "ui_action", "button_press", "FaturaDigital_irpara_In\u00edcio", null);
				Utils.addAnalytics(getActivity().getApplicationContext(), "ui_action", "button_press", "FaturaDigital_In\u00edcio", null);
				if (mCallback != null) {							
					// Hands navigation to the activity with the argument 1. Like the other button,
					// it does nothing after detachment.
					activity.actionClickMenuItem(1);
				}
				
			}
		});
		
		return rootView;
	}
	

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so the click handlers can tell that the fragment is no longer attached.
		mCallback = null;
	}
}
