/*
 * Lets an existing customer identify themselves in the PecaJa flow, either with a card number and
 * four-digit card password or with branch, account and electronic password, and then moves the
 * flow on with their complementary personal data. The two input panels work as an accordion:
 * opening one collapses the other if it is open, and TextWatchers enable each continue button only
 * when its fields have the expected lengths. On the card path, a full 16-digit number triggers
 * validaCartaoNorlevik, and the button runs RequisitaCartao, which logs in through CryptoHandler
 * in the background, stores the parsed menu in SingletonLogin and, once logged in, asks
 * PecaJaSyncManager for complementary data. The account path calls ValidacaoAgenciaContaCartoes
 * directly. Both paths end in goToNextStep, which rebuilds the session model held by callback. It
 * then either sends the five-field model, followed by the acquisition lookup and
 * DADOS_COMPLEMENTARES, or routes to CINCO_CAMPOS when the data is incomplete.
 */
package com.norlevik.pecaja.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.daldadex.profilemanager.Helper;
import com.daldadex.security.CryptoHandler;
import com.daldadex.security.Utilities;
import com.daldadex.securityi.Configuration;
import com.daldadex.securityi.RequestProperties;
import com.norlevik.activity.ConfirmacaoCompraActivity;
import com.norlevik.activity.ConsultaLancamentosActivity;
import com.norlevik.activity.LoginActivity;
import com.norlevik.aquisicao.model.AquisicaoSessaoModel;
import com.norlevik.aquisicao.model.DadosPessoaisModel;
import com.norlevik.aquisicao.model.EnderecoModel;
import com.norlevik.aquisicao.model.solicitacao.SolicitacaoContainer;
import com.norlevik.aquisicao.model.solicitacao.SolicitacaoModel;
import com.norlevik.aquisicao.sync.AquisicaoSyncManager;
import com.norlevik.component.EditTextAnimationHint;
import com.norlevik.helpers.Http;
import com.norlevik.helpers.ItemMeuCartaoLinkHelper;
import com.norlevik.helpers.MenuCartaoLinkHelper;
import com.norlevik.helpers.MenuLinkHelper;
import com.norlevik.pecaja.manager.CincoCamposParserManager;
import com.norlevik.pecaja.model.CincoCamposModel;
import com.norlevik.pecaja.model.DadosComplementaresContainer;
import com.norlevik.pecaja.model.DadosComplementaresResultModel;
import com.norlevik.pecaja.model.PecajaSessaoModel;
import com.norlevik.pecaja.sync.PecaJaSyncManager;
import com.norlevik.pecaja.utils.ExpandAndCollapseAnimation;
import com.norlevik.pecaja.utils.PecaJaSteps;
import com.norlevik.utils.AndroidUtils;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.FaceliftException;
import com.norlevik.utils.GeneralMask;
import com.norlevik.utils.MensagemErro;
import com.norlevik.utils.PrefUtils;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.StringUtils;
import com.norlevik.utils.Utils;
import com.norlevik.utils.sync.ServicesCallBack;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.io.IOException;

import unnamed.ReflectionHelper;
import unnamed.ErrorLogger;
import unnamed.AppLogger;
import unnamed.SementeRegistrationTask;
import unnamed.R;

/**
 * Identification step fragment; callback and TAG come from PecaJaBaseFragment, and callback
 * supplies the shared session model, step navigation, the error banner and keyboard control used
 * throughout.
 */
public class PecaJaIdentificacaoFragment extends PecaJaBaseFragment {

	private View layout;
	private LinearLayout linearCartaoCredito;
	private LinearLayout linearContaCorrente;
	private LinearLayout contentContaCorrente;
	private LinearLayout contentCartaoCredito;
	private ImageView imgCartaoCredito;
	private ImageView imgContaCorrente;
	private Button btCartao;
	private Button btConta;
	private EditTextAnimationHint etDigiteOCartao;
	private EditTextAnimationHint etSenhaCartao;

	private EditTextAnimationHint etAgencia;
	private EditTextAnimationHint etConta;
	private EditTextAnimationHint etSenhaEletronica;

	private GeneralMask contaMask;
	private TextView txtNaoSouCliente;

	/**
	 * Card digits with the mask spaces removed; written by both RequisitaCartao.doInBackground and
	 * doMiddlewareLogin, and read in onPostExecute to request complementary data.
	 */
	private String numeroCartaoCompleto;
	/**
	 * Holds the cleaned login response for RequisitaCartao; doMiddlewareLogin uses a local
	 * variable of the same name, so only the assignment in doInBackground sets this field.
	 */
	private String logResponse;
	private String cardNumber;
	private String cardPassword;
	/**
	 * Request code passed to startActivityForResult when the card scanner is launched.
	 */
	private int MY_SCAN_REQUEST_CODE = 100;

	/**
	 * Shared by RequisitaCartao to parse the login response into both menu helper types.
	 */
	private Gson gson = new Gson();
	private MenuLinkHelper mlh;
	private MenuCartaoLinkHelper mclh;
	private SingletonLogin sLogin;
	/**
	 * Key of the boolean extra that isLoginToToken reads from the hosting activity's intent.
	 */
	private String IS_LOGIN_TOKEN = "IS_LOGIN_TOKEN";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflates the layout and wires every listener before the step's action text is hidden.
		layout = initalViews(inflater, container);

		callback.hideActionText();

		return layout;
	}

	private View initalViews(LayoutInflater inflater, ViewGroup container) {
		View v = inflater.inflate(
				R.layout.fragment_peca_ja_identificacao, container, false);

		txtNaoSouCliente = (TextView) v
				.findViewById(R.id.txtNaoSouCliente);

		linearCartaoCredito = (LinearLayout) v.findViewById(R.id.linearCartaoCredito);
		linearContaCorrente = (LinearLayout) v.findViewById(R.id.linearContaCorrente);
		contentContaCorrente = (LinearLayout) v.findViewById(R.id.contentContaCorrente);
		contentCartaoCredito = (LinearLayout) v.findViewById(R.id.contentCartaoCredito);
		imgCartaoCredito = (ImageView) v.findViewById(R.id.imgCartaoCredito);
		imgContaCorrente = (ImageView) v.findViewById(R.id.imgContaCorrente);
		etDigiteOCartao = (EditTextAnimationHint) v.findViewById(R.id.etDigiteOCartao);
		
		ImageView iv_cam = (ImageView)v.findViewById(R.id.img_cam);
		iv_cam.setOnClickListener(new OnClickCamera());
		
		// Other code treats the masked card text as four space-separated groups, 19 characters for
		// 16 digits, so splitting and length checks depend on this mask.
		GeneralMask.addCartaoMask(etDigiteOCartao.editText);
		etSenhaCartao = (EditTextAnimationHint) v.findViewById(R.id.etSenhaCartao);
	
		View linearCartao = v.findViewById(R.id.linear_cartao_credito);
		// Both panels contain a button with the same id, so each one is found inside its own
		// container to get the right instance.
		btCartao = (Button) linearCartao.findViewById(R.id.button_continuar_id);
		btCartao.setOnClickListener(new OnClickCartao());
		

		etConta = (EditTextAnimationHint) v.findViewById(R.id.etConta);
		// The mask object is kept because OnClickConta needs its unmasked value to separate the
		// check digit.
		contaMask = GeneralMask.addContaCorrenteMask(etConta.editText);
		etAgencia = (EditTextAnimationHint) v.findViewById(R.id.etAgencia);
		etSenhaEletronica = (EditTextAnimationHint) v.findViewById(R.id.etSenhaEletronica);
		
		View linearConta = v.findViewById(R.id.linear_conta_corrente);
		btConta = (Button) linearConta.findViewById(R.id.button_continuar_id);
		btConta.setOnClickListener(new OnClickConta());
		
		txtNaoSouCliente.setText(StringUtils.toTextUnderlineSpan(
				getActivity().getString(R.string.ainda_nao_sou_cliente_itau)));
		txtNaoSouCliente.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The "not a customer yet" link skips identification and goes to the five-field
				// entry for new customers.
				callback.nextStep(PecaJaSteps.CINCO_CAMPOS_NAO_SOU_CLIENTE);
			}
		});
		
		linearCartaoCredito.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toogleCartao();
			}
		});

		linearContaCorrente.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toogleConta();
			}
		});

		etDigiteOCartao.getEditText().addTextChangedListener(new VerificacaoNumeroCartao());
		etSenhaCartao.getEditText().addTextChangedListener(new VerificacaoSenhaCartao());
		
		// Each account field gets its own VerificacaoConta instance, but every instance checks all
		// three fields and decides what to do from which field has focus.
		etAgencia.getEditText().addTextChangedListener(new VerificacaoConta());
		etConta.getEditText().addTextChangedListener(new VerificacaoConta());
		etSenhaEletronica.getEditText().addTextChangedListener(new VerificacaoConta());

		// Restores the panel state and typed values when the user comes back to this step.
		setFields();

		return v;
	}

	/**
	 * Toggles the card panel and collapses the account panel if it is showing, so both are never
	 * left open by a tap.
	 */
	private void toogleCartao() {
		toggleButton(contentCartaoCredito, imgCartaoCredito);

		if(contentContaCorrente.getVisibility() == View.VISIBLE){
			toggleButton(contentContaCorrente, imgContaCorrente);
		}
	}

	private void toogleConta() {
		toggleButton(contentContaCorrente, imgContaCorrente);

		if (contentCartaoCredito.getVisibility() == View.VISIBLE) {
			toggleButton(contentCartaoCredito, imgCartaoCredito);
		}
	}

	/**
	 * Reopens whichever panel the user last submitted from, using the expand flags set by the
	 * continue buttons and cleared by back(); only card, branch and account are restored, never
	 * passwords.
	 */
	private void setFields() {
		if (callback.getSessaoModel().expandCartao()) {
			contentCartaoCredito.setVisibility(View.VISIBLE);
			rotate180UpFix(imgCartaoCredito);
			etDigiteOCartao.setText(callback.getSessaoModel().getCartao());
		}
		if (callback.getSessaoModel().expandConta()) {
			contentContaCorrente.setVisibility(View.VISIBLE);
			rotate180UpFix(imgContaCorrente);
			etAgencia.setText(callback.getSessaoModel().getAgencia());
			etConta.setText(callback.getSessaoModel().getConta());
		}
	}

	/**
	 * Continue handler for the card panel; only emptiness is checked here, because the watchers
	 * enable the button only when the full number and password are present.
	 */
	class OnClickCartao implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			callback.hideKeyBoardFor();

			if (etDigiteOCartao.getText().isEmpty()) {
				callback.showErrorMessage(R.string.peca_ja_identificacao_cartao_invalido);
			} else {


				boolean isConnected = AndroidUtils.isNetworkAvailable(getActivity());
				if (isConnected) {
					try {
						callback.hiddenErrorMessage();
						// The expand flags record the chosen path so that setFields reopens the
						// card panel if the user returns.
						callback.getSessaoModel().setExpandCartao(true);
						callback.getSessaoModel().setExpandConta(false);

						new RequisitaCartao(getActivity()).execute();
					} catch (Exception e) {
						AppLogger.logStackTrace(e);
					}
				} else {
					 // With no network, only a dialog is shown and no background task starts.
					 DialogUtis.alertDialog(getActivity(),
						 		R.string.conexao_indisponivel_norlevik,
						 		R.string.ok);
				}
			}
		}
	}

	class OnClickConta implements View.OnClickListener {
		@Override
		public void onClick(View v) {

				callback.hideKeyBoardFor();

			if (etConta.getText().isEmpty() || etAgencia.getText().isEmpty()) {
				callback.showErrorMessage(R.string.peca_ja_identificacao_conta_invalida);
			} else {

				callback.hiddenErrorMessage();

				// The last unmasked character is the account check digit; for an unmasked
				// "123456", conta becomes "12345" and dv becomes "6".
				String contaUnmask = contaMask.getUnmaskedValue();
				String dv = contaUnmask.substring(contaUnmask.length() - 1);
				String conta = contaUnmask.substring(0, contaUnmask.length() - 1);

				callback.getSessaoModel().setExpandCartao(false);
				callback.getSessaoModel().setExpandConta(true);

				// The service result arrives in ValidacaoAgenciaContaCartoesServiceCallback, which
				// hands it to goToNextStep.
				PecaJaSyncManager.ValidacaoAgenciaContaCartoes(new ValidacaoAgenciaContaCartoesServiceCallback(), 
						etAgencia.getText(), 
						conta, dv, etSenhaEletronica.getText());
			}
		}
	}

	/**
	 * Joins the four groups of the masked number, so "1234 5678 9012 3456" becomes
	 * "1234567890123456"; it is called only once the watcher has counted 16 digits, so four groups
	 * exist.
	 */
	private void validarNumeroCartao() {
		String[] number = etDigiteOCartao.getText().split(" ");
		String result = "" + number[0] + number[1] + number[2] + number[3];

		new validaCartaoNorlevik().execute(result);
	}

	/**
	 * Clears both expand flags so the panels start collapsed the next time this step is shown, and
	 * returns to the selected-card summary.
	 */
	@Override
	public PecaJaSteps back() {
		callback.getSessaoModel().setExpandCartao(false);
		callback.getSessaoModel().setExpandConta(false);

		return PecaJaSteps.RESUMO_CARTAO_SELECIONADO;
	}

	@Override
	public PecaJaSteps next() {
		// Forward navigation happens through callback.nextStep in the service callbacks, not
		// through this method.
		return null;
	}

	/**
	 * Uses the panel's current visibility: when it is open, the arrow is dimmed to half alpha and
	 * rotated down; otherwise it is brought to full alpha and rotated up, and the expand or
	 * collapse animation is given the opposite state.
	 */
	private void toggleButton(View layout, ImageView imageView) {
		boolean expanded = layout.getVisibility() == View.VISIBLE;
		if (expanded) {
			imageView.setAlpha(0.5f);
			rotate180Down(imageView);
		} else {
			imageView.setAlpha(1f);
			rotate180Up(imageView);
		}

		ExpandAndCollapseAnimation collapseAnimation = new ExpandAndCollapseAnimation();
		collapseAnimation.animation(layout, !expanded);
	}

	private void rotate180Down(final View view) {
		Animation animation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.rotate_image_view_from);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		view.startAnimation(animation);
	}

	private void rotate180Up(final View view) {
		Animation animation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.rotate_image_view_to);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		view.startAnimation(animation);
	}

	/**
	 * Used by setFields to show an already expanded panel's arrow in the up position without going
	 * through toggleButton.
	 */
	private void rotate180UpFix(View view) {
		view.setAlpha(1f);
		view.startAnimation(AnimationUtils.loadAnimation(getActivity(),
				R.anim.rotate_image_view_up));
	}

	/**
	 * Watches the card number, counting digits only after the mask spaces are removed.
	 */
	private class VerificacaoNumeroCartao implements TextWatcher {
		private final int NUMERO_MAX = 16;
		private final int SENHA_MAX = 4;
		/**
		 * Last number sent for validation, so the same 16 digits are not validated twice when
		 * afterTextChanged fires again without a real change.
		 */
		private String oldValueValidation = "";

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String string = s.toString().replace(" ", "");

			// At exactly 16 digits the button is enabled if the password already has 4 characters,
			// and validation runs once for each distinct number.
			if (string.length() == NUMERO_MAX) {
				
				if (etSenhaCartao.getEditText()
						.length() == SENHA_MAX) {
					btCartao.setEnabled(true);
				}

				if (!oldValueValidation.equals(string)) {
					oldValueValidation = string;
					validarNumeroCartao();
				}
			} else if( string.length() >= NUMERO_MAX ){
				etSenhaCartao.requestFocus();
			} else {
				btCartao.setEnabled(false);
			}
		}
	}

	private class VerificacaoSenhaCartao implements TextWatcher {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The button is enabled only when the password has 4 characters and the masked card
			// text has 19, meaning 16 digits plus three spaces; the keyboard is then hidden
			// because both fields are complete.
			if (etSenhaCartao.getEditText().length() == 4) {
				
				if (etDigiteOCartao.getEditText().length() == 19) {
					btCartao.setEnabled(true);
					callback.hideKeyBoardFor();
				}
			} else {
				btCartao.setEnabled(false);
			}
		}
	}

	/**
	 * Enables the account button only with a 4-digit branch, a 6-character account without its
	 * dash and an electronic password; each branch also moves focus forward once its field is
	 * complete.
	 */
	private class VerificacaoConta implements TextWatcher {
		private static final int AGENCIA_MAX = 4;
		private static final int CONTA_MAX = 6;
		private static final int SENHA_MAX = 8;// Senha eletronica
		private static final int SENHA_MIN = 6;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (etAgencia.getEditText().isFocused()) {
				String agencia = etAgencia.getEditText().getText().toString();

				String conta = etConta.getEditText().getText().toString()
						.replace("-", "");
				String senha = etSenhaEletronica.getEditText().getText()
						.toString();

				// A complete branch always moves focus to the account field, even while the button
				// stays disabled; in this branch the password must be exactly SENHA_MAX long.
				if (agencia.length() == AGENCIA_MAX) {
					if (senha.length() == SENHA_MAX && conta.length() == CONTA_MAX ) {
						btConta.setEnabled(true);
					} else {
						btConta.setEnabled(false);
					}
					etConta.getEditText().requestFocus();
				} else {
					btConta.setEnabled(false);
				}

			} else if (etConta.getEditText().isFocused()) {
				// The mask dash is removed before counting, so "12345-6" counts as 6 characters.
				String conta = etConta.getEditText().getText().toString()
						.replace("-", "");
				String agencia = etAgencia.getEditText().getText().toString();
				String senha = etSenhaEletronica.getEditText().getText()
						.toString();

				if (conta.length() == CONTA_MAX) {
					if (senha.length() == SENHA_MAX && agencia.length() == AGENCIA_MAX) {
						btConta.setEnabled(true);
					} else {
						btConta.setEnabled(false);
					}
					etSenhaEletronica.getEditText().requestFocus();
				} else {
					btConta.setEnabled(false);
				}
			} else {
				String senha = etSenhaEletronica.getEditText().getText()
						.toString();
				String agencia = etAgencia.getEditText().getText().toString();
				String conta = etConta.getEditText().getText().toString()
						.replace("-", "");

				// While typing the password, any length from SENHA_MIN to SENHA_MAX can enable the
				// button, whereas the branch and account branches require exactly SENHA_MAX; the
				// keyboard closes only at the maximum length.
				if (senha.length() >= SENHA_MIN) {
					if (conta.length() == CONTA_MAX && agencia.length() == AGENCIA_MAX ) {
						btConta.setEnabled(true);
					} else {
						btConta.setEnabled(false);
					}
				
					if( senha.length() == SENHA_MAX){
						callback.hideKeyBoardFor();
					}
				} else {
					btConta.setEnabled(false);
				}
			}
		}
	}
	
	  /**
	   * Receives the card scanner result; with a scan extra present, the formatted card number is
	   * placed in the card field and focus moves to the password; without one, the event is only
	   * logged.
	   */
	  @Override
	  public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    AppLogger.info(TAG, "onActivityResult(int requestCode, int resultCode, Intent data) ");
	    super.onActivityResult(requestCode, resultCode, data);

	    String resultDisplayStr = null;

	    if (data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
	      CreditCard scanResult = data
	          .getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);

	      // Never log a raw card number. Avoid displaying it, but if necessary use
	      // getFormattedCardNumber()
	      resultDisplayStr = scanResult != null ? scanResult
	          .getFormattedCardNumber() : null;

	      // Keeps the soft keyboard visible after returning from the scanner so the password can
	      // be typed at once.
	      getActivity().getWindow().setSoftInputMode(
	          WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
	          | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

	      etDigiteOCartao.setText(resultDisplayStr);
	      etSenhaCartao.requestFocus();
	    } else {
	      AppLogger.info("BANK", "Scan was canceled.");
	    }
	  }

  /**
   * Starts the card.io scanner asking only for the number, with no expiry, CVV or postal code, no
   * confirmation screen and manual entry still allowed; an analytics event is recorded first.
   */
  class OnClickCamera implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            Utils.addAnalytics(getActivity(), "ui_action","button_press", "Login_ScanearCartao",null);
            Intent scanIntent = new Intent(getActivity().getBaseContext(), CardIOActivity.class);

            scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, false);
            scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, false);
            scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);
            scanIntent.putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO,true);
            scanIntent.putExtra(CardIOActivity.EXTRA_SCAN_INSTRUCTIONS, "Posicione o cart\u00e3o para leitura.\nEssa imagem n\u00e3o ser\u00e1 salva.");
            scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_CONFIRMATION, true);
            // The scanner guide colour is picked from the application's brand flags as packed
            // colour ints; the last value applies when neither flag is set.
            if (ApplicationGeral.getInstance().isNorlevik())
            	scanIntent.putExtra(CardIOActivity.EXTRA_GUIDE_COLOR, -1281020);
            else if (ApplicationGeral.getInstance().isHipercard())
            	scanIntent.putExtra(CardIOActivity.EXTRA_GUIDE_COLOR, -4976885);
            else
            	scanIntent.putExtra(CardIOActivity.EXTRA_GUIDE_COLOR, -15447934);
            scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, false);
            startActivityForResult(scanIntent, MY_SCAN_REQUEST_CODE);

        }
    }
	
  /**
   * Progress helpers used by the AsyncTasks on the UI-thread callbacks.
   */
  protected void showProgress() {
      DialogUtis.showProgress(getActivity());
  }

  protected void hideProgress() {
      DialogUtis.hideProgress(getActivity());
  }
  
  /**
   * Uses the last group of the masked card number as the user id, so "1234 5678 9012 3456" gives
   * "3456"; any text that does not split into exactly four groups gives "". It also refreshes the
   * cardNumber field as a side effect.
   */
  private String getUserID(){
  	cardNumber = etDigiteOCartao.getText();
  	String[] cardNumberParts = cardNumber.split(" ");
  	
  	if(cardNumberParts.length == 4 && (cardNumberParts[3] != null || !cardNumberParts[3].equals("") )){
  		return cardNumberParts[3];
  	}else{
  		return "";
  	}
  }
  
  /**
   * True only when the hosting activity was started with the IS_LOGIN_TOKEN extra set to true;
   * with no extras at all it returns false.
   */
  public boolean isLoginToToken(){
	  
	  if( getActivity().getIntent().getExtras() != null ){
		  return getActivity().getIntent().getExtras().getBoolean( IS_LOGIN_TOKEN, false );
	  }
	  
	  return false;	  
  }
  
  /**
   * Initialises Helper with the activity before reading its core string, which is sent as
   * idTokenApl in the login body.
   */
  private String getIdTokenApl(){
	  Helper.setContextAndInit(getActivity());
	  return Helper.getCoreString();
  }
  
  /**
   * Runs on RequisitaCartao's background thread: it reads the card fields, sets the server, builds
   * the JSON body, sends it through CryptoHandler and returns the response with its XML wrapper
   * removed. Checked exceptions other than IOException leave through sneakyThrow without being
   * declared.
   */
  private String doMiddlewareLogin() throws IOException {
    try {
      cardNumber = etDigiteOCartao.getText();
      cardPassword = etSenhaCartao.getText();
      
      String[] cardNumber1 = cardNumber.split(" ");
      numeroCartaoCompleto = cardNumber1[0] + cardNumber1[1] + cardNumber1[2] + cardNumber1[3];

      // Server and URL are resolved reflectively at runtime
      String server;
      try {
          // The value comes from invoking a static no-argument method, with a null target, on a
          // class resolved through ReflectionHelper; the URL below and values elsewhere in this
          // fragment use the same lookup.
          server = (String) ((Class<?>) ReflectionHelper.lookupClass(1, new int[]{1624959555, 108436384}))
                  .getMethod("\u02bb", (Class<?>[]) null).invoke(null, (Object[]) null);
      } catch (Throwable e) {
          // Reflection wraps exceptions from the invoked method in InvocationTargetException, so
          // its cause is rethrown to surface the original failure; a throwable without a cause is
          // rethrown as it is.
          throw e.getCause() != null ? e.getCause() : e;
      }
      Configuration.setServer(server);
 
      String url;
      try {
          url = (String) ((Class<?>) ReflectionHelper.lookupClass(1, new int[]{1624959555, 108436384}))
                  .getMethod("\u02ca", (Class<?>[]) null).invoke(null, (Object[]) null);
      } catch (Throwable e) {
          throw e.getCause() != null ? e.getCause() : e;
      }
      String deviceId = Utilities.getDeviceID(this.getActivity());
      String userID = getUserID();

      // "S" marks a login started for the token flow, as reported by isLoginToToken.
      String isToken = "N";
      	if(this.isLoginToToken()) isToken = "S";

      String bodyRequest = null;
      
      // Two body shapes are used: under the first brand flag it holds deviceId, userId, card
      // number, password and app info; otherwise it also carries idTokenApl and the iToken flag,
      // with fields in a different order.
      if(ApplicationGeral.getInstance().isCredicard()){
	      bodyRequest = "{"
	        + "\"deviceId\":\"" + deviceId 
	        + "\",\"userId\":\"" + userID
	        + "\",\"numeroCartao\":\"" + numeroCartaoCompleto
	        + "\",\"senha\":\"" + cardPassword
	        + "\",\"infoAplicativo\":\"" + "NSACC-01.01" +"\""
	        + "}";
      }else{
    	  
      bodyRequest = "{"
          + "\"deviceId\":\"" + deviceId 
          + "\",\"userId\":\"" + userID
          + "\",\"numeroCartao\":\"" + numeroCartaoCompleto
          + "\",\"infoAplicativo\":\"" + "NSAIC-02.23" 
          + "\",\"idTokenApl\":\"" + getIdTokenApl()
          + "\",\"iToken\":\"" + isToken 
          + "\",\"senha\":\"" + cardPassword
          + "\"" + "}";
      }

      ApplicationGeral.serviceSessionCalled();
      
      // The request carries the body, the service name and the resolved URL; CryptoHandler is also
      // given the user id, and getData returns the raw response text.
      RequestProperties requestProperties = new RequestProperties( bodyRequest, "LoginNorlevik", url );
      CryptoHandler cryptoHandler = new CryptoHandler( requestProperties, userID, "LoginNorlevik");
      
      String data = null;
      try {

          data = cryptoHandler.getData();
      }catch(IOException e){
          throw e;
      }catch (Exception e) {
          throw new FaceliftException(e);
      }

      // Strips fixed XML envelope tags and markers, leaving either the JSON parsed later into the
      // menu helpers or an HTML page containing the "var autenticado = 'N'" marker.
      String logResponse = data.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", "")
          .replace("<RESPOSTA CODT=\"XJSON\">", "")
          .replace("<RESPOSTA>", "")
          .replace("<CAB_WEB ST=\"AVISO\" TIPO=\"7\" CODT=\"ILCL\" INST=\"OQ\" />", "")
          .replace("<DADOS>", "")
          .replace("<JSON>", "")
          .replace("</JSON>", "")                 
          .replace("</DADOS>", "")                
          .replace("<COD_RETORNO>99</COD_RETORNO>", "")
          .replace("</RESPOSTA>", "")
          .replace("text/html", "");
                  
      AppLogger.info("BANKCARD", "Login: resposta recebida");

      return logResponse;
    } catch (Throwable t) {
      // Rethrows the original throwable unchanged, whether it is checked or unchecked.
      throw sneakyThrow(t);
    }
  }
  
  private String getUrl(){
  	return "https://ww70.bank.example//GRIPNET/bkl.dll";
  }

	/**
	 * Builds and shows the weak-connection dialog; its title resource id is resolved reflectively
	 * as an Integer, and the single OK button just cancels the dialog.
	 */
	private void alertaConexaoFraca() {
		try {
			AlertDialog.Builder alertDialogBuilder;
			alertDialogBuilder = new AlertDialog.Builder(getActivity());
			int titulo;
			try {
				titulo = (Integer) ((Class<?>) ReflectionHelper.lookupClass(1, new int[]{1624959555, 108436384}))
						.getMethod("\u02ce", (Class<?>[]) null).invoke(null, (Object[]) null);
			} catch (Throwable e) {
				throw e.getCause() != null ? e.getCause() : e;
			}
			alertDialogBuilder.setTitle( titulo );
			alertDialogBuilder.setMessage( R.string.error_connection );
			alertDialogBuilder.setCancelable(true);
			alertDialogBuilder.setPositiveButton( R.string.ok,
					new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which){
					dialog.cancel();
				}
			} );

			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is unchecked and erased at run time, so the same object is thrown; callers
		// write "throw sneakyThrow(t)" so the compiler sees the branch end.
		throw (T) thrown;
	}
	
	/**
	 * Card login task: the progress dialog opens before the background work, which does the
	 * network calls, and onPostExecute decides on the UI thread where the user goes.
	 */
	private class RequisitaCartao extends AsyncTask<Void, Void, Void> {

		private Context context;
		
		/**
		 * Construtor
		 * */
		
		public RequisitaCartao(Context context) {
			this.context = context;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			
			// Rebuilds the joined digits from the four mask groups, as doMiddlewareLogin does
			// again with the same text.
			String[] cardNumber = etDigiteOCartao.getText().split(" ");
	        numeroCartaoCompleto = cardNumber[0] + cardNumber[1] + cardNumber[2] + cardNumber[3];
			try {
                logResponse = doMiddlewareLogin();

				// The login page signals failed authentication with this marker; the activity
				// result is set to cancelled here, and onPostExecute shows the message.
				if (logResponse.contains("var autenticado = 'N'")) {
					AppLogger.debug("BANK", "N\u00e3o autenticado ir para cancelado");
					
					Intent result1 = getActivity().getIntent();
					getActivity().setResult(Activity.RESULT_CANCELED, result1);
					
				}else{
					AppLogger.debug("BANK", "Carregando menu");

					// A successful response is JSON that becomes the menu stored in
					// SingletonLogin, which later code reads as the logged-in state.
					mlh = gson.fromJson(logResponse , MenuLinkHelper.class);

					sLogin = SingletonLogin.getInstance();

					sLogin.setMenu(mlh);

					if (!ApplicationGeral.getInstance().isCredicard()) {
						// Seed registration runs only outside the first brand, when the device
						// status is "01" and the seed is longer than 15 characters; it is given
						// the card password, the last card group and the full number.
						if (mlh.statusDispositivo.equals("01") && mlh.semente.length() > 15) {
							String senha = etSenhaCartao.getText();
							new SementeRegistrationTask(context).execute(senha, getUserID(), numeroCartaoCompleto);
						}
					}
					
					// A non-holder card is flagged as additional; executaLoginNormal later opens
					// the statement screen for it.
					if(!mlh.isTitular()){
						sLogin.setCartaoAdicional(true);
					}

					// The same device-status and seed test is repeated without the brand check, so
					// the seed is also stored under the first brand.
					boolean isRegistrar = sLogin.getMenu().statusDispositivo.equals("01") && mlh.semente.length() > 15;
					if(isRegistrar){
						AppLogger.info( "BANKCARD", "For\u00e7ando instala\u00e7\u00e3o do token aplicativo.");
						Utils.gravaSemente(getActivity(), mlh);
					}
					
					// Runs on the same background thread, so the card-detail request completes
					// before onPostExecute.
					executaLoginNormal();
				}

			} catch (IOException e) {
				// On failure a generic alert with the exception message is shown and the progress
				// is hidden; onPostExecute still runs, and if logResponse is still null its
				// contains call throws, so that method's catch only hides the dialog and checks
				// connectivity.
				AppLogger.error( TAG, e.getMessage(),  e );
				MensagemErro msgErro = new MensagemErro();
				msgErro.setErroMsg(e.getMessage());
				
				Utils.showAlertaGenerico(getActivity(), msgErro);
				hideProgress();
			} catch (Exception e) {
				ErrorLogger.logError("Erro ao requisitar cartao (Peca ja)", e);
                MensagemErro msgErro = new MensagemErro();
                msgErro.setErroMsg(e.getMessage());

                Utils.showAlertaGenerico(getActivity(), msgErro);
                hideProgress();
			}
			return null;
		}
		
		/**
		 * Parses the login response again as MenuCartaoLinkHelper, removes null occurrence
		 * entries, fetches the card details and replaces mclh with them. A JSON syntax error marks
		 * the activity result as cancelled. It then may open the purchase-confirmation screen and,
		 * for additional cards, the statement screen.
		 */
		private void executaLoginNormal() {
			mclh = gson.fromJson(logResponse, MenuCartaoLinkHelper.class);
			Utils.retirarNullDeOccurs(mclh);

			String jsonResponse = null;
			try {

				jsonResponse = getDadosMeuCartao(mclh);
				AppLogger.info("BANKCARD",
						"Meu Cartao: " + jsonResponse);

				mclh = gson.fromJson(jsonResponse, MenuCartaoLinkHelper.class);

			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (JsonSyntaxException e) {
				
				Intent result = getActivity().getIntent();
				getActivity().setResult(Activity.RESULT_CANCELED, result);
				
			} catch (IOException e){
				AppLogger.error( TAG, e.getMessage(),  e );
			} catch (Exception e){
				ErrorLogger.logError("Erro ao executar login em fluxo de peca j\u00e1", e);
			}

			
			try { 
				
				String referidaId = PrefUtils.getString( getActivity(), "referida_id" );
				
				// The confirmation screen opens only when a stored referral id longer than 6
				// characters exists and the device status is "01".
				if( referidaId != null && !referidaId.equals("")
					&& mlh.statusDispositivo.equals("01")
					&& referidaId.length() > 6 ){
					
					Intent sampleIntent = new Intent(getActivity(), ConfirmacaoCompraActivity.class);
					sampleIntent.putExtra("tagConfirmacao", "CONFIRMACAO_PUSH" );
					startActivity(sampleIntent);
				}
				
				if( sLogin.isCartaoAdicional() ){
					
					Intent i = new Intent(getActivity(), ConsultaLancamentosActivity.class);
					
					try{
						// Extras come from static values kept by LoginActivity; any failure
						// reading them is only logged, and the screen still starts.
						i.putExtra("id", LoginActivity.cachedUserId);
						i.putExtra("op", LoginActivity.lastLoginMessage);
						i.putExtra("indicecartaoselecionado", LoginActivity.selectedCardIndex);
					}catch ( Exception e ){
						AppLogger.debug("Bank", e.getMessage() );
					}
					
					startActivity( i );
				}
					
			} catch (Exception e){
				AppLogger.warn(TAG, "executaLoginNormal() " + e.getMessage());
			}
		}
		
		/**
		 * Picks the menu item matching a reflectively resolved key and posts its ids and op to
		 * getUrl through the cached HTTP helper, returning the raw response.
		 */
		private String getDadosMeuCartao(MenuCartaoLinkHelper mclh) throws Exception {
			try {
				String idortype;
				try {
					idortype = (String) ((Class<?>) ReflectionHelper.lookupClass(1, new int[]{1624959555, 108436384}))
							.getMethod("\u02cb", (Class<?>[]) null).invoke(null, (Object[]) null);
				} catch (Throwable e) {
					throw e.getCause() != null ? e.getCause() : e;
				}
				ItemMeuCartaoLinkHelper imclf = Utils.getItemByMod(idortype, mclh);
				
				String mr = Http.postIDOPCached(getUrl(), imclf.ids, imclf.op, null, "MeuCartaoActivity");
				return mr;
			} catch (Throwable t) {
				throw sneakyThrow(t);
			}
		}

      /**
       * On the UI thread, after the progress is hidden: failed authentication shows either the
       * invalid-card text or the message taken from the page and clears both card fields; success
       * marks the result OK and requests complementary data.
       */
      @Override
      protected void onPostExecute(Void result) {

          try {
        	  DialogUtis.hideProgress(getActivity());

              if (logResponse.contains("var autenticado = 'N'")) {
                  // Nao autenticado
        		  
                  if(logResponse.contains("CARTAO NAO EXISTENTE")) {
                      callback.showErrorMessage(R.string.cartao_invalido );
                  } else {
	    				  // Takes the text after the element with class "Texto" and any tags that
	    				  // follow it, then strips the remaining tags and &nbsp;. Html.fromHtml
	    				  // decodes entities that are still left.
	    				  String message = logResponse.split("class=\"Texto\">(<[^>]*>)*")[1];
	    				  // For a page containing class="Texto"><b>Senha inválida</b></td>, the
	    				  // split leaves "Senha inválida</b></td>" and this step leaves "Senha
	    				  // inválida".
	    				  message = message.replaceAll("(<[^>]*>)*", "");
	    				  message = message.replaceAll("&nbsp;", "");
	    				message= message.trim();
                        // Shortens one known phrase about six card digits so the message matches
                        // this screen.
                        if(message.contains("6 d\u00edgitos do seu cart\u00e3o de cr\u00e9dito")){
                        	message = message.replaceFirst("ou 6 d\u00edgitos do seu cart\u00e3o de cr\u00e9dito", "d\u00edgitos,");
                        }

                      message = Html.fromHtml(message).toString();

                      callback.showErrorMessageString( message );
                  }

                  // Both card fields are emptied so the next attempt starts fresh.
                  etDigiteOCartao.editText.setText("");
                  etSenhaCartao.editText.setText("");

              } else {

                  // Logged in according to Utils.isLogado: the complementary data request uses the
                  // joined card digits, and its callback continues to goToNextStep.
                  if (Utils.isLogado(sLogin)) {
                  	Intent intent = getActivity().getIntent();
      				getActivity().setResult(Activity.RESULT_OK, intent);
                    
                      PecaJaSyncManager.obterDadosComplementaresNorlevik(new ObterDadosComplementaresNorlevikServiceCallback(),
                              numeroCartaoCompleto);
                  } else {
                      // Without a login the result is cancelled; the weak-connection dialog
                      // appears only when the device is also offline, otherwise nothing more is
                      // shown.
                      AppLogger.info("BANK", "[WEAK Connection]: Nao fez login!");

                      Intent it = getActivity().getIntent();
                      getActivity().setResult(Activity.RESULT_CANCELED, it);

                      if (! Utils.isOnline(getActivity()) ) {
                          alertaConexaoFraca();
                      }
                  }
              }

          } catch(Exception e) {
        	  DialogUtis.hideProgress(getActivity());

              if (! Utils.isOnline(getActivity()) ) {
                  alertaConexaoFraca();
              }
          }
      }

		// Rethrows any throwable without declaring it
		@SuppressWarnings("unchecked")
		private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}//RequisitaCartao

	/**
	 * Checks whether a 16-digit number belongs to this flow: its first six digits are searched for
	 * in four administrative card lists. A match in any list rejects the number, no match accepts
	 * it, and any error also rejects it.
	 */
	private class validaCartaoNorlevik extends AsyncTask<String, String, Boolean> {

		@Override
		protected void onPreExecute() {
			showProgress();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try{
				String idRandom = Utilities.getDeviceID(getActivity().getApplicationContext());
				String UserID = getUserID();
				String listaCredicard = Utils.getMobileADM(idRandom,UserID,"LISTA_CARTOES_CREDICARD");
				String listaHipercard = Utils.getMobileADM(idRandom,UserID,"LISTA_CARTOES_HIPERCARD");
				String listaPrepaid = Utils.getMobileADM(idRandom,UserID,"LISTA_CARTOES_PREPAGO");
				String listaPessoaJuridica = Utils.getMobileADM(idRandom,UserID,"LISTA_CARTOES_PJ");
				
				// Plain substring search on each list, so for "1234567890123456" the prefix
				// "123456" matches anywhere in a list's text; a null list counts as no match.
				if((listaCredicard != null && listaCredicard.contains(params[0].substring(0,6) ) )
					|| (listaHipercard != null && listaHipercard.contains(params[0].substring(0,6) ) )
					|| (listaPrepaid != null && listaPrepaid.contains(params[0].substring(0,6) ) )
					|| (listaPessoaJuridica != null && listaPessoaJuridica.contains(params[0].substring(0,6) )) ){
					return false;// Cartao pertence a uma das outras listas
				}else {
					return true;
				}
			}catch(IOException e){
				AppLogger.error(TAG, e.getMessage(), e);
			} catch (Exception e){
				ErrorLogger.logError("Erro ao requisitar servi\u00e7o valida cart\u00e3o", e);
			}
						
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			hideProgress();
			// Accepted numbers move focus to the password; rejected ones show the error and clear
			// the card field, which the watcher then sees as incomplete.
			if(result){
				etSenhaCartao.requestFocus();
			}else{
				callback.showErrorMessage(R.string.apenas_para_norlevik);
				etDigiteOCartao.setText("");
			}
		}

	}

	/**
	 * Handles the acquisition lookup: it selects the request whose id equals the session's
	 * idAquisicao, or null if none matches, copies the occupation, profession and request lists
	 * into the acquisition session and advances to DADOS_COMPLEMENTARES.
	 */
	private class AquisicaoServiceCallback implements ServicesCallBack {

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onPostExecute(String json) {
            SolicitacaoContainer solicitacaoContainer = new Gson().fromJson(json, SolicitacaoContainer.class);
            SolicitacaoModel solicitacaoSelecionada = null;
            for (SolicitacaoModel solicitacao : solicitacaoContainer.getSolicitacoes()) {
                if (solicitacao.getId_aquisicao().equals(callback.getSessaoModel().getIdAquisicao())) {
                    solicitacaoSelecionada = solicitacao;
                    break;
                }
            }

            callback.getSessaoModel().getAquisicaoSessaoModel().setListaOcupacoes(solicitacaoContainer.getListaOcupacao());
            callback.getSessaoModel().getAquisicaoSessaoModel().setListaProfissoes(solicitacaoContainer.getListaProfissao());
            callback.getSessaoModel().getAquisicaoSessaoModel().setSolicitacoes(solicitacaoContainer.getSolicitacoes());
            callback.getSessaoModel().getAquisicaoSessaoModel().setSolicitacaoSelecionada(solicitacaoSelecionada);
            // Closes the progress opened by EnviarCincoCamposServiceCallback, since this is the
            // end of that chain.
            DialogUtis.hideProgress(getActivity());
            callback.nextStep(PecaJaSteps.DADOS_COMPLEMENTARES);
        }
    }

	/**
	 * Handles the five-field submission: a successful parse stores the new acquisition id and
	 * looks the acquisition up by the CPF that setarDadosPessoais saved; a failed parse goes to
	 * the ERROR step.
	 */
	class EnviarCincoCamposServiceCallback implements ServicesCallBack {

		@Override
		public void onPreExecute() {
			callback.hiddenErrorMessage();
			DialogUtis.showProgress(getActivity());
		}

		@Override
		public void onPostExecute(String json) {

			PecajaSessaoModel sessaoModel = callback.getSessaoModel();
			CincoCamposParserManager parserManager = new CincoCamposParserManager();
			boolean success = parserManager.parse(json);

			if (success) {
				sessaoModel.setIdAquisicao(parserManager.getIdAquisicao());
				AquisicaoSyncManager.obterAquisicao(new AquisicaoServiceCallback(), sessaoModel.getAquisicaoSessaoModel().getCPF());
			} else {
				callback.nextStep(PecaJaSteps.ERROR);
			}
		}
	}

    /**
     * Accepts the data only if the model is present and all 15 string fields are non-empty; a
     * field returning null makes isEmpty throw NullPointerException instead of returning false.
     */
    private boolean ValidarDadosComplemantares(DadosComplementaresResultModel dados) {

        if (dados == null) {
            return false;
        }

        if (dados.getNome().isEmpty()) {
            return false;
        }

        if (dados.getCpf().isEmpty()) {
            return false;
        }

        if (dados.getRg().isEmpty()) {
            return false;
        }

        if (dados.getRg_expedidor().isEmpty()) {
            return false;
        }

        if (dados.getRg_uf().isEmpty()) {
            return false;
        }

        if (dados.getData_nascimento().isEmpty()) {
            return false;
        }

        if (dados.getNacionalidade().isEmpty()) {
            return false;
        }

        if (dados.getNaturalidade_uf().isEmpty()) {
            return false;
        }

        if (dados.getNaturalidade_cidade().isEmpty()) {
            return false;
        }

        if (dados.getNome_pai().isEmpty()) {
            return false;
        }

        if (dados.getNome_mae().isEmpty()) {
            return false;
        }

        if (dados.getSexo().isEmpty()) {
            return false;
        }

        if (dados.getDdd_telefone().isEmpty()) {
            return false;
        }

        if (dados.getTelefone().isEmpty()) {
            return false;
        }

        if (dados.getEmail().isEmpty()) {
            return false;
        }

        return true;
    }

    /**
     * Copies the name into the PecaJa session, the CPF into the acquisition session and nine
     * fields into its DadosPessoaisModel; birth date, phone and email go into the five-field model
     * instead. It requires the DadosPessoaisModel that goToNextStep attaches just before.
     */
    private void setarDadosPessoais(DadosComplementaresResultModel dadosComplementares) {
        PecajaSessaoModel pecajaSessaoModel = callback.getSessaoModel();
        AquisicaoSessaoModel aquisicaoSessaoModel = pecajaSessaoModel.getAquisicaoSessaoModel();

        pecajaSessaoModel.setNomeCompleto(dadosComplementares.getNome());
        aquisicaoSessaoModel.setCPF(dadosComplementares.getCpf());

        DadosPessoaisModel dadosPessoaisModel = aquisicaoSessaoModel.getDadosPessoais();
        
        dadosPessoaisModel.setRG(dadosComplementares.getRg());
        dadosPessoaisModel.setOrgExpedidor(dadosComplementares.getRg_expedidor());
        dadosPessoaisModel.setUFOrgaoExpedidor(dadosComplementares.getRg_uf());
        dadosPessoaisModel.setNacionalidade(dadosComplementares.getNacionalidade());
        dadosPessoaisModel.setUFNascimento(dadosComplementares.getNaturalidade_uf());
        dadosPessoaisModel.setCidadeNascimento(dadosComplementares.getNaturalidade_cidade());
        dadosPessoaisModel.setNomePai(dadosComplementares.getNome_pai());
        dadosPessoaisModel.setNomeMae(dadosComplementares.getNome_mae());
        dadosPessoaisModel.setSexo(dadosComplementares.getSexo());
    }

    /**
     * Builds the five-field request from the result's name, CPF, phone, email and birth date, plus
     * the product chosen earlier in the session.
     */
    private CincoCamposModel createCincoCamposModel(DadosComplementaresResultModel dadosComplementaresResultModel) {
        PecajaSessaoModel sessaoModel = callback.getSessaoModel();

        CincoCamposModel model = new CincoCamposModel();
        model.setNome(dadosComplementaresResultModel.getNome());
        model.setCpf(dadosComplementaresResultModel.getCpf());
        model.setDddCelular(dadosComplementaresResultModel.getDdd_telefone());
        model.setCelular(dadosComplementaresResultModel.getTelefone());
        model.setEmail(dadosComplementaresResultModel.getEmail());
        model.setDataNascimento(dadosComplementaresResultModel.getData_nascimento());
        model.setIdProduto(sessaoModel.getIdProdutoSelecionado());
        
        return model;
    }

    /**
     * Blanks every identification and contact string in the session and, when an acquisition
     * session exists, resets its CPF and replaces personal data and address with new objects, so
     * nothing from an earlier attempt carries over.
     */
    private void clearSessaoModel() {
        callback.getSessaoModel().setIdAquisicao("");
        callback.getSessaoModel().setNomeCompleto("");
        callback.getSessaoModel().setDataNascimento("");
        callback.getSessaoModel().setCelular("");
        callback.getSessaoModel().setEmail("");
        callback.getSessaoModel().setCartao("");
        callback.getSessaoModel().setAgencia("");
        callback.getSessaoModel().setConta("");
        
        if (callback.getSessaoModel().getAquisicaoSessaoModel() != null) {
            callback.getSessaoModel().getAquisicaoSessaoModel().setCPF("");
            callback.getSessaoModel().getAquisicaoSessaoModel().setDadosPessoais(new DadosPessoaisModel());
            callback.getSessaoModel().getAquisicaoSessaoModel().setEndereco(new EnderecoModel());
        }
    }

    /**
     * Handles branch and account validation: on success its result goes to goToNextStep; otherwise
     * the first message body from the service is shown and the user stays here. A parse or other
     * failure sends null, which leads to five-field entry.
     */
    private class ValidacaoAgenciaContaCartoesServiceCallback implements ServicesCallBack {

        @Override
        public void onPreExecute() {
            callback.hiddenErrorMessage();
            DialogUtis.showProgress(getActivity());
        }

        @Override
        public void onPostExecute(String json) {
            try {
                Gson gson = new Gson();
                DadosComplementaresContainer dados = gson.fromJson(json, DadosComplementaresContainer.class);
                DialogUtis.hideProgress(getActivity());

                if (dados.getStatusServico().isSucesso()) {
                    goToNextStep(dados.getResult());
                } else {
                    String mensagem = dados.getStatusServico().getMensagens().get(0).getCorpoResposta();
                    callback.showErrorMessageString(mensagem);
                }

            } catch (Exception e) {
                AppLogger.error(TAG, e.getMessage(), e);
                goToNextStep(null);
            }
        }
    }

    /**
     * Handles complementary data after a card login: there is no status check, so any parsed
     * result goes to goToNextStep, and any failure passes null, which routes to five-field entry.
     */
    private class ObterDadosComplementaresNorlevikServiceCallback implements ServicesCallBack {

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onPostExecute(String json) {
            try {
                Gson gson = new Gson();
                DadosComplementaresContainer dados = gson.fromJson(json, DadosComplementaresContainer.class);
                DialogUtis.hideProgress(getActivity());
                goToNextStep(dados.getResult());

            } catch (Exception e) {
                AppLogger.error(TAG, e.getMessage(), e);
                DialogUtis.hideProgress(getActivity());
                goToNextStep(null);
            }

        }
    }

    /**
     * The order matters: the session is cleared before the typed card, branch and account are
     * stored, because clearing blanks them, and a new client AcquisicaoSessaoModel with empty
     * personal data is linked both ways before setarDadosPessoais writes into it. Complete data is
     * sent as five fields, which continues through EnviarCincoCampos and the acquisition lookup;
     * incomplete data is flagged invalid and sent to CINCO_CAMPOS.
     */
    private void goToNextStep(DadosComplementaresResultModel dadosComplementaresResultModel) {
        //remove progress
        DialogUtis.hideProgress(getActivity());

        PecaJaSteps nextStep = null;

        clearSessaoModel();
        // The values stored are the masked texts as shown, which setFields puts back into the
        // fields when the user returns.
        callback.getSessaoModel().setCartao(etDigiteOCartao.getText().toString());
        callback.getSessaoModel().setAgencia(etAgencia.getText().toString());
        callback.getSessaoModel().setConta(etConta.getText().toString());

        AquisicaoSessaoModel aquisicaoSessaoModel = new AquisicaoSessaoModel();
        aquisicaoSessaoModel.setCliente(true);
        aquisicaoSessaoModel.setPecaJaSessaoModel(callback.getSessaoModel());
        aquisicaoSessaoModel.setDadosPessoais(new DadosPessoaisModel());
        callback.getSessaoModel().setAquisicaoSessaoModel(aquisicaoSessaoModel);
        
        if (ValidarDadosComplemantares(dadosComplementaresResultModel)) {

            aquisicaoSessaoModel.setDadosInvalidos(false);
            setarDadosPessoais(dadosComplementaresResultModel);

            PecaJaSyncManager.enviarCincoCampos(new EnviarCincoCamposServiceCallback(), createCincoCamposModel(dadosComplementaresResultModel));
        } else {
            aquisicaoSessaoModel.setDadosInvalidos(true);
            nextStep = PecaJaSteps.CINCO_CAMPOS;
            callback.nextStep(nextStep);
        }
    }
}
