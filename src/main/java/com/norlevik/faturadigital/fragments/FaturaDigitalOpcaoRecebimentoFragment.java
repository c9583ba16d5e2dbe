/*
 * Lets the user pick how digital-invoice notices are delivered (email and SMS, email only, or SMS
 * only) and submits that choice together with the card password. The spinner sets
 * formaRecebimentoFaturaDigitalEnum, and both setDadosDigitais and onClick branch on it: the first
 * pre-fills the visible fields from dadosCartaoLinks, the second validates them. After validation,
 * executeServico starts an async request and stores the sent phone and email in celularEnviado and
 * emailEnviado. Its listener copies those values into the shared dadosCartaoLinks and asks the
 * host, through ComunicacaoEntreFragments, to show the confirmation fragment. onAttach must run
 * before onCreate, because onCreate uses the host activity, and onCreate must read cartao before
 * onCreateView formats it.
 */
package com.norlevik.faturadigital.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.norlevik.component.EditTextAnimationHint;
import com.norlevik.faturadigital.FaturaDigitalActivity;
import com.norlevik.faturadigital.managers.ComprovanteAlteracaoEletronicaFaturaDigitalAsyncTask;
import com.norlevik.faturadigital.utils.FormaRecebimentoFaturaDigitalEnum;
import com.norlevik.model.CartaoFaturaDigital;
import com.norlevik.model.DadosCartao;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.ComunicacaoEntreFragments;
import com.norlevik.utils.FacebookUtils;
import com.norlevik.utils.GoogleAnalyticsUtils;
import com.norlevik.utils.PhoneMask;
import com.norlevik.utils.RetornoAsyncTask;
import com.norlevik.utils.TrackerUtil;
import com.norlevik.utils.ValidarEmail;
import com.norlevik.utils.ValidarSenhaCartao;
import com.norlevik.utils.ValidarTelefone;
import com.norlevik.views.ViewButtonContinuar;

import java.util.HashMap;

import unnamed.BaseAsyncTask;
import unnamed.AppLogger;
import unnamed.R;

public class FaturaDigitalOpcaoRecebimentoFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	private static final String TAG = FaturaDigitalOpcaoRecebimentoFragment.class.getSimpleName();
	/**
	 * Bundle keys written by newInstance and read back in onCreate. Changing a key on only one
	 * side leaves the matching field null or zero.
	 */
	private static final String ARG_CARTAO = "cartao";
	private static final String ARG_DADOS_CARTAO = "dados_cartao";
	private static final String ARG_DADOS_CARTAO_LINKS = "dados_cartao_links";
	private static final String ARG_RDI = "rdi";
	private static final String ARG_FINALIDADE = "finalidade";
	/**
	 * The host activity seen through the ComunicacaoEntreFragments interface. It is set in
	 * onAttach and cleared in onDetach, and the request listener treats a null value as a failure.
	 */
	private ComunicacaoEntreFragments mCallback;
	/**
	 * The same host typed as FaturaDigitalActivity, used for the title, the error banner,
	 * tvMensagemErro and string lookups. Unlike mCallback, it is not cleared on detach.
	 */
	private FaturaDigitalActivity activity;
	/**
	 * Starts as EMAIL_E_SMS to match spinner position 0. onItemSelected changes it, and onClick
	 * uses it to choose which fields to validate and which flags to send.
	 */
	private FormaRecebimentoFaturaDigitalEnum formaRecebimentoFaturaDigitalEnum = FormaRecebimentoFaturaDigitalEnum.EMAIL_E_SMS;
	private CartaoFaturaDigital cartao;
	/**
	 * dadosCartaoLinks supplies the additional properties EMAIL, TELCELULAR, DDD, ID and OP. It is
	 * also written to after a successful request and passed on to the next fragment.
	 */
	private DadosCartao dadosCartao, dadosCartaoLinks;
	/**
	 * Each plain EditText is the inner field of the matching EditTextAnimationHint wrapper. Text
	 * is read through the inner field, while setText, error and success state go through the
	 * wrapper.
	 */
	private EditText etEmail;
	private EditText etSMS;
	private EditText etSomenteEmail;
	private EditText etSomenteSms;
	private EditTextAnimationHint etaEmail;
	private EditTextAnimationHint etaSMS;
	private EditTextAnimationHint etaSomenteEmail;
	private EditTextAnimationHint etaSomenteSms;
	private LinearLayout llEmailSMS;
	private String rdi;
	private Spinner spinner;
	/**
	 * The value 3 hides the contracting warning and changes the instruction text and button label
	 * in onCreateView.
	 */
	private int finalidade;
	private EditText etSenhaCartao;
	/**
	 * Filled in executeServico before the request starts, and copied into dadosCartaoLinks only in
	 * the success listener.
	 */
	private String celularEnviado = "";
	private String emailEnviado = "";


	/**
	 * Packs every input into the arguments Bundle so the framework can rebuild the fragment.
	 * cartao and both DadosCartao objects go in through putSerializable.
	 */
	public static FaturaDigitalOpcaoRecebimentoFragment newInstance(CartaoFaturaDigital cartao, DadosCartao dados, DadosCartao dadosCartaoLinks, String rdi, int finalidade) {
		FaturaDigitalOpcaoRecebimentoFragment fragment = new FaturaDigitalOpcaoRecebimentoFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_CARTAO, cartao);
		args.putSerializable(ARG_DADOS_CARTAO, dados);
		args.putSerializable(ARG_DADOS_CARTAO_LINKS, dadosCartaoLinks);
		args.putString(ARG_RDI, rdi);
		args.putInt(ARG_FINALIDADE, finalidade);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Fragments need a public no-argument constructor so the framework can re-create them from
	 * saved arguments.
	 */
	public FaturaDigitalOpcaoRecebimentoFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments every field stays at its default, and onCreateView then dereferences a
		// null cartao.
		if (getArguments() != null) {
			cartao = (CartaoFaturaDigital) getArguments().getSerializable(ARG_CARTAO);
			dadosCartao = (DadosCartao) getArguments().getSerializable(ARG_DADOS_CARTAO);
			dadosCartaoLinks = (DadosCartao) getArguments().getSerializable(ARG_DADOS_CARTAO_LINKS);
			rdi = getArguments().getString(ARG_RDI);
			finalidade = getArguments().getInt(ARG_FINALIDADE);
		}
		
		// The title view belongs to the host layout. activity is already set here because onAttach
		// runs before onCreate.
		TextView tvTitle = (TextView) activity.findViewById(R.id.fatura_digital_title);
		tvTitle.setText(getString(R.string.preencha_os_dados_title));

		// Registra os eventos de rastreamento apenas na primeira criação
		if (savedInstanceState == null) {
			FacebookUtils.logEvent("FaturaDigital > Opção de Recebimento", getActivity());
			TrackerUtil.registerRemarketing(getActivity(), "FaturaDigital > Opção Email e SMS");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Sends the Adobe state again on every resume, not only the first time.
		AdobeMobileUtils.trackStateAdobe("Fatura Digital v2 > Comprovante > Cadastramento", null);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onAttach(Activity activity) {
		// This cast sits outside the try, so a host that is not a FaturaDigitalActivity fails here
		// with the plain cast error, before the interface check below.
		this.activity = (FaturaDigitalActivity) activity;
		super.onAttach(activity);
		try {
			mCallback = (ComunicacaoEntreFragments) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement ComunicacaoEntreFragments");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clearing the callback means a request that finishes after detach shows an error instead
		// of navigating.
		mCallback = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_fatura_digital_opcao_recebimento, container, false);
		TextView tvCartaoFinal = (TextView) view.findViewById(R.id.label_cartao_final);
		// Builds the label with the card's final digits, spaces removed. The span below bolds
		// indices length-6 to length-2. For a 30-character text that is indices 24 to 28: five
		// characters, with the last character left plain. A text shorter than six characters would
		// make setSpan throw.
		SpannableStringBuilder spannableString = new SpannableStringBuilder(getString(R.string.label_senha_do_cartao_selecionado, cartao.getNumeroFinalCartao().replaceAll(" ", "")));
		spannableString.setSpan(new StyleSpan(Typeface.BOLD), spannableString.length() - 6, spannableString.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		tvCartaoFinal.setText(spannableString);

		spinner = (Spinner) view.findViewById(R.id.fragment_fatura_digital_opcao_recebiemnto_spinner_emai_sms);
		LinearLayout llWarningContratacao = (LinearLayout) view.findViewById(R.id.llWarningContratacao);
		TextView tvSelecionarFormaRecebimento = (TextView) view.findViewById(R.id.tvSelecioneFormaRecebimento);

		// When finalidade is 3, the contracting warning is hidden and the instruction text is
		// replaced.
		if(finalidade == 3) {
			llWarningContratacao.setVisibility(View.GONE);
			tvSelecionarFormaRecebimento.setText(R.string.selecione_a_forma_de_recebimento_dos_avisos_e_informe);
		}
		
		llEmailSMS = (LinearLayout) view.findViewById(R.id.fragment_fatura_digital_escolha_ll_email_sms);
		etaEmail = (EditTextAnimationHint) view.findViewById(R.id.fragment_fatura_digital_escolha_et_email);
		etEmail = etaEmail.getEditText();
		etaSMS = (EditTextAnimationHint) view.findViewById(R.id.fragment_fatura_digital_escolha_et_telefone);
		etSMS = etaSMS.getEditText();

		etaSomenteSms = (EditTextAnimationHint) view.findViewById(R.id.fragment_fatura_digital_escolha_et_somente_sms);
		etSomenteSms = etaSomenteSms.getEditText();
		etaSomenteEmail = (EditTextAnimationHint) view.findViewById(R.id.fragment_fatura_digital_escolha_et_somente_email);
		etSomenteEmail = etaSomenteEmail.getEditText();

		etSenhaCartao = (EditText) view.findViewById(R.id.fragmen_fatura_digital_opcao_recebimento_et_senha_cartao);


		
		// All five fields share one watcher that hides the host error banner. The password field
		// also gets passWatcher to close the keyboard.
		etEmail.addTextChangedListener(textWatcherCampos);
		etSMS.addTextChangedListener(textWatcherCampos);
		etSomenteSms.addTextChangedListener(textWatcherCampos);
		etSomenteEmail.addTextChangedListener(textWatcherCampos);
		etSenhaCartao.addTextChangedListener(textWatcherCampos);
		etSenhaCartao.addTextChangedListener(passWatcher);

		// Both phone fields are masked while the user types, so onClick unmasks the text before
		// comparing it or splitting off the DDD.
		PhoneMask.insert(etSomenteSms);
		PhoneMask.insert(etSMS);

		ViewButtonContinuar btnContinuar = (ViewButtonContinuar) view.findViewById(R.id.fragment_fatura_digital_forma_recebimento_btn_continuar);
		TextView tvAcao = (TextView) btnContinuar.findViewById(R.id.view_button_continuar_tv_confirmar);

		// The button reads "confirmar" when finalidade is 3 and "continuarpdf" otherwise.
		if(finalidade == 3) {
			tvAcao.setText(R.string.confirmar);
		} else {
			tvAcao.setText(R.string.continuarpdf);
		}
		
		// A Spinner normally reports its initial selection after layout. That runs onItemSelected,
		// which clears the fields pre-filled just below and fills them again.
		spinner.setOnItemSelectedListener(this);
		btnContinuar.setOnClickListener(this);
		setDadosDigitais();

		return view;
	}

	/**
	 * Fills only the fields for the current mode. A missing email or phone becomes an empty
	 * string. A phone is shown as DDD, a space, then the number, so DDD "11" and TELCELULAR
	 * "987654321" give "11 987654321". In the combined mode the variables declared in the earlier
	 * cases are reused, which Java allows because they share the switch scope.
	 */
	private void setDadosDigitais() {
		HashMap<String, String> params = new HashMap<String, String>();

		switch (formaRecebimentoFaturaDigitalEnum) {
			case EMAIl:
				String email = (String) dadosCartaoLinks.getPropriedadesAdicionais().get("EMAIL");
				if (email == null) {
					email = "";
				}
				etaSomenteEmail.setText(email);
				break;
			case SMS:
				String celular = (String) dadosCartaoLinks.getPropriedadesAdicionais().get("TELCELULAR");
				String ddd = (String) dadosCartaoLinks.getPropriedadesAdicionais().get("DDD");
				if (celular == null) {
					celular = "";
				} else {
					celular = ddd + " " + celular;
				}
				etaSomenteSms.setText(celular);
				break;
			case EMAIL_E_SMS:
				// "&cd" is the Google Analytics screen-name parameter. This screen hit is sent
				// only for the combined email and SMS mode.
				params.put("&cd", "FaturaDigital_Recebimento2_SMSEmail");
				GoogleAnalyticsUtils.sendTracker(params, getActivity());

				email = (String) dadosCartaoLinks.getPropriedadesAdicionais().get("EMAIL");
				celular = (String) dadosCartaoLinks.getPropriedadesAdicionais().get("TELCELULAR");
				ddd = (String) dadosCartaoLinks.getPropriedadesAdicionais().get("DDD");
				if (celular == null) {
					celular = "";
				} else {
					celular = ddd + " " + celular;
				}
				if (email == null) {
					email = "";
				}

				etaSMS.setText(celular);
				etaEmail.setText(email);
				break;
		}
	}

	/**
	 * count is the number of characters just inserted, so the banner is hidden only when exactly
	 * one character is typed. Deletions (count 0), pastes, and setText with longer text leave it
	 * visible.
	 */
	private TextWatcher textWatcherCampos = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (count == 1) {
				activity.hiddenErrorMessage();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	public void onClick(View v) {
		String eMail = "";
		String isEmail = "";
		String isFatDigital = "";
		String ddd = "";
		String telefone = "";
		switch (formaRecebimentoFaturaDigitalEnum) {

			case EMAIl:

				EasyTracker.getInstance(getActivity().getApplicationContext()).send(MapBuilder.createEvent("ui_action", "button_press", "FaturaDigital_Recebimento2_Email", null).build());
				EasyTracker.getInstance(getActivity().getApplicationContext()).send(MapBuilder.createEvent("ui_action", "button_press", "FaturaDigital_TrocarPorEmail", null).build());
				// The ternary works as an OR: the text is accepted if it equals the stored EMAIL
				// or if ValidarEmail accepts it.
				if (etSomenteEmail.getText().toString().equals(dadosCartaoLinks.getPropriedadesAdicionais().get("EMAIL")) ? true : ValidarEmail.validarEmail(etSomenteEmail.getText().toString())) {
					eMail = etSomenteEmail.getText().toString();
					isEmail = "S";
					isFatDigital = "N";
					etaSomenteEmail.setSucess();
				} else {
					if (etSomenteEmail.getText().toString().equals("")) {
						etaSomenteEmail.setError(activity.getString(R.string.campo_obrigatorio));
					} else {
						etaSomenteEmail.setError(activity.getString(R.string.dados_invalido, activity.getString(R.string.e_mail)));
					}
					return;
				}
				break;
			case SMS:
				EasyTracker.getInstance(getActivity().getApplicationContext()).send(MapBuilder.createEvent("ui_action", "button_press", "FaturaDigital_Recebimento2_SMS", null).build());
				EasyTracker.getInstance(getActivity().getApplicationContext()).send(MapBuilder.createEvent("ui_action", "button_press", "FaturaDigital_TrocarPorSMS", null).build());
				// The unmasked text is compared with DDD and TELCELULAR joined together, for
				// example "11" + "987654321". ValidarTelefone receives the EditText itself, not
				// its text.
				if (PhoneMask.unmask(etSomenteSms.getText().toString()).equals((String) dadosCartaoLinks.getPropriedadesAdicionais().get("DDD") + dadosCartaoLinks.getPropriedadesAdicionais().get("TELCELULAR")) ? true : ValidarTelefone.validarTelefone(etSomenteSms)) {
					String telefoneSemMascara = PhoneMask.unmask(etSomenteSms.getText().toString());
					// Splits the unmasked digits into a two-digit DDD and the rest, so
					// "11987654321" gives "11" and "987654321".
					ddd = telefoneSemMascara.substring(0, 2);
					telefone = telefoneSemMascara.substring(2, telefoneSemMascara.length());
					isEmail = "N";
					isFatDigital = "S";
					etaSomenteSms.setSucess();
				} else {
					if (etSomenteSms.getText().toString().equals("")) {
						etaSomenteSms.setError(activity.getString(R.string.campo_obrigatorio));
					} else {
						etaSomenteSms.setError(activity.getString(R.string.dados_invalido, activity.getString(R.string.celular)));
					}
					return;
				}
				break;
			case EMAIL_E_SMS:
				EasyTracker.getInstance(getActivity().getApplicationContext()).send(MapBuilder.createEvent("ui_action", "button_press", "FaturaDigital_Recebimento2_SMSEmail", null).build());
				EasyTracker.getInstance(getActivity().getApplicationContext()).send(MapBuilder.createEvent("ui_action", "button_press", "FaturaDigital_TrocarPorEmailSMS", null).build());
				boolean isValidoEmail = true;
				boolean isValidoSMS = true;
				// The validators are skipped only when both fields still equal their stored
				// values. If either one changed, both are validated, including the unchanged one.
				if (PhoneMask.unmask(etSMS.getText().toString()).equals((String) dadosCartaoLinks.getPropriedadesAdicionais().get("DDD") + dadosCartaoLinks.getPropriedadesAdicionais().get("TELCELULAR"))
						&& etEmail.getText().toString().equals(dadosCartaoLinks.getPropriedadesAdicionais().get("EMAIL"))) {
					isValidoEmail = true;
					isValidoSMS = true;
				} else {
					isValidoEmail = ValidarEmail.validarEmail(etEmail.getText().toString());
					isValidoSMS = ValidarTelefone.validarTelefone(etSMS);
				}
				// The email is checked first. The phone error appears only after the email passes,
				// and the email is marked successful even if the phone then fails.
				if (isValidoEmail) {
					eMail = etEmail.getText().toString();
					etaEmail.setSucess();
					if (isValidoSMS) {
						String telefoneSemMascara = PhoneMask.unmask(etSMS.getText().toString());
						ddd = telefoneSemMascara.substring(0, 2);
						telefone = telefoneSemMascara.substring(2, telefoneSemMascara.length());
						isEmail = "S";
						isFatDigital = "S";
						etaSMS.setSucess();
					} else {
						if (etSMS.getText().toString().equals("")) {
							etaSMS.setError(activity.getString(R.string.campo_obrigatorio));
						} else {
							etaSMS.setError(activity.getString(R.string.dados_invalido, activity.getString(R.string.celular)));
						}
						return;
					}
				} else {
					if (etEmail.getText().toString().equals("")) {
						etaEmail.setError(activity.getString(R.string.campo_obrigatorio));
					} else {
						etaEmail.setError(activity.getString(R.string.dados_invalido, activity.getString(R.string.e_mail)));
					}
					return;
				}
				break;
		}

		// The password is checked only after the contact fields pass. The validator also receives
		// the host's tvMensagemErro view.
		if (!ValidarSenhaCartao.validarSenhaCartao(getActivity(), etSenhaCartao, activity.tvMensagemErro)) {
			activity.showErrorMessage(R.string.senha_incompleto);
		} else {
			executeServico(isFatDigital, isEmail, ddd, telefone, eMail);
		}
	}

	/**
	 * Reads the ID and OP properties and sends them with the fixed code "RE", the chosen flags and
	 * the password text.
	 */
	private void executeServico(String isFatDigital, String isEmail, String ddd, String telefone, String eMail) {
		String id = (String) dadosCartaoLinks.getPropriedadesAdicionais().get("ID");
		String op = (String) dadosCartaoLinks.getPropriedadesAdicionais().get("OP");
		// The phone is formatted as "(11) 987654321" only when both parts are non-empty, so
		// email-only mode stores an empty string.
		String celular = !ddd.isEmpty() && !telefone.isEmpty() ? String.format("(%s) %s", ddd, telefone) : "";
		// These values are written to the shared dadosCartaoLinks only after a successful request.
		// That same object is later handed to the confirmation fragment.
		celularEnviado = celular;
		// The email is stored lowercased, while the request itself sends eMail as typed. SMS-only
		// mode stores an empty string.
		emailEnviado = !eMail.isEmpty() ? eMail.toLowerCase() : "";
		ComprovanteAlteracaoEletronicaFaturaDigitalAsyncTask task = new ComprovanteAlteracaoEletronicaFaturaDigitalAsyncTask(getActivity());
		task.setParams(id, op, rdi, "RE", isFatDigital, ddd, telefone, isEmail, eMail, etSenhaCartao.getText().toString());

		task.executeTask(true, taskRetornoFaturaEletronica);
	}

	/**
	 * Navigation happens only when the result is non-null, reports success and a callback is still
	 * attached. Otherwise the task's own message is shown, or the generic communication error if
	 * there is none.
	 */
	private BaseAsyncTask.CompleteListener<RetornoAsyncTask<DadosCartao>> taskRetornoFaturaEletronica = new BaseAsyncTask.CompleteListener<RetornoAsyncTask<DadosCartao>>() {
		@Override
		public void onBaseAsyncTaskSuccess(RetornoAsyncTask<DadosCartao> task) {
			if (task == null || !task.isSucesso() || mCallback == null) {
				if (task != null && task.getMensagem() != null) {
					activity.setMensagemErro(task.getMensagem());
				} else {
					activity.setMensagemErro(activity.getString(R.string.msg_erro_comunicacao));
				}
			} else {				
				// CELULAR is a separate key from the TELCELULAR that pre-filling reads. EMAIL is
				// overwritten, so in SMS-only mode it becomes an empty string.
				dadosCartaoLinks.getPropriedadesAdicionais().put("CELULAR", celularEnviado);
				dadosCartaoLinks.getPropriedadesAdicionais().put("EMAIL", emailEnviado);
				// The fields, including the password, are cleared before the confirmation fragment
				// is loaded.
				limparCampos();
				// The confirmation fragment receives the mode code, this fragment and the updated
				// dadosCartaoLinks, and the host loads it with index 3.
				FaturaDigitalConfirmacaoFragment fragment = FaturaDigitalConfirmacaoFragment.newInstance(formaRecebimentoFaturaDigitalEnum.getCodigo(), FaturaDigitalOpcaoRecebimentoFragment.this,dadosCartaoLinks);
				mCallback.carregarFragment(3, fragment);
			}
		}

		@Override
		public void onBaseAsyncTaskFailed(Exception exception) {
			// Logs the exception message verbosely and shows the generic error; the fields keep
			// their input.
			AppLogger.verbose(TAG, exception.getMessage());
			activity.setMensagemErro(activity.getString(R.string.msg_erro_comunicacao));
		}
	};

	/**
	 * Closes the keyboard each time the password text becomes exactly 4 characters long. That
	 * includes typing the fourth digit, pasting 4 characters, and deleting from 5 down to 4.
	 */
	private TextWatcher passWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s.length() == 4) {
				hideKeyBoardForPass();
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		etaSomenteEmail.setVisibility(View.GONE);
		etaSomenteSms.setVisibility(View.GONE);
		limparCampos();
		switch (position) {
			case 0:
				EasyTracker.getInstance(getActivity().getApplicationContext()).send(MapBuilder.createEvent("ui_action", "item_selected_press", "FaturaDigital_TrocarPorEmailSMS", null).build());
				formaRecebimentoFaturaDigitalEnum = FormaRecebimentoFaturaDigitalEnum.EMAIL_E_SMS;
				llEmailSMS.setVisibility(View.VISIBLE);
				etaEmail.setVisibility(View.VISIBLE);
				etaSMS.setVisibility(View.VISIBLE);
				break;
			case 1:
				EasyTracker.getInstance(getActivity().getApplicationContext()).send(MapBuilder.createEvent("ui_action", "item_selected_press", "FaturaDigital_TrocarPorEmail", null).build());
				formaRecebimentoFaturaDigitalEnum = FormaRecebimentoFaturaDigitalEnum.EMAIl;
				etaSomenteEmail.setVisibility(View.VISIBLE);
				llEmailSMS.setVisibility(View.GONE);
				etaEmail.setVisibility(View.GONE);
				etaSMS.setVisibility(View.GONE);
				break;
			case 2:
				EasyTracker.getInstance(getActivity().getApplicationContext()).send(MapBuilder.createEvent("ui_action", "item_selected_press", "FaturaDigital_TrocarPorSMS", null).build());
				formaRecebimentoFaturaDigitalEnum = FormaRecebimentoFaturaDigitalEnum.SMS;
				etaSomenteSms.setVisibility(View.VISIBLE);
				llEmailSMS.setVisibility(View.GONE);
				etaEmail.setVisibility(View.GONE);
				etaSMS.setVisibility(View.GONE);
				break;
		}

		setDadosDigitais();
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
	
	/**
	 * The contact fields are cleared through their wrappers and the password directly. Because
	 * each clear inserts zero characters, textWatcherCampos leaves the error banner as it is.
	 */
	private void limparCampos() {
		etaEmail.setText("");
		etaSMS.setText("");
		etaSomenteSms.setText("");
		etaSomenteEmail.setText("");
		etSenhaCartao.setText("");
	}
	
    /**
     * Hides the soft keyboard using the password field's window token. It relies on the fragment
     * being attached, because getActivity is dereferenced.
     */
    private void hideKeyBoardForPass() {
		AppLogger.info(TAG, "hideKeyBoardFor(EditText editText)");
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etSenhaCartao.getWindowToken(), 0);
	}

}
