/*
 * Shows three optional card services, SMS alerts, protected card and over-limit, as checkable
 * entries built from the session model. On continue it writes the user's choices back into the
 * session's formalization data as "S" or "N" flags and moves on to ANALISE. adapterProdutos feeds
 * the adapter. The integers 2, 1 and 0 passed to each ConfiguracaoModel line up with CONST.SMS,
 * CARTAO_PROTEGIDO and OVERLIMIT, which setDataInModel uses as keys into the adapter's result map.
 */
package com.norlevik.aquisicao.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.norlevik.aquisicao.AquisicaoActivity;
import com.norlevik.aquisicao.adapter.ConfiguracoesAdapter;
import com.norlevik.aquisicao.model.AquisicaoSessaoModel;
import com.norlevik.aquisicao.model.ConfiguracaoModel;
import com.norlevik.aquisicao.model.DadosFormalizacaoModel;
import com.norlevik.aquisicao.model.proposta.AvisoSMS;
import com.norlevik.aquisicao.model.proposta.CartaoProtegido;
import com.norlevik.aquisicao.model.proposta.OverLimit;
import com.norlevik.aquisicao.utils.AquisicaoSteps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AppLogger;
import unnamed.R;

public class AquisicaoConfiguracoesFragment extends AquisicaoBaseFragment
{

	/**
	 * Keys of the adapter's check-results map; the same numbers are passed when each
	 * ConfiguracaoModel is built.
	 */
	class CONST
	{
		public static final int OVERLIMIT = 0;
		public static final int CARTAO_PROTEGIDO = 1;
		public static final int SMS = 2;
	}

	private AquisicaoActivity mActivity;
	private Button btContinuar;
	private LinearLayout linearConfiguracoes;
	private ConfiguracoesAdapter configuracoesAdapter;

	private ViewGroup viewGroup;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Kept for the adapter, which receives it in initalViews.
		this.mActivity = (AquisicaoActivity) getActivity();
		viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_aquisicao_configuracoes, container, false);
		initalViews();
		return viewGroup;
	}

	private void initalViews()
	{
		btContinuar				= (Button) 			viewGroup.findViewById( R.id.button_continuar_id );
		linearConfiguracoes = (LinearLayout) 		viewGroup.findViewById( R.id.linearConfiguracoes );
		
		btContinuar.setOnClickListener(new ContinuarClickListener());
		btContinuar.setEnabled(true); 
		
		configuracoesAdapter = new ConfiguracoesAdapter(linearConfiguracoes, mActivity);
		// Entries are built once, when the view is created, from the offers the session holds at
		// that moment.
		configuracoesAdapter.build(adapterProdutos());
	}


	
	private List<ConfiguracaoModel> adapterProdutos()
	{
		AquisicaoSessaoModel model = callback.sessaoModel();
		// All three offers must be in the session; a null one throws NullPointerException when its
		// message is read below.
		AvisoSMS avisoSMS = 	model.getAvisoSms();
		CartaoProtegido cartaoProtegido = model.getCartaoProtegido();
		OverLimit overLimit = 	model.getOverLimit();
		
		// List order is SMS, protected card, over-limit, the reverse of their CONST values 2, 1,
		// 0.
		List<ConfiguracaoModel> configs = new ArrayList<ConfiguracaoModel>();
		
		configs.add( new ConfiguracaoModel(avisoSMS.getMensagem_sms(),avisoSMS.getDisclaimer(), true, 2, R.string.aviso_sms) );
		configs.add( new ConfiguracaoModel(cartaoProtegido.getMensagem_protecao(), cartaoProtegido.getDisclaimerInvalido(), true, 1, R.string.cart_o_protegido) );
		configs.add( new ConfiguracaoModel(overLimit.getMensagem_overlimit(), overLimit.getDisclaimer(), true, 0, R.string.overlimit) );
		
		return configs;
	}
	
	
	private class ContinuarClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// Choices are stored in the session before nextStep is called.
			setDataInModel();
			callback.nextStep( next()  );
		}
	}
	
	@Override
	public AquisicaoSteps back()
	{
		return AquisicaoSteps.DATA_VENCIMENTO;
	}

	@Override
	public AquisicaoSteps next()
	{
		return AquisicaoSteps.ANALISE;
	}
	
	private void setDataInModel()
	{
		Map<Integer, Boolean> resultsMap = configuracoesAdapter.getCheckResultsMap();
		
		AquisicaoSessaoModel model = callback.sessaoModel();
		DadosFormalizacaoModel data = model.getDadosFormalizacaoModel();
		
		// Each of the three keys must be in the map: a missing key yields null, and unboxing it in
		// isSelect throws NullPointerException.
		data.setIndicador_avisoSMS(isSelect( resultsMap.get(CONST.SMS)));
		data.setIndicador_overLimit(isSelect( resultsMap.get(CONST.OVERLIMIT)) );
		data.setIndicador_cartaoProtegido(isSelect(resultsMap.get( CONST.CARTAO_PROTEGIDO)));
		AppLogger.debug(TAG, data.toString());
	}
	
	private String isSelect(Boolean booleanoValor)
	{
		// For example, true becomes "S" and false becomes "N".
		return (booleanoValor.booleanValue() == true) ? "S" : "N"; 
	}

}
