/*
 * Sends an SMS and an e-mail for the logged-in card by building a JSON request and passing it to
 * CryptoHandler. Both methods read the static IntroActivity.appContext and
 * LoginActivity.finalCartaoLogado, so these must be set before either is called. Each returns true
 * only when the response text contains "PROCESSAMENTO OK".
 */
package com.norlevik.communication;

import android.content.Context;

import com.daldadex.security.CryptoHandler;
import com.daldadex.security.Utilities;
import com.daldadex.securityi.RequestProperties;
import com.norlevik.activity.IntroActivity;
import com.norlevik.activity.LoginActivity;
import com.norlevik.activity.R;
import com.norlevik.utils.Configuracao;

import org.json.JSONObject;

public class Services{

	
	/**
	 * The context argument is ignored.
	 */
	public Services(Context context) {
		super();
	}
	
	public boolean enviarSMS(String ddd, String celular, String message) throws Exception {
		
		// The area code is padded to 2 digits and the number to 9: "1" and "12345" give
		// "01000012345". Non-numeric input throws NumberFormatException to the caller.
		String telefoneCmpl = String.format("%02d", Integer.parseInt(ddd.trim())) + 
							  String.format("%09d", Long.parseLong(celular.trim()));
		
		message = message.trim();
		// Only one leading and one trailing "<>" separator are stripped.
		if(message.startsWith("<>")) {
			message = message.substring(2, message.length());
		}
		if(message.endsWith("<>")) {
			message = message.substring(0, message.length() - 2);
		}
		
		Utilities.getDeviceID(IntroActivity.appContext);
		String cartao = LoginActivity.finalCartaoLogado;
		String jsonString = "";
		try {
			// Exceptions from getServer are printed and swallowed, so the request is still sent.
			Utilities.getServer();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		// Only the message goes through JSONObject.quote, which escapes it and adds its quotes;
		// the other values are placed between the template's quotes as they are.
		jsonString = String.format("{ \"deviceId\":\"%s\", \"userId\":\"%s\", \"telefone\":\"%s\", \"telefoneCliente\":\"%s\", \"mensagem\":%s }", 
				Utilities.getDeviceID(IntroActivity.appContext),
				cartao, telefoneCmpl, telefoneCmpl, JSONObject.quote(message));
		
		String userAgent = Configuracao.getUserAgent();
			
		RequestProperties requestProperties = new RequestProperties(jsonString, "EnviaSMS", userAgent );
		
		String jsonResponse = new CryptoHandler(requestProperties, LoginActivity.finalCartaoLogado, "icsms").getData();
		
		boolean retorno = false;
		// A null response counts as failure.
		if(jsonResponse == null) {
			jsonResponse = "";
		}
		
		String parse = jsonResponse.toString().trim();
		if(parse.contains("PROCESSAMENTO OK")) {
			retorno = true;
		}
		
		return retorno;
	}
	
	
	public boolean enviarEmail(String destinatario, String[] paramsMensagem) throws Exception {
		Utilities.getDeviceID(IntroActivity.appContext);
		String cartao = LoginActivity.finalCartaoLogado;
		String jsonString="";
		String assunto = IntroActivity.appContext.getString(R.string.email_assunto);
		String chave = "OQ6";
		String codigo = "006407";
		String remetente = "cartao@banco.example";

		try {
			Utilities.getServer();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		StringBuffer buffer = new StringBuffer();
		buffer.append("");
		
		// Parameters are joined with "<>" separators: ["a","b"] builds "<>a<>b<>", and the trims
		// below turn it into "a<>b".
		for(int i=0; i<paramsMensagem.length; i++) {
			buffer.append("<>").append(paramsMensagem[i]);
		}
		buffer.append("<>");
		
		String mensagem = buffer.toString();
		
		// With an empty array the buffer is "<>", which this trim turns into an empty message.
		if(mensagem.startsWith("<>")) {
			mensagem = mensagem.substring(2, mensagem.length());
		}
		if(mensagem.endsWith("<>")) {
			mensagem = mensagem.substring(0, mensagem.length() - 2);
		}
		
		String userAgent = Configuracao.getUserAgent();
		
		jsonString = String.format("{ \"deviceId\":\"%s\", \"userId\":\"%s\", \"chave\":\"%s\", \"template\":\"%s\", \"assunto\":\"%s\", \"remetente\":\"%s\", \"destinatario\":%s, \"mensagem\":%s }", 
				Utilities.getDeviceID(IntroActivity.appContext), cartao, chave, codigo, assunto, remetente, JSONObject.quote(destinatario), JSONObject.quote(mensagem));
			
		RequestProperties requestProperties = new RequestProperties(jsonString, "EnviaEmail", userAgent );
		
		// The request is sent with the logged-in card number and the "icemail" channel name, where
		// SMS uses "icsms".
		String jsonResponse = new CryptoHandler(requestProperties, LoginActivity.finalCartaoLogado, "icemail").getData();
		
		boolean retorno = false;
		if(jsonResponse == null) {
			jsonResponse = "";
		}
		
		String parse = jsonResponse.toString().trim();
		// Success is a substring match, so the text can appear anywhere in the response.
		if(parse.contains("PROCESSAMENTO OK")) {
			retorno = true;
		}
		
		return retorno;
	}


	private static final String formatSpacesRight(String s, int n) {
	    StringBuffer sb = new StringBuffer(s);
	    for (int i = s.length(); i < n; i++)
	        sb.append(" ");
	    return sb.toString();
	}

}
