/*
 * Shows a form where a logged-in user enters a phone number and an e-mail, then posts them to a
 * feedback service. onCreate places the form inside the drawer layout and wires the listeners. If
 * the session is valid, it copies ids, op and action from the menu entry whose module is
 * "CENTRALTAREFAS" and starts FormDataTask; otherwise it opens login. FormDataTask posts a request
 * and reads NUM-CPF-CNPJ-CLIE from the XML reply into cpfCnpj. FeedbackTask later joins that value
 * with the customer name, phone and e-mail into a pipe-separated comment. The static accessors
 * expose the private validate and send methods to code outside the class, and validation failures
 * show an animated popup.
 */
package com.norlevik.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldadex.security.Utilities;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.PhoneMask;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.Utils;

import java.io.IOException;
import java.io.StringReader;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import unnamed.ErrorLogger;
import unnamed.FaturaDigitalClickListener;
import unnamed.FaturaDigitalSubmitListener;
import unnamed.FaturaTextWatcher;
import unnamed.AppLogger;
import unnamed.CancelDialogListener;
import unnamed.ReflectionHelper;
import unnamed.ServerErrorListener;

public class FaturaDigitalFormularioActivity extends BaseMenuDrawerActivity {

	private LinearLayout popupInvalido;
	private ImageView closeButton;
	private LinearLayout confirmButton;
	private EditText phoneField;
	private EditText emailField;
	/**
	 * Filled only by FormDataTask from the server reply. Until then it is null, which
	 * StringBuilder.append writes as the text null in the feedback comment.
	 */
	private String cpfCnpj;
	SingletonLogin login;
	/**
	 * ids, operation and action are copied from the matched menu entry in onCreate; ids and
	 * operation end up in the pStr value of the form-data request.
	 */
	private String ids;
	private String operation;
	private String action;
	private String url;
	private static final String TAG = FaturaDigitalFormularioActivity.class.getSimpleName();

	/**
	 * Lets code outside this class start the feedback post, which stays private.
	 */
	public static void accessSendFeedback(FaturaDigitalFormularioActivity activity) {
		activity.sendFeedback();
	}

	/**
	 * Lets code outside this class run the private phone and e-mail checks, which show the error
	 * popup on failure.
	 */
	public static boolean accessValidateFields(FaturaDigitalFormularioActivity activity) {
		return activity.validateFields();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menulateral_activity);
		AppLogger.info("ACMEBANK", "[Activity] Fatura Digital Formulario");

		View contentView = LayoutInflater.from(this).inflate(
				R.layout.faturadigitalformulario_activity, null, false);
		ViewGroup contentForm = (ViewGroup) findViewById(R.id.content_frame);
		contentForm.addView(contentView);

		getSupportActionBar().setTitle(getString(R.string.titulo_fatura_digital));

		TextView informe;

		// A failure here is only logged, so login can stay null when it reaches Utils.isLogado
		// below.
		try {
			login = SingletonLogin.getInstance();
		} catch (Exception e) {
			AppLogger.error("FaturaDigitalFormularioActivity",
					"onCreate EXCEPTION: " + e.getMessage());
		}

		popupInvalido = (LinearLayout) findViewById(R.id.popup_invalido);
		closeButton = (ImageView) findViewById(R.id.ivFecharPopup);
		closeButton.setOnClickListener(new FaturaDigitalClickListener(this));
		informe = (TextView) findViewById(R.id.tvInforme);
		informe.setText(Html
				.fromHtml("Informe o telefone e o e-mail que deseja receber os <b>avisos de fechamento e vencimento</b> das suas faturas."));

		phoneField = (EditText) findViewById(R.id.fragment_fatura_digital_escolha_et_telefone);
		phoneField.addTextChangedListener(textWatcher);

		// The mask is applied to the displayed text; validateFields runs PhoneMask.unmask before
		// measuring length, but FeedbackTask sends the text as displayed.
		PhoneMask.insert(phoneField);

		emailField = (EditText) findViewById(R.id.fragment_fatura_digital_escolha_et_email);
		emailField.addTextChangedListener(textWatcher);

		confirmButton = (LinearLayout) findViewById(R.id.view_button_confirmar);
		confirmButton.setOnClickListener(new FaturaDigitalSubmitListener(this));

		if (Utils.isLogado(login) && !ApplicationGeral.serviceSessionHasExpiredNaPrimeiraTelaLogada()) {
			// The loop never breaks, so if several entries have module CENTRALTAREFAS the last
			// one's values win; if none match, the three fields stay null.
			for (int i = 0; i < login.getMenu().getMenus().size(); i++) {

				if (login
						.getMenu()
						.getMenus()
						.get(i)
						.getMod()
						.equals("CENTRALTAREFAS"))
				{
					ids = login.getMenu().getMenus().get(i).getIds();
					operation = login.getMenu().getMenus().get(i)
							.getOp();
					action = login.getMenu().getMenus().get(i)
							.getAction();
				}
			}
			url = "https://ww70.acmebank.example/" +
					action;


			loadFormData();
		} else {
			openLogin();
		}
	}

	private void loadFormData() {
		// The argument is ignored; doInBackground reads only the activity's fields.
		new FormDataTask().execute("");
	}

	private void sendFeedback() {
		new FeedbackTask().execute("");
	}

	class FormDataTask extends AsyncTask<String, Void, String> {
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				String deviceId = Utilities.getDeviceID(getApplicationContext());
				String userId = LoginActivity.getDefaultUserId();
				// Builds the pStr value, e.g. ids "12" and operation "3" give "ID=12&OP=3".
				StringBuffer invariables = new StringBuffer().append("ID=").append(ids)
						.append("&OP=").append(operation);
				// pSv and infoAplicativo are the results of static no-argument methods on a class
				// resolved at run time. On failure, rethrow throws the underlying cause instead of
				// the reflection wrapper.
				Object pSvValue;
				try {
					pSvValue = ((Class) ReflectionHelper.resolveClass(1, new int[]{1624959555, 108436384}))
							.getMethod("\u0971").invoke(null);
				} catch (Throwable e) {
					throw rethrow(e.getCause() != null ? e.getCause() : e);
				}
				Object appInfo;
				try {
					appInfo = ((Class) ReflectionHelper.resolveClass(1, new int[]{1624959555, 108436384}))
							.getMethod("\u02bd").invoke(null);
				} catch (Throwable e) {
					throw rethrow(e.getCause() != null ? e.getCause() : e);
				}
				String data = String.format(
						"{ \"deviceId\":\"%s\", \"userId\":\"%s\", \"pStr\":\"%s\", \"pSv\":\"%s\", \"infoAplicativo\":\"%s\" }",
						deviceId, userId, invariables.toString(),
						pSvValue, appInfo);
				// The request body is JSON, but the reply is parsed as XML below.
				String xmlHttp = postJSONNoCache("UniversalDirect", data);
				AppLogger.info("ACMECARD", xmlHttp);

				XmlPullParserFactory xmlParserFactory = XmlPullParserFactory.newInstance();
				xmlParserFactory.setNamespaceAware(true);
				XmlPullParser parser = xmlParserFactory.newPullParser();
				parser.setInput(new StringReader(xmlHttp));

				int parserEvent = parser.getEventType();
				// Pull loop: on a NUM-CPF-CNPJ-CLIE start tag it steps to the text node, stores
				// it, steps past it, then the loop's own next() moves on. A repeated tag
				// overwrites the value, so the last one wins.
				while (parserEvent != XmlPullParser.END_DOCUMENT) {
					if (parserEvent == XmlPullParser.START_TAG) {

						if (parser.getName().equals("NUM-CPF-CNPJ-CLIE")) {
							parserEvent = parser.next();
							cpfCnpj = parser.getText();
							parserEvent = parser.next();
						}
					}

					parserEvent = parser.next();

				}

				// onPostExecute ignores this result and only hides the progress; on any exception
				// result stays null and cpfCnpj keeps its earlier value.
				result = cpfCnpj;

			} catch (IOException e) {
				AppLogger.error(FaturaDigitalFormularioActivity.TAG, e.getMessage(), e);
			} catch (Exception e) {
				ErrorLogger.logError("Erro ao carregar dados de formulário de fatura digital", e);
			}

			return result;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			hideProgress();
		}
	}

	class FeedbackTask extends AsyncTask<String, Void, String> {
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}

		@Override
		protected String doInBackground(String... params) {
			// Starts empty, so a failed post returns "", and new JSONObject("") then throws
			// JSONException in onPostExecute, which shows the server error dialog.
			String feedBack = "";
			StringBuilder sb = new StringBuilder();

			// The name segment is skipped when any link in the chain is null, so the comment then
			// starts with "|"; a full one reads NAME|CPFCNPJ|PHONE|EMAIL.
			if (LoginActivity.cardLinkHelper != null
					&& LoginActivity.cardLinkHelper.dadosCartao != null
					&& LoginActivity.cardLinkHelper.dadosCartao.NomeCliente != null) {
				sb.append(LoginActivity.cardLinkHelper.dadosCartao.NomeCliente);
			}
			sb.append("|");
			sb.append(cpfCnpj);
			sb.append("|");
			sb.append(phoneField.getText().toString());

			// The e-mail segment and its separator are added only when the field has text.
			if (emailField.getText().toString().length() > 0) {
				sb.append("|");
				sb.append(emailField.getText().toString());
			}

			// The pipe-joined text goes in as comentario beside fixed appId and idCategoria values
			// and an empty infoCliente.
			String jsonString = "{" + "\"deviceId\":\""
					+ Utilities.getDeviceID(getApplicationContext()) + "\","
					+ "\"userId\":\"" + LoginActivity.getDefaultUserId() + "\"," + "\"comentario\":\""
					+ sb + "\"," + "\"appId\":\"37\"," + "\"idCategoria\":\"6\","
					+ "\"infoCliente\":\"\"" + "}";

			String webServiceUrl = "EnvioFeedbackNorlevik";

			try {
				feedBack = postJSONNoCache(webServiceUrl, jsonString);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return feedBack;

		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			hideProgress();
			try {
				final JSONObject json = new JSONObject(result);
				String resultado = json.getString("codigo");

				// Code 0 swaps the form for the completion panel; any other code shows the
				// server's mensagemErro in a dialog.
				if (Integer.parseInt(resultado) == 0) {
					LinearLayout llFormulario = (LinearLayout) findViewById(R.id.llFormulario);
					llFormulario.setVisibility(LinearLayout.GONE);
					LinearLayout llConcluido = (LinearLayout) findViewById(R.id.llConcluido);
					llConcluido.setVisibility(LinearLayout.VISIBLE);

				} else {
					showErrorDialog(json.getString("mensagemErro"));
				}

			} catch (JSONException e) {
				showServerErrorDialog();
			}
		}
	}

	protected void openLogin() {
		// Opens login with request code 0, sliding it in from the top.
		startActivityForResult(new Intent(getApplicationContext(), LoginActivity.class), 0);
		overridePendingTransition(R.anim.slide_from_top, R.anim.style_no_animation);
	}

	/**
	 * One watcher instance is shared by both the phone and e-mail fields.
	 */
	private TextWatcher textWatcher = new FaturaTextWatcher(this);

	/**
	 * Phone is checked before e-mail, so only the first failing message shows. The phone needs at
	 * least 10 characters after unmasking; the e-mail must pass isValidEmail, so an empty e-mail
	 * fails.
	 */
	private boolean validateFields() {
		String phoneValue = PhoneMask.unmask(phoneField.getText().toString());

		if (phoneValue.length() < 10) {
			showError("Por favor, preencha um número de telefone.");
			return false;
		}

		if (!isValidEmail(emailField.getText().toString())) {
			showError("Por favor, preencha um email válido.");
			return false;
		}

		return true;
	}

	/**
	 * Animates before setting VISIBLE because animatePopupIn only runs while the popup is still
	 * GONE.
	 */
	private void showError(String err) {
		animatePopupIn();
		popupInvalido.setVisibility(LinearLayout.VISIBLE);
		TextView errorMsg = (TextView) findViewById(R.id.tvErro);
		errorMsg.setText(err);
	}

	public void hideError() {
		// Animates before hiding because animatePopupOut only runs while the popup is still
		// VISIBLE.
		animatePopupOut();
		popupInvalido.setVisibility(LinearLayout.GONE);
	}

	private void animatePopupIn() {
		if (popupInvalido.getVisibility() == LinearLayout.GONE) {
			// Width stays at scale 1 while height grows from 0 to 1, pivoting on the top edge, so
			// the popup unrolls downward over 500 ms; fillAfter holds the last frame.
			ScaleAnimation anim = new ScaleAnimation(1f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF,
					1f, Animation.RELATIVE_TO_SELF, 0f);
			anim.setFillAfter(true);
			anim.setDuration(500);
			popupInvalido.startAnimation(anim);
		}
	}

	private void animatePopupOut() {
		if (popupInvalido.getVisibility() == LinearLayout.VISIBLE) {
			// Height shrinks from 1 to 0 toward the top edge over 500 ms, mirroring
			// animatePopupIn.
			ScaleAnimation anim = new ScaleAnimation(1f, 1f, 1f, 0f, Animation.RELATIVE_TO_SELF,
					1f, Animation.RELATIVE_TO_SELF, 0f);
			anim.setFillAfter(true);
			anim.setDuration(500);
			popupInvalido.startAnimation(anim);
		}
	}

	public final static boolean isValidEmail(CharSequence target) {
		// Null or empty text is rejected first; otherwise the whole text must match Android's
		// EMAIL_ADDRESS pattern.
		return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}

	private void showServerErrorDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		int title;
		try {
			// The title resource id comes from a static method resolved at run time, the same way
			// as the values in FormDataTask.
			title = (Integer) ((Class) ReflectionHelper.resolveClass(1, new int[]{1624959555, 108436384}))
					.getMethod("\u02ce").invoke(null);
		} catch (Throwable e) {
			throw rethrow(e.getCause() != null ? e.getCause() : e);
		}

		alertDialog.setTitle(title).setMessage(
				R.string.erroServidorCartoes);
		// Used when the feedback reply is not valid JSON; the message is a fixed resource.
		alertDialog.setCancelable(true).setPositiveButton(R.string.ok, new ServerErrorListener(this));

		alertDialog.show();
	}

	private void showErrorDialog(String error) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		int title;
		try {
			title = (Integer) ((Class) ReflectionHelper.resolveClass(1, new int[]{1624959555, 108436384}))
					.getMethod("\u02ce").invoke(null);
		} catch (Throwable e) {
			throw rethrow(e.getCause() != null ? e.getCause() : e);
		}

		// Unlike showServerErrorDialog, the message is the error text returned by the server.
		alertDialog.setTitle(title).setMessage(error);
		alertDialog.setCancelable(true).setPositiveButton(R.string.ok, new CancelDialogListener(this));

		alertDialog.show();
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Callers write throw rethrow(...) so the compiler treats that branch as ending; this
		// method itself never returns.
		throw (T) thrown;
	}

}
