package com.norlevik.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.daldadex.security.CryptoHandler;
import com.daldadex.security.Utilities;
import com.daldadex.securityi.Configuration;
import com.daldadex.securityi.RequestProperties;
import com.google.gson.Gson;
import com.norlevik.activity.login.model.CardLoginSaveModel;
import com.norlevik.activity.login.utils.CardNumberField;
import com.norlevik.component.EditTextPassword;
import com.norlevik.helpers.ItemLinkHelper;
import com.norlevik.helpers.ItemMeuCartaoLinkHelper;
import com.norlevik.helpers.MenuCartaoLinkHelper;
import com.norlevik.helpers.MenuLinkHelper;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.DataUtils;
import com.norlevik.utils.PrefUtils;
import com.norlevik.utils.DeepLinkLoginIntentBuilder;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.KeyboardVisibilityEvent;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.Utils;

import java.io.IOException;

import unnamed.CardCancelledRunnable;
import unnamed.CardLinkService;
import unnamed.ErrorBanner;
import unnamed.ErrorLogger;
import unnamed.LoginCancelListener;
import unnamed.LoginKeyboardVisibilityListener;
import unnamed.LoginScreenBinder;
import unnamed.LoginTouchListener;
import unnamed.AppLogger;
import unnamed.ActiveSessionErrorRunnable;
import unnamed.ParaVoceClickListener;
import unnamed.PecaJaClickListener;
import unnamed.RateDialog;
import unnamed.ReflectionHelper;
import unnamed.SavedCardsStore;
import unnamed.SelecaoCartoesClickListener;
import unnamed.SementeRegistrationTask;
import unnamed.ShowDialogRunnable;

/**
 * Login screen. With a saved card it asks only for the password of that card (the layout filled
 * by LoginScreenBinder); otherwise, or after "another card", it shows the card-number form.
 * The login goes to the middleware operation LoginNorlevik; its menu is kept in SingletonLogin,
 * the card data of the "meu cartão" link in {@link #cardLinkHelper}, and the home (or the
 * deep-link target) opens. Started for a result (session expiry, re-login), it returns RESULT_OK
 * instead of opening the home.
 */
public class LoginActivity extends FragmentActivity {

	private static final String TAG = LoginActivity.class.getSimpleName();

	private static final int LOGIN_REQUEST_CODE = 10;
	private static final int PASSWORD_LENGTH = 4;

	private static final String REFUSED_MARK = "var autenticado = 'N'";
	private static final String CARD_NOT_FOUND = "CARTAO NAO EXISTENTE";

	// ---- values of the logged-in session, read by the other screens ----

	/** Card data of the "meu cartão" reply (menus of the card, dadosCartao, CPF). */
	public static MenuCartaoLinkHelper cardLinkHelper;
	/** The login reply read as card data: the customer's CPF, name and brand. */
	public static MenuCartaoLinkHelper usuarioLogado;
	/** Last four digits of the logged card; the userId of every middleware call. */
	public static String finalCartaoLogado;
	/** Full number of the logged card (16 digits). */
	public static String numCartaoSelecionado;
	/** Position (1-based) of the logged card among the customer's cards; selectedCardIndex is the same value. */
	public static int indiceCartaoSelecionado = 1;
	public static int selectedCardIndex = 1;
	/** ids/op of the CONSULTAFATURA link; cachedUserId/lastLoginMessage are the same values. */
	public static String idConsultaFatura;
	public static String cachedUserId;
	public static String opConsultaFatura;
	public static String lastLoginMessage;
	/** ids/op of the "meu cartão" link, posted directly by the card screens. */
	public static String idMinhaPaginaDireto;
	public static String opMinhaPaginaDireto;
	/** Date of the previous access, "dd/MM/yyyy - HH:mm", or null on the first one. */
	public static String lastTimeEnter;
	public static Location lastLocation;

	private static SavedCardsStore cardLoginManager;
	private static boolean keyboardFocusFlag;
	private static boolean keyboardResetFlag;

	// ---- views ----

	public EditTextPassword passwordField;
	public Button loginButton;

	private View loggedLayout;
	private ImageView noAccountLogo;
	private View noAccountLayout;
	private CardNumberField cardNumberField;
	private EditTextPassword noAccountPasswordField;
	private Button noAccountButton;
	private View savedCardsLink;
	private View bottomLinks;
	private ErrorBanner errorBanner;

	/** The saved card shown in the saved-card login, null while the form is shown. */
	private CardLoginSaveModel savedCard;

	private final Gson gson = new Gson();

	public static Intent createIntent(Context context) {
		return new Intent(context, LoginActivity.class);
	}

	public static String getDefaultUserId() {
		return finalCartaoLogado != null ? finalCartaoLogado : "";
	}

	public static SavedCardsStore getCardLoginManager() {
		return cardLoginManager;
	}

	public static boolean getKeyboardFocusFlag() {
		return keyboardFocusFlag;
	}

	public static void setKeyboardFocusFlag(boolean flag) {
		keyboardFocusFlag = flag;
	}

	public static boolean getKeyboardResetFlag() {
		return keyboardResetFlag;
	}

	public static CardNumberField getCardNumberField(LoginActivity activity) {
		return activity.cardNumberField;
	}

	public static View getNoAccountLayout(LoginActivity activity) {
		return activity.noAccountLayout;
	}

	public static int getLoginRequestCode(LoginActivity activity) {
		return LOGIN_REQUEST_CODE;
	}

	public static CardLoginSaveModel lastSavedCardOf(LoginActivity activity) {
		return activity.savedCard != null ? activity.savedCard : cardLoginManager.getFirstCard();
	}

	public static String getCardNumberLogged(LoginActivity activity) {
		return activity.savedCard != null ? activity.savedCard.getCardNumber() : null;
	}

	/**
	 * Enables or disables the login button and the links that leave the screen.
	 */
	public static void setButtonsEnabledOf(LoginActivity activity, boolean enabled) {
		activity.loginButton.setEnabled(enabled);
		activity.savedCardsLink.setEnabled(enabled);
		activity.bottomLinks.findViewById(R.id.txv_login_para_voce).setEnabled(enabled);
		activity.bottomLinks.findViewById(R.id.txv_login_peca_ja).setEnabled(enabled);
	}

	/**
	 * Empties the card-number field and its error, so another card can be typed.
	 */
	public static void clearCardNumberErrorFor(LoginActivity activity) {
		activity.cardNumberField.input.setError(null);
		activity.cardNumberField.input.setText("");
	}

	/**
	 * Shows the saved-card login for the card, or the card-number form when there is none.
	 */
	public static void setupViewsOf(LoginActivity activity, CardLoginSaveModel card) {
		if (card == null) {
			activity.showNoAccountForm(false);
			return;
		}
		activity.savedCard = card;
		new LoginScreenBinder(activity, activity.getResources(), card);
		activity.setupPasswordField(activity.passwordField);
		activity.loginButton.setOnClickListener(new LoginClickListener(activity));
		setButtonsEnabledOf(activity, true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (IntroActivity.appContext == null) {
			IntroActivity.appContext = getApplicationContext();
		}
		cardLoginManager = new SavedCardsStore(getApplicationContext());

		setContentView(R.layout.activity_login);

		loggedLayout = findViewById(R.id.login_layout_logged);
		noAccountLogo = (ImageView) findViewById(R.id.login_logo_no_account);
		noAccountLayout = findViewById(R.id.lrl_no_data_account);
		cardNumberField = (CardNumberField) findViewById(R.id.edt_card_number_no_data_account);
		noAccountPasswordField = (EditTextPassword) findViewById(R.id.edt_card_password_no_data_account);
		noAccountButton = (Button) findViewById(R.id.btn_access_no_data_account);
		savedCardsLink = findViewById(R.id.txv_login_cartoes_salvos);
		bottomLinks = findViewById(R.id.login_bottom_links);
		errorBanner = new ErrorBanner(this);

		SelecaoCartoesClickListener selecaoCartoes = new SelecaoCartoesClickListener(this);
		savedCardsLink.setOnClickListener(selecaoCartoes);
		findViewById(R.id.txv_login_outro_cartao).setOnClickListener(selecaoCartoes);
		findViewById(R.id.login_icon_ico_outline_cartoes).setOnClickListener(selecaoCartoes);
		findViewById(R.id.txv_login_para_voce).setOnClickListener(new ParaVoceClickListener(this));
		findViewById(R.id.txv_login_peca_ja).setOnClickListener(new PecaJaClickListener(this));
		cardNumberField.input.setOnTouchListener(new LoginTouchListener(this));
		setupPasswordField(noAccountPasswordField);

		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) noAccountLayout.getLayoutParams();
		KeyboardVisibilityEvent.setEventListener(this,
				new LoginKeyboardVisibilityListener(this, bottomLinks, params.bottomMargin));

		lastLocation = readLastLocation();

		setupViewsOf(this, cardLoginManager.getFirstCard());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != LOGIN_REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		if (data.hasExtra("selectedCard")) {
			setupViewsOf(this, (CardLoginSaveModel) data.getSerializableExtra("selectedCard"));
		} else if (data.getBooleanExtra("showNewCardForm", false)) {
			showNoAccountForm(data.getBooleanExtra("hasSavedCards", false));
		}
	}

	public View getLoggedLayout() {
		return loggedLayout;
	}

	public View getNoAccountLogoView() {
		return noAccountLogo;
	}

	public View getNoAccountLayoutView() {
		return noAccountLayout;
	}

	public boolean isNoAccountVisible() {
		return noAccountLayout.getVisibility() == View.VISIBLE;
	}

	public void showError(String message) {
		errorBanner.showError(message);
	}

	/**
	 * Shows the card-number form; the link to the saved cards shows only when some are saved.
	 */
	private void showNoAccountForm(boolean hasSavedCards) {
		savedCard = null;
		loggedLayout.setVisibility(View.GONE);
		noAccountLogo.setVisibility(View.VISIBLE);
		noAccountLayout.setVisibility(View.VISIBLE);
		savedCardsLink.setVisibility(hasSavedCards || !cardLoginManager.getSavedCards().isEmpty()
				? View.VISIBLE : View.GONE);
		keyboardFocusFlag = false;
		keyboardResetFlag = hasSavedCards;
		passwordField = noAccountPasswordField;
		passwordField.editText.setText("");
		loginButton = noAccountButton;
		loginButton.setOnClickListener(new LoginClickListener(this));
		setButtonsEnabledOf(this, true);
	}

	private void setupPasswordField(EditTextPassword field) {
		field.editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		field.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
		field.setWatcher(this, PASSWORD_LENGTH);
	}

	/**
	 * Checks the card number and the password, then starts the login.
	 */
	void attemptLogin() {
		String cardNumber = savedCard != null ? savedCard.getCardNumber() : cardNumberField.input.getText().toString();
		String password = passwordField.editText.getText().toString();

		if (!cardLoginManager.isValidCardNumber(cardNumber)) {
			cardNumberField.input.setError(getString(R.string.login_numero_cartao_incompleto));
			showError(getString(R.string.login_numero_cartao_incompleto));
			return;
		}
		if (password.length() != PASSWORD_LENGTH) {
			passwordField.setError();
			showError(getString(R.string.login_senha_incompleta));
			return;
		}
		if (!Utils.isConnected(this)) {
			showError(getString(R.string.conexao_indisponivel_norlevik));
			return;
		}
		Utils.hideVirtualKeyboard(this);
		new RequestCardLoginTask(this, cardNumber, password).execute();
	}

	/**
	 * Opens the home (or the deep-link target), or hands RESULT_OK back to the screen that asked
	 * for the login.
	 */
	void onLoginDone() {
		if (getCallingActivity() != null) {
			setResult(Activity.RESULT_OK, new Intent());
		} else if (PrefUtils.getAccessCount(this) > 3 && !PrefUtils.getRateDialogHasShowed(this) && !PrefUtils.getHasRaited(this)
				&& !PrefUtils.getAvaliarApp(this) && new DataUtils(this).getDiferencaEmDias()) {
			// The rating is offered once a login (the logout resets RateDialogHasShowed) from the fifth
			// access, a week after the last offer, until the app is rated. Closing the dialog marks it
			// shown, so the home opens then.
			RateDialog avaliacao = new RateDialog(this, LoginActivity.class.getName(), false);
			avaliacao.setOnDismissListener(dialog -> onLoginDone());
			avaliacao.show();
			return;
		} else {
			startActivity(new DeepLinkLoginIntentBuilder(this, getIntent()).build());
		}
		finish();
	}

	private Location readLastLocation() {
		try {
			LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			return location != null ? location : manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		} catch (Exception e) {
			AppLogger.debug(TAG, "Sem localizacao: " + e.getMessage());
			return null;
		}
	}

	private static Object invokeStaticGetter(String name) {
		try {
			return ((Class<?>) ReflectionHelper.resolveClass(1, new int[]{1624959555, 108436384}))
					.getMethod(name).invoke(null);
		} catch (Throwable t) {
			throw sneakyThrow(t.getCause() != null ? t.getCause() : t);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Keeps one value under both names that the screens read.
	 */
	private static void setSelectedCard(int index, String idConsulta, String opConsulta) {
		indiceCartaoSelecionado = index;
		selectedCardIndex = index;
		idConsultaFatura = idConsulta;
		cachedUserId = idConsulta;
		opConsultaFatura = opConsulta;
		lastLoginMessage = opConsulta;
	}

	static class LoginClickListener implements View.OnClickListener {
		final LoginActivity activity;

		LoginClickListener(LoginActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.attemptLogin();
		}
	}

	/**
	 * Logs in off the UI thread: LoginNorlevik, then the "meu cartão" link. Refusals are shown with
	 * the text of the reply.
	 */
	public static class RequestCardLoginTask extends AsyncTask<Void, Void, Boolean> {

		public final LoginActivity loginActivity;
		private final Context context;
		private final String cardNumber;
		private final String password;

		RequestCardLoginTask(LoginActivity loginActivity, String cardNumber, String password) {
			this.loginActivity = loginActivity;
			this.context = loginActivity.getApplicationContext();
			this.cardNumber = cardNumber;
			this.password = password;
		}

		public static Context getTaskContext(RequestCardLoginTask task) {
			return task.context;
		}

		@Override
		protected void onPreExecute() {
			setButtonsEnabledOf(loginActivity, false);
			DialogUtis.showProgress(loginActivity);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				String reply = doMiddlewareLogin();
				if (reply.contains(REFUSED_MARK)) {
					handleRefusal(reply);
					return false;
				}
				keepSession(reply);
				return true;
			} catch (IOException e) {
				AppLogger.error(TAG, e.getMessage(), e);
				showConnectionDialog();
			} catch (Throwable t) {
				ErrorLogger.logError("Erro ao requisitar cartao (login)", t instanceof Exception ? (Exception) t : new Exception(t));
				showErrorLater(context.getString(R.string.error_connection));
			}
			enableButtonsLater();
			return false;
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			DialogUtis.hideProgress(loginActivity);
			if (ok) {
				loginActivity.onLoginDone();
			}
		}

		/**
		 * Sends the card and password to LoginNorlevik and strips the XML envelope around the JSON.
		 */
		private String doMiddlewareLogin() throws Exception {
			String numero = cardNumber.replace(" ", "");
			String userId = cardLoginManager.getLastCardGroup(cardNumber);

			Configuration.setServer((String) invokeStaticGetter("\u02bb"));
			String userAgent = (String) invokeStaticGetter("\u02ca");
			String deviceId = Utilities.getDeviceID(context);

			String body;
			if (ApplicationGeral.getInstance().isCredicard()) {
				body = "{\"deviceId\":\"" + deviceId
						+ "\",\"userId\":\"" + userId
						+ "\",\"numeroCartao\":\"" + numero
						+ "\",\"senha\":\"" + password
						+ "\",\"infoAplicativo\":\"NSACC-01.01\"}";
			} else {
				body = "{\"deviceId\":\"" + deviceId
						+ "\",\"userId\":\"" + userId
						+ "\",\"numeroCartao\":\"" + numero
						+ "\",\"infoAplicativo\":\"NSAIC-02.23"
						+ "\",\"idTokenApl\":\"" + new CardLinkService(loginActivity).getIdToken()
						+ "\",\"iToken\":\"N"
						+ "\",\"senha\":\"" + password + "\"}";
			}

			ApplicationGeral.serviceSessionCalled();
			CryptoHandler cryptoHandler = new CryptoHandler(new RequestProperties(body, "LoginNorlevik", userAgent),
					userId, "LoginNorlevik");
			String data = cryptoHandler.getData();

			return data.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", "")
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
		}

		/**
		 * The refusal page carries its message after the element of class "Texto".
		 */
		private void handleRefusal(String reply) {
			String message;
			if (reply.contains(CARD_NOT_FOUND)) {
				message = context.getString(R.string.cartao_invalido);
			} else {
				String[] parts = reply.split("class=\"Texto\">(<[^>]*>)*");
				message = parts.length > 1 ? parts[1] : "";
				message = message.replaceAll("(<[^>]*>)*", "").replaceAll("&nbsp;", "").trim();
				message = Html.fromHtml(message).toString().trim();
			}
			if (message.toLowerCase().contains("sess\u00e3o ativa")) {
				loginActivity.runOnUiThread(new ActiveSessionErrorRunnable(this));
				enableButtonsLater();
			} else {
				showErrorLater(message);
				loginActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A refused password is typed again.
						loginActivity.passwordField.editText.setText("");
					}
				});
				loginActivity.runOnUiThread(new CardCancelledRunnable(this, message));
			}
		}

		/**
		 * Keeps what the logged screens read: the menu, the card data, the ids/op of the card
		 * links, the seed of the token and the saved card.
		 */
		private void keepSession(String reply) throws Throwable {
			MenuLinkHelper mlh = loginActivity.gson.fromJson(reply, MenuLinkHelper.class);
			SingletonLogin sLogin = SingletonLogin.getInstance();
			sLogin.setMenu(mlh);
			sLogin.setCartaoAdicional(!mlh.isTitular());

			finalCartaoLogado = cardLoginManager.getLastCardGroup(cardNumber);
			numCartaoSelecionado = cardNumber.replace(" ", "");

			// A device enabled for the token ("01") gets the seed of the reply installed.
			if ("01".equals(mlh.statusDispositivo) && mlh.semente != null && mlh.semente.length() > 15) {
				AppLogger.info(TAG, "Forcando instalacao do token aplicativo.");
				if (!ApplicationGeral.getInstance().isCredicard()) {
					new SementeRegistrationTask(context).execute(password, finalCartaoLogado, numCartaoSelecionado);
				}
				Utils.gravaSemente(context, mlh);
			}

			usuarioLogado = loginActivity.gson.fromJson(reply, MenuCartaoLinkHelper.class);
			Utils.retirarNullDeOccurs(usuarioLogado);

			CardLinkService cardLinkService = new CardLinkService(loginActivity);
			ItemLinkHelper meuCartao = cardLinkService.getMeuCartaoLink2();
			if (meuCartao != null) {
				idMinhaPaginaDireto = meuCartao.getIds();
				opMinhaPaginaDireto = meuCartao.getOp();
			}

			MenuCartaoLinkHelper card = loginActivity.gson.fromJson(
					cardLinkService.getDadosMeuCartao2(usuarioLogado), MenuCartaoLinkHelper.class);
			Utils.retirarNullDeOccurs(card);
			if (card.getCPF() == null) {
				card.setCPF(usuarioLogado.getCPF());
			}
			if (card.getNOME_CARTAO_CREDITO() == null) {
				card.setNomeCartao(mlh.nomeCartaoCredito);
			}
			if (card.getBANDEIRA() == null) {
				card.setBandeira(mlh.bandeira);
			}
			cardLinkHelper = card;

			int index = 1;
			if (card.dadosCartao != null && card.dadosCartao.Occurs != null) {
				for (int i = 0; i < card.dadosCartao.Occurs.size(); i++) {
					if (finalCartaoLogado.equals(card.dadosCartao.Occurs.get(i).NroFinalCartao)) {
						index = i + 1;
						break;
					}
				}
			}
			ItemMeuCartaoLinkHelper consultaFatura = Utils.getItemByMod("CONSULTAFATURA", card);
			setSelectedCard(index,
					consultaFatura != null ? consultaFatura.ids : null,
					consultaFatura != null ? consultaFatura.op : null);

			lastTimeEnter = Utils.getLastTimeEnter(context);
			Utils.setLastTimeEnter(context);

			cardLoginManager.saveCard(mlh, cardNumber);

			// The logged card is the "last card" whose cardNumber other screens read back
			// (PrefUtils.getLastCard), as ConsultaFaturaNativaActivity writes it.
			PrefUtils.saveLastCard(context, new org.json.JSONObject().put("cardNumber", cardNumber).toString());
		}

		private void showConnectionDialog() {
			AlertDialog.Builder builder = new AlertDialog.Builder(loginActivity);
			builder.setTitle((Integer) invokeStaticGetter("\u02ce"));
			builder.setMessage(R.string.error_connection);
			builder.setCancelable(true);
			builder.setPositiveButton(R.string.ok, new LoginCancelListener(loginActivity));
			loginActivity.runOnUiThread(new ShowDialogRunnable(loginActivity, builder));
		}

		private void showErrorLater(final String message) {
			loginActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loginActivity.showError(message);
				}
			});
		}

		private void enableButtonsLater() {
			loginActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setButtonsEnabledOf(loginActivity, true);
				}
			});
		}
	}
}
