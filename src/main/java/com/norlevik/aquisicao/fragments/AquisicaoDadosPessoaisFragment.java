/*
 * Collects the applicant's personal data for the acquisition flow. onViewCreated fills the
 * spinners from string resources and from the session's profession and occupation lists, then
 * restores any DadosPessoaisModel the session already holds. The continue button runs verifyText,
 * which flags each empty text field and each visible empty spinner, then compares the income with
 * the minimum of the selected solicitation. Only when both checks pass is a fresh model built,
 * stored in the session and the flow sent to ENDERECO. The state-of-birth spinner is shown only
 * for the Brazilian nationality, both on load and on each nationality selection.
 */
package com.norlevik.aquisicao.fragments;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.norlevik.aquisicao.model.solicitacao.SolicitacaoModel;
import com.norlevik.aquisicao.utils.AquisicaoSteps;
import com.norlevik.component.EditTextAnimationHint;
import com.norlevik.component.SpinnerAnimationHint;
import com.norlevik.component.SpinnerFloatHint;
import com.norlevik.utils.MoneyUtils;
import com.norlevik.utils.Utils;
import com.norlevik.utils.textwatcher.MascaraMoedaReal;

import java.util.Arrays;
import java.util.List;

import unnamed.StringArrayHolder;
import unnamed.R;

public class AquisicaoDadosPessoaisFragment extends AquisicaoBaseFragment implements
		SpinnerFloatHint.ClickObserver {

	/**
	 * Loaded from the session in onViewCreated, where it may be null. setDataInModel replaces it
	 * with a new instance once the form validates, and that instance is what ContinuarListener
	 * saves.
	 */
	private DadosPessoaisModel dadosPessoaisModel;

	private EditTextAnimationHint editRG;
	private SpinnerAnimationHint spinnerOrgExpeditor;
	private EditTextAnimationHint editCidade;
	private EditTextAnimationHint editNomeMae;
	private EditTextAnimationHint editNomePai;
	private EditTextAnimationHint editRenda;

	private SpinnerAnimationHint spinnerOcupacao;
	private SpinnerAnimationHint spinnerProfissao;

	private SpinnerAnimationHint spinnerUfOrgExp;
	private SpinnerAnimationHint spinnerNascimentoUf;
	private SpinnerAnimationHint spinnerNacionalidade;
	private SpinnerAnimationHint spinnerSexo;
	private SpinnerAnimationHint spinnerEstadoCivil;
	/**
	 * Holds all eight spinners in one list. Its order decides which empty spinner gets focus in
	 * verifyText, the order of its error messages, and which hints animate on restore.
	 */
	private List<SpinnerAnimationHint> spinners;

	private ViewGroup viewGroup;
	private Button btnContinue;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root is kept in a field, and the continue button is wired here, before onViewCreated
		// fills the form.
		viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_aquisicao_dados_pessoais, container, false);
		btnContinue = (Button) viewGroup.findViewById(R.id.button_continuar_id);
		btnContinue.setOnClickListener(new ContinuarListener());
		btnContinue.setEnabled(true);
		return viewGroup;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The greeting puts the selected solicitation's full name into the format string.
		final SolicitacaoModel solicitacaoModel = callback.sessaoModel().getSolicitacaoSelecionada();

		TextView labelIntro = (TextView) view.findViewById(R.id.aquisicao_dados_pessoais_saudacao_msg);
		labelIntro.setText(getString(R.string.preencha_dados_pessoais_saudacao, solicitacaoModel.getNome_completo()));

		editRG = (EditTextAnimationHint) view.findViewById(R.id.aquisicao_dados_pessoais_edit_text_rg_id);
		spinnerOrgExpeditor = (SpinnerAnimationHint) view.findViewById(R.id.aquisicao_dados_pessoais_spinner_org_expedidor_id);
		spinnerOrgExpeditor.updateHintLine(0);
		editCidade = (EditTextAnimationHint) view.findViewById(R.id.aquisicao_dados_pessoais_edit_text_cidade_nasc_id);
		editNomeMae = (EditTextAnimationHint) view.findViewById(R.id.aquisicao_dados_pessoais_edit_text_nome_mae_id);
		editNomePai = (EditTextAnimationHint) view.findViewById(R.id.aquisicao_dados_pessoais_edit_text_nome_pai_id);
		spinnerOcupacao = (SpinnerAnimationHint) view.findViewById(R.id.aquisicao_dados_pessoais_spinner_ocupacao_id);
		spinnerProfissao = (SpinnerAnimationHint) view.findViewById(R.id.aquisicao_dados_pessoais_edit_text_profissao_id);
		editRenda = (EditTextAnimationHint) view.findViewById(R.id.aquisicao_dados_pessoais_edit_text_renda_principal_id);
		// The watcher returned by MascaraMoedaReal.insert is attached to the inner EditText of the
		// income field, so it acts on every edit of that text.
		final TextWatcher money = MascaraMoedaReal.insert(editRenda.editText);
		editRenda.editText.addTextChangedListener(money);
		spinnerUfOrgExp = (SpinnerAnimationHint) view.findViewById(R.id.aquisicao_dados_pessoais_spinner_uf_org_expedidor_id);

		// This one holder, with keys only, serves both UF spinners: the issuing body's and the
		// birth state's.
		StringArrayHolder ufArrayHolder = new StringArrayHolder();
		ufArrayHolder.setKeys(getResources().getStringArray(R.array.uf_array));

		spinnerUfOrgExp.setEntries(getActivity().getString(R.string.selecione), ufArrayHolder);
		// Spinners given this fragment as click observer end up in onClick below, which hides the
		// keyboard.
		spinnerUfOrgExp.setClickObserver(this);

		spinnerNacionalidade = (SpinnerAnimationHint) view.findViewById(R.id.aquisicao_dados_pessoais_spinner_nacionalidade_id);
		StringArrayHolder stringArrayHolder = new StringArrayHolder();
		stringArrayHolder.setKeys(getResources().getStringArray(R.array.nacionalidade_array));
		// Nationality labels become keys and the ID array gives the values, taken from two
		// parallel resource arrays.
		stringArrayHolder.setValues(getResources().getStringArray(R.array.nacionalidadeID_array));
		spinnerNacionalidade.setEntries(getActivity().getString(R.string.selecione), stringArrayHolder);
		spinnerNacionalidade.setClickObserver(this);
		// Each nationality selection rechecks whether the state-of-birth spinner is shown.
		spinnerNacionalidade.setOnSelectedListener(new NacionalidadeSelectedListener());

		spinnerNascimentoUf = (SpinnerAnimationHint) view.findViewById(R.id.aquisicao_dados_pessoais_spinner_nasc_id);
		spinnerNascimentoUf.setEntries(getActivity().getString(R.string.selecione), ufArrayHolder);
		spinnerNascimentoUf.setClickObserver(this);

		spinnerSexo = (SpinnerAnimationHint) view.findViewById(R.id.aquisicao_dados_pessoais_spinner_sexo_id);
		StringArrayHolder stringSexoHolder = new StringArrayHolder();
		stringSexoHolder.setKeys(getResources().getStringArray(R.array.sexo_array));

		spinnerSexo.setEntries(getActivity().getString(R.string.selecione), stringSexoHolder);
		spinnerSexo.setClickObserver(this);

		AquisicaoSessaoModel sessaoModel = callback.sessaoModel();
		List<ProfissaoModel> listaProfissoes = sessaoModel.getListaProfissoes();
		List<OcupacaoModel> listaOcupacoes = sessaoModel.getListaOcupacoes();

		// Profession and occupation entries come from the session lists, converted and sorted by
		// the helpers below.
		spinnerProfissao.setEntries(getString(R.string.profissao), convertToSpinModelProfissoes(listaProfissoes));
		spinnerOcupacao.setEntries(getString(R.string.natureza_ocupacao), convertToSpinModelOcupacao(listaOcupacoes));

		String[] stringOrgArray = getResources().getStringArray(R.array.org_expedidor_array);
		StringArrayHolder orgExpedArrayHolder = new StringArrayHolder();
		// The same array serves as both values and keys for the issuing body.
		orgExpedArrayHolder.setValues(stringOrgArray);
		orgExpedArrayHolder.setKeys(stringOrgArray);

		spinnerOrgExpeditor.setEntries(getString(R.string.org_expedidor), orgExpedArrayHolder);

		spinnerEstadoCivil = (SpinnerAnimationHint) view.findViewById(R.id.aquisicao_dados_pessoais_estado_civil_id);

		StringArrayHolder estadoCivilHolder = new StringArrayHolder();
		estadoCivilHolder.setValues(getResources().getStringArray(R.array.estado_civil_cod_array));
		estadoCivilHolder.setKeys(getResources().getStringArray(R.array.estado_civil_label_array));

		spinnerEstadoCivil.setEntries(getString(R.string.estado_civil), estadoCivilHolder);

		spinners = Arrays.asList(
				spinnerOrgExpeditor,
				spinnerUfOrgExp,
				spinnerNacionalidade,
				spinnerNascimentoUf,
				spinnerOcupacao,
				spinnerProfissao,
				spinnerSexo,
				spinnerEstadoCivil
		);

		// When the session already holds personal data, codes are selected first and the visible
		// texts are set after them.
		dadosPessoaisModel = sessaoModel.getDadosPessoais();

		if (dadosPessoaisModel != null) {
			spinnerOcupacao.setValueSelected(dadosPessoaisModel.getCodigoOcupacao());
			spinnerEstadoCivil.setValueSelected(dadosPessoaisModel.getCodigoEstadoCivil());
			spinnerProfissao.setValueSelected(dadosPessoaisModel.getCodigoProfissao());
			spinnerNacionalidade.setValueSelected(dadosPessoaisModel.getCodigoProfissao());

			editRG.setText(dadosPessoaisModel.getRG());
			spinnerOrgExpeditor.setText(dadosPessoaisModel.getOrgExpedidor());
			editCidade.setText(dadosPessoaisModel.getCidadeNascimento());
			editNomeMae.setText(dadosPessoaisModel.getNomeMae());
			editNomePai.setText(dadosPessoaisModel.getNomePai());

			spinnerProfissao.setText(dadosPessoaisModel.getDescricaoProfissao());
			spinnerOcupacao.setText(dadosPessoaisModel.getDescricaoOcupacao());
			editRenda.setText(dadosPessoaisModel.getRenda());
			spinnerUfOrgExp.setText(dadosPessoaisModel.getUFOrgaoExpedidor());
			spinnerNascimentoUf.setText(dadosPessoaisModel.getUFNascimento());
			spinnerSexo.setText(dadosPessoaisModel.getSexo());
			spinnerNacionalidade.setText(dadosPessoaisModel.getNacionalidade());
            spinnerEstadoCivil.setText(dadosPessoaisModel.getEstadoCivil());

			// Only spinners restored with non-empty text get their hint animated; empty ones keep
			// the hint in place.
			for (SpinnerAnimationHint spinner : spinners) {
				if(!TextUtils.isEmpty(spinner.getText())) {
					spinner.animateHint();
				}
			}
		}

		// Runs even when nothing was saved: with an empty nationality, the state-of-birth spinner
		// starts hidden and cleared.
		visibilityNascimentoUFSpinner(spinnerNacionalidade.getText());
		// Moving on from the RG field goes to the birth city field.
		editRG.setNextFocusView(editCidade);
	}

	/**
	 * Builds a holder with lowercase profession codes as values and lowercase descriptions as
	 * keys, both sized to the list. An empty list skips the sort and gives two empty arrays.
	 */
	private StringArrayHolder convertToSpinModelProfissoes(List<ProfissaoModel> listaProfissoes) {
		StringArrayHolder stringArrayHolder = new StringArrayHolder();

		String[] arrayValues = new String[listaProfissoes.size()];
		String[] arrayKeys = new String[listaProfissoes.size()];

		for (int i = 0; i < listaProfissoes.size(); i++) {
			ProfissaoModel profissaoModel = listaProfissoes.get(i);
			arrayValues[i] = profissaoModel.getCodigo_profissao().toLowerCase();
			arrayKeys[i] = profissaoModel.getDescricao_profissao().toLowerCase();
		}

		// Lowercasing first makes the sort ignore letter case.
		if (!listaProfissoes.isEmpty()) {
			Utils.sortByKeys(arrayKeys, arrayValues);
		}

		stringArrayHolder.setValues(arrayValues);
		stringArrayHolder.setKeys(arrayKeys);

		return stringArrayHolder;
	}

	/**
	 * Same conversion as for professions, applied to occupations: lowercase codes as values,
	 * lowercase descriptions as keys, sorted only when the list has items.
	 */
	private StringArrayHolder convertToSpinModelOcupacao(List<OcupacaoModel> listaOcupacao) {
		StringArrayHolder stringArrayHolder = new StringArrayHolder();

		String[] arrayValues = new String[listaOcupacao.size()];
		String[] arrayKeys = new String[listaOcupacao.size()];

		for (int i = 0; i < listaOcupacao.size(); i++) {
			OcupacaoModel ocupacaoModel = listaOcupacao.get(i);
			arrayValues[i] = ocupacaoModel.getCodigoOcupacao().toLowerCase();
			arrayKeys[i] = ocupacaoModel.getDescricaoOcupacao().toLowerCase();
		}

		if (!listaOcupacao.isEmpty()) {
			Utils.sortByKeys(arrayKeys, arrayValues);
		}

		stringArrayHolder.setValues(arrayValues);
		stringArrayHolder.setKeys(arrayKeys);
		return stringArrayHolder;
	}

	class ContinuarListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The session model is replaced and the flow advances only when every check passes;
			// otherwise the user stays here with the errors shown.
			if (verifyText()) {
				callback.sessaoModel().setDadosPessoais(dadosPessoaisModel);
				callback.nextStep(next());
			}
		}
	}

	/**
	 * Returns true only when all five text fields are filled, every visible spinner has text and
	 * the income reaches the minimum. Fields are checked in the order listed: with RG and city
	 * both empty, two messages are shown and both fields get errors, while focus and the keyboard
	 * go to RG.
	 */
	public boolean verifyText() {

		Boolean firstVisible = true;
		Boolean isValid = true;

		EditTextAnimationHint[] edittext = new EditTextAnimationHint[]{
				editRG, editCidade, editNomeMae, editNomePai, editRenda
		};

		for (EditTextAnimationHint editv : edittext) {
			if (editv.getText().toString().isEmpty()) {
				callback.showErrorMessage(R.string.msg_dados_pessoais_invalidos, editv.getHint());
				if (firstVisible) {
					firstVisible = false;
					editv.requestFocus();
					callback.showKeyBoardFor();
				}
				editv.setError(getString(R.string.campo_obrigatorio));
			}
		}

		// Spinners use their own first flag, so the first empty visible spinner takes focus and
		// the keyboard is hidden, even when a text field was already focused above. Hidden
		// spinners, such as state of birth for a non-Brazilian, are skipped.
		boolean firstSpinnerVisible = true;
		for (SpinnerAnimationHint spinnerView : spinners) {
			if (View.VISIBLE == spinnerView.getVisibility() && spinnerView.getText().toString().isEmpty()) {
				callback.showErrorMessage(R.string.msg_dados_pessoais_invalidos, spinnerView.getHint());
				if (firstSpinnerVisible) {
					firstSpinnerVisible = false;
					spinnerView.requestFocus();
					callback.hideKeyBoardFor();
				}
				spinnerView.setError(getString(R.string.campo_obrigatorio));
			}
		}

		// The income is compared only when nothing was empty. For example, an income of 1500
		// against a minimum of 2000 fails and shows the minimum, while 2000 against 2000 passes
		// and fills the model.
		if (firstVisible && firstSpinnerVisible) {
			if (validateRendaMinina()) {
				setDataInModel();
			} else {
				isValid = false;
				msgErroRenda();
			}
		} else {
			isValid = false;
			// algum campo nao obedece as validacoes; se editrenda nao estiver com erro, valida a renda minima
			if (!editRenda.hasError() && !validateRendaMinina()) {
				// Here the income error is added alongside the empty-field errors, but the message
				// naming the minimum value is not shown in this path.
				editRenda.setError(getActivity().getString(R.string.renda_insuficiente));
			}
		}

		return isValid;
	}

	/**
	 * Marks the income field, then replaces any previous message with one that names the minimum.
	 * The minimum is parsed from the solicitation's string and formatted as reais with two
	 * decimals.
	 */
	private void msgErroRenda() {
		editRenda.setError(getActivity().getString(R.string.renda_insuficiente));
		callback.hiddenErrorMessage();

		String rendaMinima = getRendaMinima();

		double valor = MoneyUtils.getDouble(rendaMinima);
		callback.showErrorMessage(R.string.msg_renda_minima, MoneyUtils.formatReais(valor, 2, false));
	}

	/**
	 * Reads the form into a new model. Occupation, profession and marital status store both a code
	 * from getValue and a label from getText; the other spinners store text only.
	 */
	private void setDataInModel() {
		dadosPessoaisModel = new DadosPessoaisModel();
		dadosPessoaisModel.setRG(editRG.getText());
		dadosPessoaisModel.setOrgExpedidor(spinnerOrgExpeditor.getText());
		dadosPessoaisModel.setUFOrgaoExpedidor(spinnerUfOrgExp.getText());
		dadosPessoaisModel.setNacionalidade(spinnerNacionalidade.getText());
		dadosPessoaisModel.setCidadeNascimento(editCidade.getText());
		dadosPessoaisModel.setUFNascimento(spinnerNascimentoUf.getText());//ESTADO DE NASCIMENTO
		dadosPessoaisModel.setNomeMae(editNomeMae.getText());
		dadosPessoaisModel.setNomePai(editNomePai.getText());
		dadosPessoaisModel.setCodigoOcupacao(spinnerOcupacao.getValue());
		dadosPessoaisModel.setDescricaoOcupacao(spinnerOcupacao.getText());
		dadosPessoaisModel.setCodigoProfissao(spinnerProfissao.getValue());
		dadosPessoaisModel.setDescricaoProfissao(spinnerProfissao.getText());
		dadosPessoaisModel.setRenda(editRenda.getText().toString());
		dadosPessoaisModel.setSexo(spinnerSexo.getText().toString());
        dadosPessoaisModel.setCodigoEstadoCivil(spinnerEstadoCivil.getValue());
        dadosPessoaisModel.setEstadoCivil(spinnerEstadoCivil.getText());
	}

	/**
	 * Both sides go through MoneyUtils.getDouble; equal amounts pass because the test is >=.
	 */
	private boolean validateRendaMinina() {
		return MoneyUtils.getDouble(editRenda.getText()) >= MoneyUtils.getDouble(getRendaMinima());
	}

	/**
	 * The minimum is read as a string from the card data of the solicitation selected in the
	 * session.
	 */
	private String getRendaMinima() {
		AquisicaoSessaoModel sessaoModel = callback.sessaoModel();
		SolicitacaoModel selecionada = sessaoModel.getSolicitacaoSelecionada();
		return selecionada.getDadosCartoes().getRenda_minima_cartao();
	}

	/**
	 * Shows the state-of-birth spinner only when the nationality text equals the brasileira
	 * string. Otherwise it is hidden, emptied and marked with setSuccess, so setDataInModel later
	 * saves an empty birth state.
	 */
	private void visibilityNascimentoUFSpinner(String nascionalidade){
		if (getString(R.string.brasileira).equals(nascionalidade)) {
			spinnerNascimentoUf.setVisibility(View.VISIBLE);
		} else {
			spinnerNascimentoUf.setVisibility(View.GONE);
			spinnerNascimentoUf.setText("");
			spinnerNascimentoUf.setSuccess();
		}
	}

	class NacionalidadeSelectedListener implements SpinnerFloatHint.SelectionListener {

		@Override
		public void notifySelection(String valor) {
			visibilityNascimentoUFSpinner(valor);
		}
	}

	/**
	 * Hides the keyboard and returns one of two five-field steps, chosen by whether the session
	 * marks the user as a client.
	 */
	@Override
	public AquisicaoSteps back() {
		callback.hideKeyBoardFor();

		if (callback.sessaoModel().isCliente()) {
			return AquisicaoSteps.PECAJA_CINCO_CAMPOS;
		} else {
			return AquisicaoSteps.PECAJA_CINCO_CAMPOS_NAO_SOU_CLIENTE;
		}
	}

	@Override
	public AquisicaoSteps next() {
		return AquisicaoSteps.ENDERECO;
	}

	/**
	 * Click observer for the two UF spinners and the nationality and sex spinners; it closes the
	 * keyboard when one of them is tapped.
	 */
	@Override
	public void onClick(View v) {
		callback.hideKeyBoardFor();
	}
}
