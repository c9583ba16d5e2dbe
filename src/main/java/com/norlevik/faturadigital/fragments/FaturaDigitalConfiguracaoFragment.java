/*
 * Shows the digital-invoice settings menu and splits the account's cards into two groups by each
 * card's CHECKRDI flag. Cards flagged "TRUE" go to the cancel group and all others go to the
 * sign-up group, and both groups get the source's links and additional properties. The menu hides
 * the options that the split makes useless, and each click opens the card list fragment in a mode
 * and with a flow length that match the choice. Page views and clicks are reported to Google
 * Analytics and Adobe through sendAnalictics.
 */
package com.norlevik.faturadigital.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlevik.faturadigital.FaturaDigitalActivity;
import com.norlevik.model.CartaoFaturaDigital;
import com.norlevik.model.DadosCartao;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.ComunicacaoEntreFragments;
import com.norlevik.utils.Utils;

import unnamed.R;

public class FaturaDigitalConfiguracaoFragment extends Fragment implements OnClickListener{
	
	private static final String ARG_DADOS = "dados_cartao";
	private static final String ARG_FIRST_ACCESS = "first_access";
	private static final String PAGEVIEW = "Pageview";
	private static final String UI_ACTION = "ui_action";
	private static final String BUTTON_PRESSED = "button_press";
	private FaturaDigitalActivity activity;
	private DadosCartao dadosCartao;
	private DadosCartao dadosCartaocancelar;
	private DadosCartao dadosCartaoContratar;
	private boolean isFirstAccess;
	private LinearLayout lnContratar,lnCancelar,lnEditar;
	private ComunicacaoEntreFragments mCallback;
	
	
	public static FaturaDigitalConfiguracaoFragment newInstance(DadosCartao dadosCartao, boolean first) {
		// A new instance is created on every call.
		FaturaDigitalConfiguracaoFragment fragment = new FaturaDigitalConfiguracaoFragment();
		Bundle args = new Bundle();
        args.putSerializable(ARG_DADOS, dadosCartao);
        args.putBoolean(ARG_FIRST_ACCESS, first);
        fragment.setArguments(args);
        return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			dadosCartao = (DadosCartao) getArguments().getSerializable(ARG_DADOS);
			isFirstAccess = getArguments().getBoolean(ARG_FIRST_ACCESS);
		}
		// Works only because onAttach has already stored the activity before onCreate runs.
		TextView tvTittle = (TextView) activity.findViewById(R.id.fatura_digital_title);
		tvTittle.setText(getString(R.string.titulo_fatura_digital));
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Sent on every resume as a page view, so returning from a later screen counts again.
		sendAnalictics(UI_ACTION, PAGEVIEW, "Fatura Digital v2 > Configurar cartões");
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onAttach(Activity activity) {
		this.activity = (FaturaDigitalActivity) activity;
		super.onAttach(activity);
		try {
	        mCallback = (ComunicacaoEntreFragments) activity;
		} catch (ClassCastException e) {
	        throw new ClassCastException(activity.toString() + " must implement ComunicacaoEntreFragments");
		}
		// Clears any error banner left by the previous screen as soon as this fragment attaches.
		this.activity.hiddenErrorMessage();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		mCallback = null;
		activity = null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view =	inflater.inflate(R.layout.fragment_fatura_digital_configuracao, container,false);
		TextView tv = (TextView) view.findViewById(R.id.tit_fd_configuracao);
		tv.setText(Html.fromHtml(getString(R.string.title_fatura_digital_configuracao)));
		
		lnContratar = (LinearLayout) view.findViewById(R.id.linearContratar);
		lnContratar.setOnClickListener(this);
		
		lnCancelar = (LinearLayout) view.findViewById(R.id.linearCancelar);
		lnCancelar.setOnClickListener(this);
		
		lnEditar = (LinearLayout) view.findViewById(R.id.linearEditar);
		lnEditar.setOnClickListener(this);
		
		// Must run after the three option views are found, because it changes their visibility and
		// background.
		setConfiguracaoInit();
		return view; 
	}
	
	private void setConfiguracaoInit(){
		if(dadosCartao != null){
			dadosCartaocancelar = new DadosCartao();
			dadosCartaoContratar = new DadosCartao();
			dadosCartaocancelar.setLinks(dadosCartao.getLinks());
			dadosCartaoContratar.setLinks(dadosCartao.getLinks());
			dadosCartaocancelar.setPropriedadesAddicionais(dadosCartao.getPropriedadesAdicionais());
			dadosCartaoContratar.setPropriedadesAddicionais(dadosCartao.getPropriedadesAdicionais());
			for (CartaoFaturaDigital cartao : dadosCartao.getCartoes()) {
				// The per-card details are looked up in the parent's additional properties with
				// the card object itself as the key.
				DadosCartao dados = (DadosCartao) dadosCartao.getPropriedadesAdicionais().get(cartao);
				String flag = (String) dados.getPropriedadesAdicionais().get("CHECKRDI");
				// The comparison ignores case, so "true" and "TRUE" both mean cancel, and any
				// other value, such as "FALSE", means sign-up.
				if(flag.equalsIgnoreCase("TRUE")){
					dadosCartaocancelar.getCartoes().add(cartao);		
				}else{
					dadosCartaoContratar.getCartoes().add(cartao);
				}
			}
			// With only sign-up cards, cancel and edit are hidden. With only cancel cards, sign-up
			// is hidden and edit gets a top border. Otherwise all three options stay visible:
			// flags TRUE, false, TRUE give two cancel cards and one sign-up card.
			if(dadosCartaocancelar.getCartoes().isEmpty() && !dadosCartaoContratar.getCartoes().isEmpty()){
				lnCancelar.setVisibility(View.GONE);
				lnEditar.setVisibility(View.GONE);
			} else if(!dadosCartaocancelar.getCartoes().isEmpty() && dadosCartaoContratar.getCartoes().isEmpty()) {
				lnEditar.setBackgroundResource(R.drawable.border_cinza_top);
				lnContratar.setVisibility(View.GONE);
			}
		}
		
	}
	
	@Override
	public void onClick(View v) {
		Fragment newfragment = null;
		if(v.getId() == R.id.linearCancelar){
			sendAnalictics(UI_ACTION, BUTTON_PRESSED, "Fatura Digital v2 > Cancelar");
			// The cancel flow is mode 2 with five screens in total.
			newfragment = FaturaDigitalListaCartoesFragment.newInstance(dadosCartaocancelar, 2);		
			activity.setTotalTelasFluxoAtual(5);
		}else if(v.getId() == R.id.linearContratar){
			sendAnalictics(UI_ACTION, BUTTON_PRESSED, "Fatura Digital v2 > Contratar");
			newfragment = FaturaDigitalListaCartoesFragment.newInstance(dadosCartaoContratar, 1);
			activity.setTotalTelasFluxoAtual(4);
		}else if(v.getId() == R.id.linearEditar){
			sendAnalictics(UI_ACTION, BUTTON_PRESSED, "Fatura Digital v2 > Alterar dados");
			// Editing reuses the cancel group, since only cards flagged TRUE can be edited, and
			// runs in mode 3 with four screens.
			newfragment = FaturaDigitalListaCartoesFragment.newInstance(dadosCartaocancelar, 3);
			activity.setTotalTelasFluxoAtual(4);
		}
		// Every option loads its list fragment at position 1.
		mCallback.carregarFragment(1, newfragment);
	}
	
	/**
	 * Envia o evento ao Google Analytics e a ação ao Adobe
	 * @param uiAction categoria do evento
	 * @param pageView ação do evento
	 * @param nomeTela rótulo do evento e nome da ação enviada ao Adobe
	 */
	public void sendAnalictics(String uiAction, String pageView, String nomeTela){
		Utils.addAnalytics(getActivity(), uiAction, pageView, nomeTela, null);
		AdobeMobileUtils.trackActionAdobe(nomeTela,null);

	}
}
