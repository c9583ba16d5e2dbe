/*
 * Lists the session's solicitations as cards and moves on when one is picked.
 * EscolherCartaoAdapter builds the views into the list layout and reports the tapped solicitation
 * through notifyClick, which stores it as the selected one and goes to DADOS_PESSOAIS. Back leads
 * to CPF.
 */
package com.norlevik.aquisicao.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norlevik.aquisicao.adapter.EscolherCartaoAdapter;
import com.norlevik.aquisicao.model.AquisicaoSessaoModel;
import com.norlevik.aquisicao.model.solicitacao.SolicitacaoModel;
import com.norlevik.aquisicao.utils.AquisicaoSteps;
import unnamed.R;


public class AquisicaoEscolherCartaoFragment extends AquisicaoBaseFragment implements EscolherCartaoAdapter.ClickCallback {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return initalViews(inflater, container);
	}

	private View initalViews(LayoutInflater inflater, ViewGroup container) {
		final View root = inflater.inflate(R.layout.fragment_aquisicao_escolher_cartao, container, false);
		final LinearLayout layoutCartoes = (LinearLayout) root.findViewById(R.id.lista_cartoes_aquisicao_id);

		// This fragment is passed as the adapter's click callback, which is how a tap reaches
		// notifyClick.
		EscolherCartaoAdapter adapterCartao = new EscolherCartaoAdapter(layoutCartoes, getActivity(), this);
		final AquisicaoSessaoModel sessaoModel = callback.sessaoModel();
		adapterCartao.build(sessaoModel.getSolicitacoes());

		return root;
	}

	class VoltarLoginListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			callback.nextStep(back());
		}
	}

	@Override
	public AquisicaoSteps back() {
		return AquisicaoSteps.CPF;
	}

	@Override
	public AquisicaoSteps next() {
		return AquisicaoSteps.DADOS_PESSOAIS;
	}

	@Override
	public void notifyClick(SolicitacaoModel solicitacao) {
		// The selection is stored before moving on because the personal-data step reads the
		// selected solicitation's name and minimum income.
		callback.sessaoModel().setSolicitacaoSelecionada( solicitacao );
		callback.nextStep( next());
	}
}
