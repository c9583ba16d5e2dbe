/*
 * Lets the user choose between mail and email/SMS delivery of the card bill, and when continue is
 * pressed calls the matching service before moving on. onCreateView records the layout's default
 * radio choice, then may override the check from the card's ISEMAIL property. isCheked keeps
 * fragmentDestino and isDestino in step with the selection. onClick searches the card's links for
 * the service that matches fragmentDestino's type and starts one async task with that link's id
 * and op. The two CompleteListener fields receive the result. While the fragment is attached they
 * ask the activity to load the next screen with the returned data, or they show the returned
 * message.
 */
package com.norlevik.faturadigital.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.norlevik.faturadigital.FaturaDigitalActivity;
import com.norlevik.faturadigital.managers.AlteracaoCadastralFaturaDigitalAsyncTask;
import com.norlevik.faturadigital.managers.AlteracaoEletronicaFaturaDigitalAsyncTask;
import com.norlevik.model.CartaoFaturaDigital;
import com.norlevik.model.DadosCartao;
import com.norlevik.model.Endereco;
import com.norlevik.model.Link;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.ComunicacaoEntreFragments;
import com.norlevik.utils.FacebookUtils;
import com.norlevik.utils.GoogleAnalyticsUtils;
import com.norlevik.utils.RetornoAsyncTask;
import com.norlevik.views.ViewButtonContinuar;

import java.util.HashMap;

import unnamed.BaseAsyncTask;
import unnamed.AppLogger;
import unnamed.R;

public class FaturaDigitalFormaRecebimento extends Fragment implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	/**
	 * Static and replaced by every newInstance call, so it refers only to the latest instance
	 * created.
	 */
	private static FaturaDigitalFormaRecebimento fragment;

	private RadioButton rdCorreio;
	private RadioButton rdSMSEmail;
	private Fragment fragmentDestino;
	private CartaoFaturaDigital cartao;
	private DadosCartao dadosCartao;
	/**
	 * Null until the email/SMS service succeeds; fragments built before that receive null for it.
	 */
	private DadosCartao dadosCartaoLinks;
	/**
	 * Passed unchanged to every next fragment and to setObjetos.
	 */
	private String rdi;

	private static final String TAG = FaturaDigitalFormaRecebimento.class
			.getSimpleName();

	private static final String ARG_CARTAO = "cartao";
	private static final String ARG_DADOS = "dados_cartao";
	private static final String ARG_RDI = "rdi";

	public static FaturaDigitalFormaRecebimento newInstance(
			CartaoFaturaDigital resultado, DadosCartao dadosCartao, String rdi) {
		fragment = new FaturaDigitalFormaRecebimento();
		Bundle args = new Bundle();
		args.putSerializable(ARG_CARTAO, resultado);
		args.putSerializable(ARG_DADOS, dadosCartao);
		args.putString(ARG_RDI, rdi);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Set true by both branches of isCheked, so it is true once any selection has been processed;
	 * onClick starts a service only when it is true.
	 */
	private boolean isDestino;
	private ComunicacaoEntreFragments mCallback;
	private FaturaDigitalActivity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		HashMap<String, String> contexto = new HashMap<String, String>();
		contexto.put("&cd", "FaturaDigital_Recebimento1");
		// Sent on every onCreate, including recreation, since there is no saved-state check here.
		GoogleAnalyticsUtils.sendTracker(contexto, getActivity());

		if (getArguments() != null) {
			cartao = (CartaoFaturaDigital) getArguments().getSerializable(
					ARG_CARTAO);
			dadosCartao = (DadosCartao) getArguments().getSerializable(
					ARG_DADOS);
			rdi = getArguments().getString(ARG_RDI);
		}

		// activity comes from onAttach, which runs before onCreate, and the title view lives in
		// the activity's layout.
		TextView txtvTitulo = (TextView) activity
				.findViewById(R.id.fatura_digital_title);
		txtvTitulo.setText(getString(R.string.titulo_fatura_digital));

	}

	@Override
	public void onResume() {

		super.onResume();

		 AdobeMobileUtils.trackStateAdobe(
		 "Fatura Digital > Opção Email e SMS", null);
		 FacebookUtils.logEvent("Fatura Digital > Opção Email e SMS",
		 getActivity().getApplicationContext());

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
			throw new ClassCastException(activity.toString()
					+ " must implement ComunicacaoEntreFragments");
		}
		// Clears any error message still showing as soon as this fragment is attached.
		this.activity.hiddenErrorMessage();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mCallback = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View viewGroup = inflater.inflate(
				R.layout.fragment_fatura_digital_forma_recebimento,
				container, false);
		ViewButtonContinuar btnContinuar = (ViewButtonContinuar) viewGroup
				.findViewById(R.id.fragment_fatura_digital_forma_recebimento_btn_continuar);

		RadioGroup rgFormaRecebimento = (RadioGroup) viewGroup
				.findViewById(R.id.fragment_fatura_digital_forma_recebimento_rg);

		rdSMSEmail = (RadioButton) viewGroup
				.findViewById(R.id.fragment_fatura_digital_forma_recebimento_rd_sms_email);
		rdCorreio = (RadioButton) viewGroup
				.findViewById(R.id.fragment_fatura_digital_forma_recebimento_rd_correios);

		// Order matters: isCheckedDefault sets a destination from the layout's initial check, then
		// setOpcaoDeRecebimentoFatura may replace it. Both run before the listener is registered,
		// so the setChecked calls do not reach onCheckedChanged.
		isCheckedDefault(rgFormaRecebimento);
		setOpcaoDeRecebimentoFatura(rdSMSEmail, rdCorreio);

		rgFormaRecebimento.setOnCheckedChangeListener(this);
		btnContinuar.setOnClickListener(this);

		return viewGroup;
	}

	private void setOpcaoDeRecebimentoFatura(RadioButton rdSMSEmail,
			RadioButton rdCorreio) {
		if (dadosCartao != null) {
			String isEmailSmsCorreio = (String) dadosCartao
					.getPropriedadesAdicionais().get("ISEMAIL");

			if (isEmailSmsCorreio != null) {

				// An empty or "0" ISEMAIL selects mail and "1" selects email and SMS. A missing or
				// other value keeps the destination chosen by isCheckedDefault. For example, "0"
				// checks rdCorreio and targets FaturaDigitalAlteracaoCadastralFragment.
				if (isEmailSmsCorreio.equals("") || isEmailSmsCorreio.equals("0")) { // correio
					rdCorreio.setChecked(true);
					fragmentDestino = FaturaDigitalAlteracaoCadastralFragment
							.newInstance(cartao, dadosCartao, rdi);
				} else if (isEmailSmsCorreio.equals("1")) { // email e sms
					rdSMSEmail.setChecked(true);
					fragmentDestino = FaturaDigitalOpcaoRecebimentoFragment
							.newInstance(cartao, dadosCartao, dadosCartaoLinks, rdi, 0);
				}
			}
		}

	}

	// ////////Tratando o click dos radios
	private void isCheckedDefault(RadioGroup rgFormaRecebimento) {
		// getCheckedRadioButtonId returns -1 when nothing is checked, and isCheked treats that as
		// the mail option.
		int checkedRadioButtonId = rgFormaRecebimento
				.getCheckedRadioButtonId();
		isCheked(checkedRadioButtonId);
	}

	@Override
	public void onClick(View v) {
		// Logs the current radio choice on every continue press, whether or not a service is
		// started afterwards.
		if (rdCorreio.isChecked()) // Alterar cadastral
			EasyTracker
					.getInstance(getActivity().getApplicationContext())
					.send(MapBuilder
							.createEvent("ui_action", "radio_button",
									"FaturaDigital_Recebimento1_Correio", null)
							.build());
		else
			EasyTracker
					.getInstance(getActivity().getApplicationContext())
					.send(MapBuilder
							.createEvent("ui_action", "radio_button",
									"FaturaDigital_Recebimento1_SMSEmail", null)
							.build());

		// fragmentDestino is used here only for its type, which decides the service to call; the
		// fragment actually shown is built later in the listener from the response. The loop stops
		// at the first link whose idServ matches, so at most one task starts. With no matching
		// link, the press only logs analytics.
		if (fragmentDestino != null && dadosCartao != null) {
			for (Link link : dadosCartao.getLinks()) {
				if (fragmentDestino instanceof FaturaDigitalAlteracaoCadastralFragment
						&& isDestino == true
						&& link.getIdServ()
								.equals("ALTERACAO_CADASTRAL")) {
					EasyTracker
							.getInstance(getActivity().getApplicationContext())
							.send(MapBuilder
									.createEvent("ui_action", "button_press",
											"FaturaDigital_ALTERACAO_CADASTRAL",
											null).build());

					AlteracaoCadastralFaturaDigitalAsyncTask alteracaoCadastralFaturaDigitalAsyncTask = new AlteracaoCadastralFaturaDigitalAsyncTask(
							getActivity());
					alteracaoCadastralFaturaDigitalAsyncTask.setParams(
							link.getId(), link.getOp());
					// The result is delivered to taskRetornoAlteracaoEndereco.
					alteracaoCadastralFaturaDigitalAsyncTask.executeTask(true,
							taskRetornoAlteracaoEndereco);
					break;
				} else if (fragmentDestino instanceof FaturaDigitalOpcaoRecebimentoFragment
						&& isDestino == true
						&& link.getIdServ()
								.equals("FATURA_ELETRONICA")) {
					EasyTracker
							.getInstance(getActivity().getApplicationContext())
							.send(MapBuilder
									.createEvent("ui_action", "button_press",
											"FaturaDigital_FATURA_ELETRONICA",
											null).build());

					AlteracaoEletronicaFaturaDigitalAsyncTask alteracaoEletronicaFaturaDigitalAsyncTask = new AlteracaoEletronicaFaturaDigitalAsyncTask(
							getActivity());
					alteracaoEletronicaFaturaDigitalAsyncTask.setParams(
							link.getId(), link.getOp());
					// The result is delivered to taskRetornoEmailSMS.
					alteracaoEletronicaFaturaDigitalAsyncTask.executeTask(true,
							taskRetornoEmailSMS);
					break;
				}
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		isCheked(checkedId);
	}

	private void isCheked(int checkedId) {
		// Reset first, then set true by whichever branch runs, so it is true after every call.
		isDestino = false;

		// Any id other than the email/SMS radio, including -1 for no selection, falls to the mail
		// branch.
		if (checkedId == R.id.fragment_fatura_digital_forma_recebimento_rd_sms_email) {
			// Enviar para a turela de opção de recebimento
			isDestino = true;
			EasyTracker
					.getInstance(getActivity().getApplicationContext())
					.send(MapBuilder
							.createEvent("ui_action", "check_press",
									"FaturaDigital_Escolha_Email_SMS", null)
							.build());
			fragmentDestino = FaturaDigitalOpcaoRecebimentoFragment.newInstance(
					cartao, dadosCartao, dadosCartaoLinks, rdi, 0);
		} else {
			// Enviar para a turela de alterar dados cadastrais
			isDestino = true;
			EasyTracker
					.getInstance(getActivity().getApplicationContext())
					.send(MapBuilder
							.createEvent("ui_action", "check_press",
									"FaturaDigital_Escolha_Correio", null)
							.build());
			fragmentDestino = FaturaDigitalAlteracaoCadastralFragment
					.newInstance(cartao, dadosCartao, rdi);
		}
	}

	// /////////// Task retorno atualizacao SMS/EMAIL
	private BaseAsyncTask.CompleteListener<RetornoAsyncTask<DadosCartao>> taskRetornoEmailSMS = new BaseAsyncTask.CompleteListener<RetornoAsyncTask<DadosCartao>>() {

		@Override
		public void onBaseAsyncTaskSuccess(
				RetornoAsyncTask<DadosCartao> asyncTask) {
			// Needs a successful result and an attached fragment. A success that arrives after
			// onDetach is dropped, and a failed result is shown only when it carries a message.
			if (asyncTask != null && asyncTask.isSucesso() && mCallback != null) {
				// Kept in the field so that a later isCheked builds its fragment with these links
				// too.
				dadosCartaoLinks = asyncTask.getRetorno();
				FaturaDigitalOpcaoRecebimentoFragment opcaoRecebimentoFragment = FaturaDigitalOpcaoRecebimentoFragment
						.newInstance(cartao, dadosCartao,
								dadosCartaoLinks, rdi,0);
				// Loads the next screen with the original card data plus the returned links, then
				// gives the same card, data and rdi to the activity.
				mCallback.carregarFragment(2, opcaoRecebimentoFragment);
				activity.setObjetos(cartao, dadosCartao, rdi);
			} else if (asyncTask != null && asyncTask.getMensagem() != null) {
				activity.setMensagemErro(asyncTask.getMensagem());
			}

		}

		@Override
		public void onBaseAsyncTaskFailed(
				Exception excecao) {
			AppLogger.verbose(TAG, excecao.getMessage());
			// The exception is only logged at verbose level, and setMensagemErro is called with an
			// empty string.
			activity.setMensagemErro("");

		}

	};

	// /////// TASK de alteraçao de endereco
	private BaseAsyncTask.CompleteListener<RetornoAsyncTask<DadosCartao>> taskRetornoAlteracaoEndereco = new BaseAsyncTask.CompleteListener<RetornoAsyncTask<DadosCartao>>() {

		@Override
		public void onBaseAsyncTaskSuccess(
				RetornoAsyncTask<DadosCartao> asyncTask) {

			if (asyncTask != null && asyncTask.isSucesso() && mCallback != null) {
				Endereco e = (Endereco) asyncTask.getRetorno().getPropriedadesAdicionais().get("Endereco");
				// The address from the card data this screen was created with overwrites the
				// Endereco entry of the returned data. The next screen therefore opens with that
				// address in place of the one the service returned.
				Endereco entregaAtual = (Endereco)dadosCartao.getPropriedadesAdicionais().get("Endereco");
				
				asyncTask.getRetorno().getPropriedadesAdicionais().put("Endereco", entregaAtual);
				FaturaDigitalAlteracaoCadastralFragment alteracaoCadastralFragment = FaturaDigitalAlteracaoCadastralFragment
						.newInstance(cartao, asyncTask.getRetorno(),
								rdi);

				// Uses the same slot 2 as the email/SMS path, but the new fragment gets the
				// returned data, while the activity still gets the original dadosCartao.
				mCallback.carregarFragment(2, alteracaoCadastralFragment);
				activity.setObjetos(cartao, dadosCartao, rdi);
			} else if (asyncTask != null && asyncTask.getMensagem() != null) {
				activity.setMensagemErro(asyncTask.getMensagem());
			}
		}

		@Override
		public void onBaseAsyncTaskFailed(
				Exception excecao) {
			AppLogger.verbose(TAG, excecao.getMessage());
			// Same handling as the email/SMS failure path: a verbose log, then setMensagemErro
			// with an empty string.
			activity.setMensagemErro("");

		}
	};

}
