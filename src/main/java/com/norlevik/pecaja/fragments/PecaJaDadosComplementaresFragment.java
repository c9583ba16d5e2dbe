/*
 * Collects the occupation, profession, income and marital-status step of a multi-step flow. It
 * fills three spinners from session lists and string-array resources, then pre-fills every field
 * from personal data already held in the session. onCreateView builds the view, attaches the
 * currency mask to the income field and wires the continue button. On click, validate checks that
 * each field is non-empty. Only when it passes and the device is connected are the values copied
 * into the session's personal-data model and the callback advanced. back and next place this step
 * between identification and addresses.
 */
package com.norlevik.pecaja.fragments;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norlevik.aquisicao.model.AquisicaoSessaoModel;
import com.norlevik.aquisicao.model.DadosPessoaisModel;
import com.norlevik.aquisicao.model.ocupacao.OcupacaoModel;
import com.norlevik.aquisicao.model.ocupacao.ProfissaoModel;
import com.norlevik.component.EditTextAnimationHint;
import com.norlevik.component.SpinnerAnimationHint;
import com.norlevik.pecaja.utils.PecaJaSteps;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.Utils;
import com.norlevik.utils.textwatcher.MascaraMoedaReal;

import java.util.List;

import unnamed.StringArrayHolder;
import unnamed.R;

public class PecaJaDadosComplementaresFragment extends PecaJaBaseFragment {

	private SpinnerAnimationHint spinnerOcupacao;
	private SpinnerAnimationHint spinnerProfissao;
	private EditTextAnimationHint editRenda;
	private SpinnerAnimationHint spinnerEstadoCivil;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return initalViews(inflater, container);
	}
	
	/**
	 * setFields runs last so that the spinners already hold their entries and the income field
	 * already has its mask when saved values are applied.
	 */
	private View initalViews(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_peca_ja_dados_complementares, container, false);
		
		TextView saudacao = (TextView) view.findViewById(R.id.peca_ja_dados_complementares_saudacao);
		spinnerOcupacao = (SpinnerAnimationHint) view.findViewById(R.id.peca_ja_dados_complementares_spinner_ocupacao);
		spinnerProfissao = (SpinnerAnimationHint) view.findViewById(R.id.peca_ja_dados_complementares_spinner_profissao);
		editRenda = (EditTextAnimationHint) view.findViewById(R.id.peca_ja_dados_complementares_edit_renda_principal);
		spinnerEstadoCivil = (SpinnerAnimationHint) view.findViewById(R.id.peca_ja_dados_complementares_spinner_estado_civil);
		Button btn = (Button) view.findViewById(R.id.button_continuar_id);
		
		// The greeting resource is formatted with the full name taken from the session.
		String saudacaoText = getString(R.string.peca_ja_dados_complementares_saudacao, callback.getSessaoModel().getNomeCompleto());
        saudacao.setText(saudacaoText);
		
		// Unlike setFields, this reads through getAquisicaoSessaoModel without a null check, so
		// the session must already hold that model when the view is built.
		List<ProfissaoModel> listaProfissoes = callback.getSessaoModel().getAquisicaoSessaoModel().getListaProfissoes();
		List<OcupacaoModel> listaOcupacoes = callback.getSessaoModel().getAquisicaoSessaoModel().getListaOcupacoes();
        spinnerOcupacao.setEntries(getString(R.string.natureza_ocupacao), ocupacoesToSpinnerModel(listaOcupacoes));
		spinnerProfissao.setEntries(getString(R.string.profissao), profissoesToSpinnerModel(listaProfissoes));
        // The watcher returned by MascaraMoedaReal.insert is registered on the inner EditText, so
        // typed income is reformatted as it changes, and that formatted text is what validate
        // checks and setDadosPessoais stores.
        TextWatcher textWatcher = MascaraMoedaReal.insert(editRenda.editText);
        editRenda.editText.addTextChangedListener(textWatcher);
		spinnerEstadoCivil.setEntries(getString(R.string.estado_civil), getEstadoCivilEntries());
		btn.setOnClickListener(new ContinuarListener());
		btn.setEnabled(true);

		setFields();
		
		return view;
	}

	/**
	 * Does nothing when either the acquisition model or its personal data is null, leaving the
	 * fields blank. Each spinner receives both the saved code and the saved description.
	 */
	private void setFields() {
		AquisicaoSessaoModel aquisicaoSessaoModel = callback.getSessaoModel().getAquisicaoSessaoModel();

		if (aquisicaoSessaoModel != null && aquisicaoSessaoModel.getDadosPessoais() != null) {
			DadosPessoaisModel dadosPessoaisModel = aquisicaoSessaoModel.getDadosPessoais();

			spinnerOcupacao.setValueSelected(dadosPessoaisModel.getCodigoOcupacao());
			spinnerOcupacao.setText(dadosPessoaisModel.getDescricaoOcupacao());
			spinnerProfissao.setValueSelected(dadosPessoaisModel.getCodigoProfissao());
			spinnerProfissao.setText(dadosPessoaisModel.getDescricaoProfissao());
			editRenda.setText(dadosPessoaisModel.getRenda());
			spinnerEstadoCivil.setValueSelected(dadosPessoaisModel.getCodigoEstadoCivil());
			spinnerEstadoCivil.setText(dadosPessoaisModel.getEstadoCivil());
		}
	}

	/**
	 * Codes go in as values and labels as keys. The two resource arrays are paired by index, so
	 * they must have the same length and order.
	 */
	private StringArrayHolder getEstadoCivilEntries() {
		StringArrayHolder estado = new StringArrayHolder();

		estado.setValues(getResources().getStringArray(R.array.estado_civil_cod_array));
		estado.setKeys(getResources().getStringArray(R.array.estado_civil_label_array));

		return estado;
	}

	/**
	 * Builds index-paired code and description arrays, both lowercased. For example, code "AB"
	 * with description "Pedreiro" becomes "ab" and "pedreiro". The descriptions are then handed to
	 * Utils.sortByKeys as keys, with the codes alongside; an empty list skips the sort and yields
	 * empty arrays.
	 */
	private StringArrayHolder ocupacoesToSpinnerModel(List<OcupacaoModel> ocupacoes) {
		StringArrayHolder ocupacoesModel = new StringArrayHolder();
		String[] codigoOcupacao = new String[ocupacoes.size()];
		String[] descricaoOcupacao = new String[ocupacoes.size()];

		for (int i = 0 ; i < ocupacoes.size(); i++) {
			OcupacaoModel ocupacao = ocupacoes.get(i);
			codigoOcupacao[i] = ocupacao.getCodigoOcupacao().toLowerCase();
			descricaoOcupacao[i] = ocupacao.getDescricaoOcupacao().toLowerCase();
		}

		if (!ocupacoes.isEmpty()) {
			Utils.sortByKeys(descricaoOcupacao, codigoOcupacao);
		}

		ocupacoesModel.setValues(codigoOcupacao);
		ocupacoesModel.setKeys(descricaoOcupacao);

		return ocupacoesModel;
	}

	/**
	 * Same conversion as ocupacoesToSpinnerModel, applied to the profession list.
	 */
	private StringArrayHolder profissoesToSpinnerModel(List<ProfissaoModel> profissoes) {
		StringArrayHolder profissoesModel = new StringArrayHolder();
		String[] codigoProfissao = new String[profissoes.size()];
		String[] descricaoProfissao = new String[profissoes.size()];

		for (int i = 0; i < profissoes.size(); i++) {
			ProfissaoModel profissao = profissoes.get(i);
			codigoProfissao[i] = profissao.getCodigo_profissao().toLowerCase();
			descricaoProfissao[i] = profissao.getDescricao_profissao().toLowerCase();
		}

		if (!profissoes.isEmpty()) {
			Utils.sortByKeys(descricaoProfissao, codigoProfissao);
		}

		profissoesModel.setValues(codigoProfissao);
		profissoesModel.setKeys(descricaoProfissao);

		return profissoesModel;
	}

	@Override
	public PecaJaSteps back() {
		return PecaJaSteps.IDENTIFICACAO;
	}

	@Override
	public PecaJaSteps next() {
		return PecaJaSteps.AQUISICAO_ENDERECOS;
	}

	/**
	 * Checks occupation, profession and marital status in that order, then income. Every empty
	 * spinner shows the error message and gets a required-field error, but only the first empty
	 * one takes focus. The income check shows its message only if all spinners passed, and takes
	 * focus only if no spinner did. For example, with occupation and income empty, occupation is
	 * focused and named in the message, while income is only marked with an error.
	 */
	public boolean validate() {
		boolean result = true;

		boolean foucs = true;
		SpinnerAnimationHint[] spinner = {spinnerOcupacao, spinnerProfissao, spinnerEstadoCivil};
		for (SpinnerAnimationHint spinnerAnimationHint : spinner) {
			if (spinnerAnimationHint.getText().toString().isEmpty()) {
				callback.showErrorMessage(R.string.msg_dados_pessoais_invalidos, spinnerAnimationHint.getHint());
				if (foucs) {
					foucs = false;
					spinnerAnimationHint.requestFocus();
					callback.hideKeyBoardFor();
				}
				result = false;
				String requireMessage = getString(R.string.campo_obrigatorio);
				spinnerAnimationHint.setError(requireMessage);
			} else {
				spinnerAnimationHint.setSuccess();
			}
		}

		if (editRenda.getText().toString().isEmpty()) {
			if (result) {
				CharSequence hint = editRenda.getHint();
				callback.showErrorMessage(R.string.msg_dados_pessoais_invalidos, hint);
			}
			result = false;
			String error = getString(R.string.campo_obrigatorio);
			editRenda.setError(error);
			if (foucs) {
				editRenda.requestFocus();
				callback.hideKeyBoardFor();
			}
		} else {
			editRenda.setSucess();
		}

		if (result) {
			callback.hiddenErrorMessage();
		}

		return result;
	}

	/**
	 * Stores codes from getValue and displayed descriptions from getText. Income is stored as the
	 * masked text. getDadosPessoais must be non-null here.
	 */
	private void setDadosPessoais() {

		DadosPessoaisModel dadosPessoais = callback.getSessaoModel().getAquisicaoSessaoModel().getDadosPessoais();
		dadosPessoais.setCodigoOcupacao(spinnerOcupacao.getValue());
		dadosPessoais.setDescricaoOcupacao(spinnerOcupacao.getText());
		dadosPessoais.setCodigoProfissao(spinnerProfissao.getValue());
		dadosPessoais.setDescricaoProfissao(spinnerProfissao.getText());
		dadosPessoais.setRenda(editRenda.getText().toString());
		dadosPessoais.setCodigoEstadoCivil(spinnerEstadoCivil.getValue());
		dadosPessoais.setEstadoCivil(spinnerEstadoCivil.getText());
	}
	
	/**
	 * Data is written to the session only when validation passes and the device is online.
	 * Offline, a dialog is shown and nothing is saved or advanced.
	 */
	class ContinuarListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			if (validate()) {
				if (Utils.isConnected(getActivity())) {
					setDadosPessoais();
					callback.nextStep(next());
				} else {
					DialogUtis.alertDialog(getActivity(), R.string.rede_weak, R.string.ok_entendi);
				}
			}
		}
	}
}
