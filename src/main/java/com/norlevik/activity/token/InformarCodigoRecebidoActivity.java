/*
 * Collects the validation code the user typed and sends it to the server in a SendValidationTask.
 * The task finds the menu item whose mod is VALIDACODIGOSEGURANCA in the SingletonLogin menu and
 * posts the code with that item's ids and op. It reads the reply first as a ServerResponse and, if
 * that parse throws, as menu JSON, which replaces the SingletonLogin menu. On success the current
 * menu goes to a TokenFlowRouter; on failure the reply's message appears in the error layout.
 */
package com.norlevik.activity.token;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norlevik.helpers.Http;
import com.norlevik.helpers.ItemLinkHelper;
import com.norlevik.helpers.MenuLinkHelper;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.PhoneMask;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.StringUtils;

import java.io.IOException;

import unnamed.ContinuarClickListener;
import unnamed.ErrorLogger;
import unnamed.AppLogger;
import unnamed.PrefsStore;
import unnamed.ServerResponse;
import unnamed.TokenFlowRouter;
import unnamed.R;

public class InformarCodigoRecebidoActivity extends BaseMenuDrawerActivity {
	
	private Button sendButton;
	private LinearLayout errorLayout;
	private TextView errorMessageText;
	/**
	 * Non-null only between showProgress and hideProgress, so repeated showProgress calls from the
	 * task do not stack dialogs.
	 */
	private ProgressDialog progressDialog;
	private static final String TAG = InformarCodigoRecebidoActivity.class.getSimpleName();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// bindViews sets the content view and finds sendButton, so it must run before
		// setupListeners, which attaches a listener to that button.
		bindViews();
		
		setupListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AdobeMobileUtils.collectLifecycleData(this);
	}
	
	private void setupListeners() {
		getSupportActionBar().setTitle(getString(R.string.titulo_iToken));
		
		sendButton.setOnClickListener(new ContinuarClickListener(this));
	}
	
	private void showInputError() {
		AppLogger.debug("BANCO", "TODO mostrar alerta campo errado");
	}

	private String getEnteredCode() {
		EditText numeroValidacaoInput = (EditText) findViewById(R.id.editText);
		return numeroValidacaoInput.getText().toString();
	}

	/**
	 * The code is valid when the text has at least six characters after PhoneMask.unmask: empty
	 * gives false, five characters give false, six or more give true. getEnteredCode returns the
	 * raw text, so the unmasking applies only to this check.
	 */
	private boolean isCodeValid() {
		EditText numeroValidacaoInput = (EditText) findViewById(R.id.editText);
		String text = numeroValidacaoInput.getText().toString();
		text = PhoneMask.unmask(text);
		
		if(StringUtils.isEmpty(text)) {
			return false;
		} else { 				 
			return (text.length() >= 6) ? true : false;
		}
	}

	private void bindViews() {
		setContentView(R.layout.menulateral_activity);
		View _view= LayoutInflater.from(this).inflate(R.layout.informar_codigo_recebido_activity, null, false);
		((ViewGroup)findViewById(R.id.content_frame)).addView(_view);

		sendButton = (Button) findViewById(R.id.button);
		errorLayout = (LinearLayout) findViewById(R.id.numer_incorreto_layout);
		errorMessageText = (TextView) findViewById(R.id.msgErroCartao);
	}
	
	@Override
	public void showProgress() {
		if (progressDialog == null) {
			try {
				progressDialog = ProgressDialog.show(this, null, getString(R.string.aguarde), false, false);
				progressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * Runs the network post off the UI thread and reports back on it. Every path that yields false
	 * assigns response in the same run, so showSendError can always read its message.
	 */
	public class SendValidationTask extends AsyncTask<Void, Void, Boolean> {
		private final String code;

		private String responseBody;

		private ServerResponse response;

		public SendValidationTask(String code) {
			this.code = code;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs on the UI thread, so the dialog is up before doInBackground
			// starts.
			showProgress();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			AppLogger.debug(TAG, "Token: Task: Enviando Numero validacao");
			
			// Stays false when the post itself fails, because the two outer catches only set an
			// error response.
			Boolean result = false;
			
			try {
				responseBody = postValidationRequest();
				
				try {
					AppLogger.debug(TAG, "Token: Task: Resposta do envio numero SMS:" + responseBody);
					
					try {
						// The reply is tried as a ServerResponse first. Only if parse throws is it
						// read as menu JSON, and a successful menu parse counts as success.
						response = ServerResponse.parse(responseBody);
						result = response.isSuccess();
					} catch (Exception e) {
						AppLogger.error(TAG, "Token: Task: erro ao parsear xml, reposta pode estar em outro formato, tentando parsear menu json", e);
						result = parseMenuJson();
					}
				} catch (Exception e) { 
					AppLogger.error(TAG, e.getMessage(), e);
					response = new ServerResponse("0", "Erro interno, por favor tente novamente mais tarde");
					result = false;
				}
			} catch (IOException e) {
				AppLogger.error(TAG, e.getMessage(), e);
				response = new ServerResponse("0", "Erro interno, por favor tente novamente mais tarde");
			} catch (Exception e) {
				ErrorLogger.report("Erro ao enviar número validação de iToken", e);	
				response = new ServerResponse("0", "Erro interno, por favor tente novamente mais tarde");
			}
			
			return result;
		}

		private boolean parseMenuJson() {
			boolean result = false;
			try {
				MenuLinkHelper menu = new Gson().fromJson(responseBody, MenuLinkHelper.class);
				AppLogger.debug("BANCO", "Token: Salva este resultado como menu atual e continua o processo");
				
				// Replaces the shared login menu, so handleResult and later findValidationItem
				// calls see the menu from this reply.
				SingletonLogin.getInstance().setMenu(menu);
				result = true;
			} catch (Exception e) {
				AppLogger.error(TAG, e.getMessage(), e);
				response = new ServerResponse("0", "Erro interno, por favor tente novamente mais tarde");
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Boolean success) {
			handleResult(success);
		}

		protected void handleResult(Boolean success) {
			// Runs on the UI thread; the dialog is hidden on both branches before any navigation
			// or error display.
			hideProgress();
			
			if (success) {
				AppLogger.debug("BANCO", "Token: Task: Enviou numero com sucesso");
				
				// The router gets the current menu: the one the reply carried when it was menu JSON,
				// else the login's own.
				MenuLinkHelper menu = SingletonLogin.getInstance().getMenu();
				
				TokenFlowRouter flowRouter = new TokenFlowRouter(InformarCodigoRecebidoActivity.this, menu, false);
				flowRouter.start();				
			} else {
				AppLogger.debug("BANCO", "Token: Task: Erro no envio do codigo de verificação");
				showSendError();
			}
		}

		private void showSendError() {
			AppLogger.debug("BANCO", "Erro ao enviar numero ");
			
			errorLayout.setVisibility(View.VISIBLE);
			errorMessageText.setText(response.getMessage());
		}

		private String postValidationRequest() throws Exception {
			AppLogger.debug("BANCO", "Token: Task: Enviou numero de telefone");

			ItemLinkHelper item = findValidationItem();
			// The typed code is the only request parameter, and the server URL is the fixed value
			// returned by getServerUrl.
			String responseBody = Http.postIDOPNoCache(getServerUrl(), item.getIds(), item.getOp(), buildRequestParams());
			AppLogger.debug("BANCO", "Token: Task: resposta " + responseBody);

			return responseBody;
		}

		private String[] buildRequestParams() {
			AppLogger.debug("BANCO", "Token: Task: enviando codigo ativação:" + code);
			return new String[] { code };
		}
	}
	
	private ItemLinkHelper findValidationItem() {
		// Returns the first item whose mod equals VALIDACODIGOSEGURANCA, or null when no item
		// matches.
		for (ItemLinkHelper item : SingletonLogin.getInstance().getMenu().getMenus()) {
			if (item.getMod().equals("VALIDACODIGOSEGURANCA")) {
				return item;
			}
		}
		return null;
	}
	
	private String getServerUrl() {
		return "https://ww70.banco.example//GRIPNET/bkl.dll";
	}
	
	private void openHabilitarNoCEI() {
		AppLogger.debug("BANCO", "Token: habilitar Token No CEI");
		
		Intent intent = new Intent(getBaseContext(), HabilitarNoCEI.class);
		startActivity(intent );
		finish();
	}

	private void openHabilitadoActivity() {
		AppLogger.debug("BANCO", "Abrindo HabilitadoActivity");
		
		Intent intent = new Intent(getBaseContext(), HabilitadoActivity.class);
		startActivity(intent);
		
		finish();
	}
	
	private void saveSeed(MenuLinkHelper json) {
		AppLogger.debug("BANCO", "Token: Gravando Semente");
		PrefsStore.put(this, "TOKEN_SEMENTE", json.semente);
	}
	
	/**
	 * These public static wrappers let classes outside this one read the typed code, run the check
	 * and show the input error through the private methods.
	 */
	public static String getEnteredCodeFor(InformarCodigoRecebidoActivity activity) {
		return activity.getEnteredCode();
	}

	public static void showInputErrorFor(InformarCodigoRecebidoActivity activity) {
		activity.showInputError();
	}

	public static boolean isCodeValidFor(InformarCodigoRecebidoActivity activity) {
		return activity.isCodeValid();
	}
}
