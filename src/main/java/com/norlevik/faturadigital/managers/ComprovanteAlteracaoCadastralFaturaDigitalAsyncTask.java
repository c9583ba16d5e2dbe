/*
 * Submits the confirmation of a digital-invoice registration change and reports whether the
 * service accepted it. The constructor fetches a user-agent string once; setParams, which must be
 * called before execution, stores the escaped request JSON and the user id. executeInBackground
 * sends the request through RequestProperties and CryptoHandler, parses the JSON reply, and sets
 * success only when DADOS has no ERRO and its MENSAGEM contains "ALTERACAO EFETUADA". No
 * DadosCartao is ever set as the result; only the message and the success flag are filled.
 */
package com.norlevik.faturadigital.managers;

import android.content.Context;
import android.util.Log;

import com.daldadex.security.CryptoHandler;
import com.daldadex.security.Utilities;
import com.daldadex.securityi.Configuration;
import com.daldadex.securityi.RequestProperties;
import com.norlevik.activity.LoginActivity;
import com.norlevik.model.DadosCartao;
import com.norlevik.utils.RetornoAsyncTask;

import java.io.IOException;

import org.json.JSONObject;

import unnamed.BaseAsyncTask;
import unnamed.ErrorLogger;
import unnamed.ReflectionHelper;

@SuppressWarnings("rawtypes")
public class ComprovanteAlteracaoCadastralFaturaDigitalAsyncTask extends BaseAsyncTask<DadosCartao> {

	private static final String TAG = ComprovanteAlteracaoCadastralFaturaDigitalAsyncTask.class.getSimpleName(); 
	
	private final String operacao = "ComprovanteAlteracaoCadastralFaturaDigital";
	private String  json;
	private String  userID;
	private final String userAgent;

	public ComprovanteAlteracaoCadastralFaturaDigitalAsyncTask(Context context) {
		super(context);
		// A failure to fetch the user agent propagates out of the constructor unchanged, so no
		// task is created.
		try {
			String agente;
			try {
				agente = (String) ((Class) ReflectionHelper.resolveClass(1, new int[] { 1624959555, 108436384 }))
						.getMethod("\u02ca", new Class[0]).invoke(null, new Object[0]);
			} catch (Throwable e) {
				throw e.getCause() != null ? e.getCause() : e;
			}
			userAgent = agente;
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	/**
	 * Values map to JSON keys by position, not by parameter name: addressType goes to OP, senha to
	 * ID, messageType to MENSAGEM, numbr to RDI, typeProdc to ENDERECO, prodUser to NUMERO,
	 * bilPrinti to COMPLEMENTO, numberBill to BAIRRO, number to CEP, city to CIDADE, cidade to UF,
	 * addressNumber to FLAGFATURAELETRONICA and addressComplemento to SENHA.
	 */
	public void setParams(String senha, String addressType, String messageType, String numbr, String typeProdc, String prodUser, String bilPrinti,
			String numberBill, String number, String city, String cidade, String addressNumber, String addressComplemento) {
		try {
			String servidor;
			try {
				servidor = (String) ((Class) ReflectionHelper.resolveClass(1, new int[] { 1624959555, 108436384 }))
						.getMethod("\u02bb", new Class[0]).invoke(null, new Object[0]);
			} catch (Throwable e) {
				throw e.getCause() != null ? e.getCause() : e;
			}
			Configuration.setServer(servidor);

			// Uses the context held by the base class, since this task keeps no activity of its
			// own.
			String deviceID = Utilities.getDeviceID(context.getApplicationContext());
			userID = LoginActivity.getDefaultUserId();
			 
			StringBuilder builder = new StringBuilder()
					.append("{\"deviceId\":\"")
					.append(escapeJson(deviceID)).append("\"")
					.append(",\"userId\":\"")
					.append(escapeJson(userID)).append("\"")
					.append(",\"OP\":\"")
					.append(escapeJson(addressType)).append("\"")
					.append(",\"ID\":\"")
					.append(escapeJson(senha)).append("\"")
					.append(",\"MENSAGEM\":\"")
					.append(escapeJson(messageType)).append("\"")
					.append(",\"RDI\":\"")
					.append(escapeJson(numbr)).append("\"")
					.append(",\"ENDERECO\":\"")
					.append(escapeJson(typeProdc)).append("\"")
					.append(",\"NUMERO\":\"")
					.append(escapeJson(prodUser)).append("\"")
					.append(",\"COMPLEMENTO\":\"")
					.append(escapeJson(bilPrinti)).append("\"")
					.append(",\"BAIRRO\":\"")
					.append(escapeJson(numberBill)).append("\"")
					.append(",\"CEP\":\"")
					.append(escapeJson(number)).append("\"")
					.append(",\"CIDADE\":\"")
					.append(escapeJson(city)).append("\"")
					.append(",\"UF\":\"")
					.append(escapeJson(cidade)).append("\"")
					.append(",\"FLAGFATURAELETRONICA\":\"")
					.append(escapeJson(addressNumber)).append("\"")
					.append(",\"SENHA\":\"")
					.append(escapeJson(addressComplemento)).append("\"")
					.append(",\"isteste\":\"false\"")
					.append(",\"pSv\":\"");

			// pSv closes the object after the thirteen caller fields and the isteste flag.
			String psv;
			try {
				psv = (String) ((Class) ReflectionHelper.resolveClass(1, new int[] { 1624959555, 108436384 }))
						.getMethod("\u0971", new Class[0]).invoke(null, new Object[0]);
			} catch (Throwable e) {
				throw e.getCause() != null ? e.getCause() : e;
			}

			json = builder
					.append(psv)
					.append("\"}")
					.toString();
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	@Override
	protected RetornoAsyncTask<DadosCartao> executeInBackground() {
		
		RetornoAsyncTask<DadosCartao> retornoAsyncTask = new RetornoAsyncTask<DadosCartao>();
		
		try {
			
			// The json and userID fields used here are set only by setParams.
			RequestProperties clientRequest = new RequestProperties(json, operacao, userAgent);
	        CryptoHandler cryptoHandler = new CryptoHandler(clientRequest, userID, operacao);
	        String jsonResult = cryptoHandler.getData();
			
			// A null reply returns the empty result with no message and success unset.
			if (jsonResult != null) {
				JSONObject jsonRootObject = null;			
				
				jsonRootObject = new JSONObject(jsonResult);
				
				if (jsonRootObject != null && !jsonRootObject.isNull("DADOS")) {
					JSONObject jsonObjectDados = new JSONObject(jsonRootObject.getString("DADOS"));
	
					// MENSAGEM is read only when there is no ERRO, so an error reply never counts
					// as success.
					if (!jsonObjectDados.isNull("ERRO")) { // ERRO
						JSONObject jsonObjectErro = new JSONObject(jsonObjectDados.getString("ERRO"));
	
						String descricaoErro = "";
						if (!jsonObjectErro.isNull("@DESCRICAO")) 
							descricaoErro = jsonObjectErro.getString("@DESCRICAO");
						
						retornoAsyncTask.setMensagem(descricaoErro);
					}
	
					else if (!jsonObjectDados.isNull("MENSAGEM")) { // MENSAGEM									
						// A substring match: any message containing "ALTERACAO EFETUADA" counts as
						// success, and other messages leave the result empty.
						if (jsonObjectDados.getString("MENSAGEM").contains("ALTERACAO EFETUADA")) {
							retornoAsyncTask.setSucesso(true);
						}
					}
				}
				
			} // retorno diferente de null
			
		} catch (IOException e){
			Log.e(TAG, e.getMessage(), e);
		} catch (Exception e) {
			ErrorLogger.logError("Erro ao requisitar serviço de alteração cadastral da fatura",e);
		}
		
		return retornoAsyncTask;
	}

	/**
	 * Escapes through JSONObject.quote and removes the surrounding quotes; for example a"b becomes
	 * a\"b, and null becomes the text null.
	 */
	private static String escapeJson(String value) {
		String quoted = JSONObject.quote(String.valueOf(value));
		return quoted.substring(1, quoted.length() - 1);
	}

	// Relança a exceção original sem precisar declará-la
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
