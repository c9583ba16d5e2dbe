/*
 * Collects a phone number for the token flow and sends it to the server. The field gets a
 * PhoneMask, and SendPhoneClickListener uses the static accessors to read and validate it.
 * SendPhoneTask posts the number with the ids and op of the GERARCODIGOSEGURANCA menu entry. On
 * success InformarCodigoRecebidoActivity opens; on failure the hidden error layout is shown with
 * the server's message or a fixed fallback. The progress dialog brackets the task. Back always
 * finishes this screen, and first opens FaceliftConfigurationActivity when isLoginToToken is set.
 */
package com.norlevik.activity.token;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlevik.facelift.configuration.FaceliftConfigurationActivity;
import com.norlevik.helpers.Http;
import com.norlevik.helpers.ItemLinkHelper;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.PhoneMask;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.StringUtils;

import java.io.IOException;

import unnamed.ErrorLogger;
import unnamed.AppLogger;
import unnamed.SendPhoneClickListener;
import unnamed.ServerResponse;
import unnamed.R;

public class SolicitaTelefoneActivity extends BaseMenuDrawerActivity{

	private Button button;
	private ProgressDialog progressDialog;
	
	private EditText phoneField;
	
	private LinearLayout invalidNumberLayout;
	private TextView errorMessage;
	
	/**
	 * The same extra key the sibling token screens read; getBoolean gives false when it is absent.
	 */
	private final String loginToTokenKey = "isLoginToToken";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run first, because setupView dereferences button and phoneField, which
		// initViews assigns.
		initViews();
		setupView();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AdobeMobileUtils.collectLifecycleData(this);
	}
	
	private void setupView(){
		getSupportActionBar().setTitle(getString(R.string.titulo_iToken));
		button.setOnClickListener(new SendPhoneClickListener(this));
		// The mask is installed once on the field; getPhone and isValidPhone pass the text through
		// PhoneMask.unmask before using it.
		PhoneMask.insert(phoneField);		
	}
	
	private String getPhone(){
		return PhoneMask.unmask(phoneField.getText().toString());
	}
	
	private boolean isValidPhone() {
		String phone = PhoneMask.unmask(phoneField.getText().toString());
		// An empty result after unmasking fails outright; otherwise at least ten characters are
		// needed, so an unmasked 1198765432 passes and 119876543 fails.
		if (StringUtils.isEmpty(phone)) {
			return false;
		}
		return phone.length() >= 10;
	}
	
	private void showInvalidNumberAlert(){
		AppLogger.debug("BANK","Token:  Mostrar numero inválido em alerta");
		DialogUtis.alertDialog(this,
							   R.string.codigosms_erromsg1,
							   R.string.ok);
	}

	public class SendPhoneTask extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Set on every path before onPostExecute, either to the parsed reply or to the fallback
		 * below, so showError always has a message to display.
		 */
		private ServerResponse response;
		private String responseBody;
		private String phone;
		
		public SendPhoneTask(String phone){
			this.phone = phone;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return sendPhone(params);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			handleSendResult(result);
		}

		protected Boolean sendPhone(Void... params) {
			AppLogger.debug("BANK", "Token: Task: Enviando Numero telefone");
			try {
				responseBody = postPhone();
				AppLogger.debug("BANK", "Token: Task: Resposta Envio numero telefone:" + responseBody);
				response = ServerResponse.parse(responseBody);
				// Success is whatever the parsed reply reports; a failure reply keeps its own
				// message for showError.
				return response.isSuccess();
			} catch (IOException ex) {
				AppLogger.debug("BANK", "Token: Task: Erro ao processar a resposta");
			} catch (Exception ex) {
				ErrorLogger.logException("Erro ao enviar número de telefone para iToken", ex);
			}
			// Reached only after an exception; this fixed reply with code 7 gives showError text
			// when the server gave none.
			response = new ServerResponse("7", "Erro interno, por favor tente novamente mais tarde.");
			return false;
		}

		protected void handleSendResult(Boolean result) {
			hideProgress();
			if (result) {
				AppLogger.debug("BANK", "Token: Task: Enviou numero com sucesso");
				goToInformarCodigo();
			} else {
				AppLogger.debug("BANK", "Token: Task: Erro ao enviar numero de telefone");
				showError();
			}
		}

		private void showError() {
			AppLogger.debug("BANK", "Erro ao enviar numero ");
			invalidNumberLayout.setVisibility(View.VISIBLE);
			errorMessage.setText(response.getMessage());
		}

		private String postPhone() throws Exception {
			AppLogger.debug("BANK", "Token: Task: Enviou numero de telefone");
			// A null from findSmsMenuItem makes getIds throw; the catch in sendPhone then logs it
			// and uses the fallback reply.
			ItemLinkHelper smsMenuItem = findSmsMenuItem();
			String sendUrl = getSendUrl();
			String result = Http.postIDOPNoCache(sendUrl, 
								smsMenuItem.getIds(), 
								smsMenuItem.getOp(), 
								buildPhoneParams());
			AppLogger.debug("BANK", "Token: Task: resposta " + result);
			return result;
		}

		private String[] buildPhoneParams() {
			// phone needs at least two characters or substring throws, which also ends in the
			// fallback reply. For 11987654321, ddd is 11 and is sent as 0011; number is 987654321
			// and is given to leftPad with width 10 and filler 0. The value 0055 is sent first.
			String ddd = phone.substring(0, 2);
			String number = phone.substring(2, phone.length());
			AppLogger.debug("BANK", "Token: Task: enviando ddd:" + ddd + " numero:" + number);
			return new String[]{"0055", "00"+ ddd, StringUtils.leftPad(number, 10, "0")};
		}

	}
	
	private void goToInformarCodigo(){
		AppLogger.debug("BANK", "Token: Indo para Informar Código Recebido Activity");
		Intent intent = new Intent(this, InformarCodigoRecebidoActivity.class);
		startActivity(intent);
	}
	
	private void initViews() {
		
		setContentView(R.layout.menulateral_activity);
		LayoutInflater inflater = LayoutInflater.from(this);
		View content = inflater.inflate(R.layout.solicita_telefone_activity, null, false);
		ViewGroup rootLayout = (ViewGroup) findViewById(R.id.content_frame); 
		rootLayout.addView(content);
		button = (Button) findViewById(R.id.button);
		invalidNumberLayout = (LinearLayout) findViewById(R.id.numer_incorreto_layout);
		errorMessage = (TextView) findViewById(R.id.msgErroCartao);
		
		phoneField = (EditText) findViewById(R.id.editText);
	}
	
	private ItemLinkHelper findSmsMenuItem() {
		// The first menu entry whose mod is GERARCODIGOSEGURANCA wins; the method returns null
		// when none matches.
		for( ItemLinkHelper item : SingletonLogin.getInstance().getMenu().getMenus() ){
			if( item.getMod().equals("GERARCODIGOSEGURANCA") ){
				return item;
			}
		}
		return null;
	}
	
	private String getSendUrl() {
		// A fixed endpoint; unlike the cancel screen, no menu action is appended to the path.
		return "https://ww70.bank.example//GRIPNET/bkl.dll";
	}

	/**
	 * Static accessors for SendPhoneClickListener.
	 */
	public static String getPhoneFor(SolicitaTelefoneActivity activity) {
		return activity.getPhone();
	}

	public static boolean isValidPhoneFor(SolicitaTelefoneActivity activity) {
		return activity.isValidPhone();
	}

	public static void showInvalidNumberAlertFor(SolicitaTelefoneActivity activity) {
		activity.showInvalidNumberAlert();
	}
	
	
	@Override
	public void showProgress() {
		// Guards against a second dialog when showProgress is called while one is up; hideProgress
		// clears the field so the next task gets a new dialog.
		if( progressDialog == null ){
			try{
				progressDialog = ProgressDialog.show(this, null, getString(R.string.aguarde), false, false);
				progressDialog.show();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void hideProgress() {
		if( progressDialog != null && progressDialog.isShowing() ) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	
	@Override
	public boolean onOptionsItemSelected (MenuItem item){
		// Any action bar item counts as back.
		onBackPressed();
		return true;
	}
	
	@Override
	public void onBackPressed(){
		// With the flag set, the configuration screen is started before this one finishes; without
		// it, the screen only finishes.
		if((getIntent().getExtras().getBoolean(loginToTokenKey))){
			Intent intent = new Intent(getApplicationContext(), FaceliftConfigurationActivity.class);
			startActivity(intent);
		}
		finish();
	}

}
