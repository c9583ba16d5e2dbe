/*
 * Sends a change to a card's electronic bill settings to the server as an encrypted request and
 * reports whether it succeeded. The constructor reads a user agent. setParams must run before
 * execution: it sets the server URL on Configuration, collects the device and default user IDs and
 * builds the JSON request body. executeInBackground passes that body, the fixed operation name and
 * the user agent through CryptoHandler. It then parses the decrypted reply into a RetornoAsyncTask
 * that carries either the server's error description or a success flag.
 */
package com.norlevik.faturadigital.managers;

import android.content.Context;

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
import unnamed.AppLogger;
import unnamed.ReflectionHelper;

public class ComprovanteAlteracaoEletronicaFaturaDigitalAsyncTask extends BaseAsyncTask<DadosCartao> {

	/**
	 * Fixed operation name, passed both to RequestProperties and to CryptoHandler.
	 */
	private final String operacao;
	/**
	 * Assigned only in setParams, so it and json stay null unless setParams runs before
	 * executeInBackground.
	 */
	private String userID;
	private String json;
	private static final String TAG = ComprovanteAlteracaoEletronicaFaturaDigitalAsyncTask.class.getSimpleName();
	private final String userAgent;
	
	public ComprovanteAlteracaoEletronicaFaturaDigitalAsyncTask(Context context) {
		super(context);
		try {
			operacao = "ComprovanteAlteracaoEletronicaFaturaDigital";
			// user agent is read through a reflectively resolved class
			String agent;
			try {
				// Invokes a no-argument static method on the resolved class; a wrapped failure is
				// unwrapped to its cause so the real exception propagates.
				agent = (String) ((Class) ReflectionHelper.resolveClass(1, new int[]{1624959555, 108436384}))
						.getMethod("\u02ca", null).invoke(null, null);
			} catch (Throwable e) {
				throw e.getCause() != null ? e.getCause() : e;
			}
			userAgent = agent;
		} catch (Throwable undeclared) {
			// rethrow lets any Throwable, checked or not, leave a constructor that declares none.
			throw rethrow(undeclared);
		}
	}

	public void setParams(String id, String op, String rdi,
			String flagTipoFatura, String flagUtilizaSMS, String dddCelular,
			String telCelular, String flagUtilizaEmail, String email,
			String senha) {
		try {
			String urlServer;
			try {
				urlServer = (String) ((Class) ReflectionHelper.resolveClass(1, new int[]{1624959555, 108436384}))
						.getMethod("\u02bb", null).invoke(null, null);
			} catch (Throwable e) {
				throw e.getCause() != null ? e.getCause() : e;
			}
			// The server URL goes through a static call on Configuration, so it is not held per
			// task.
			Configuration.setServer(urlServer);
			String deviceID = Utilities.getDeviceID(context.getApplicationContext());
			userID = LoginActivity.getDefaultUserId();
			String pSv;
			try {
				pSv = (String) ((Class) ReflectionHelper.resolveClass(1, new int[]{1624959555, 108436384}))
						.getMethod("\u0971", null).invoke(null, null);
			} catch (Throwable e) {
				throw e.getCause() != null ? e.getCause() : e;
			}
			JSONObject request = new JSONObject();
			// Every value passes through String.valueOf, so a null argument is sent as the text
			// "null" rather than being omitted.
			request.put("deviceId", String.valueOf(deviceID));
			request.put("userId", String.valueOf(userID));
			request.put("OP", String.valueOf(op));
			request.put("ID", String.valueOf(id));
			request.put("RDI", String.valueOf(rdi));
			request.put("FLAGTIPOFATURA", String.valueOf(flagTipoFatura));
			request.put("FLAGUTILIZASMS", String.valueOf(flagUtilizaSMS));
			request.put("DDDCELULAR", String.valueOf(dddCelular));
			request.put("TELCELULAR", String.valueOf(telCelular));
			request.put("FLAGUTILIZAEMAIL", String.valueOf(flagUtilizaEmail));
			request.put("EMAIL", String.valueOf(email));
			request.put("SENHA", String.valueOf(senha));
			request.put("isteste", "false");
			request.put("pSv", String.valueOf(pSv));
			json = request.toString();
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	@Override
	protected RetornoAsyncTask<DadosCartao> executeInBackground() {
		RetornoAsyncTask<DadosCartao> retorno = new RetornoAsyncTask<DadosCartao>();
		try {
			RequestProperties rp = new RequestProperties(json, operacao, userAgent);
			CryptoHandler cry = new CryptoHandler(rp, userID, operacao);
			String retornoCripto = cry.getData();
			// A null reply skips parsing, and retorno is returned with nothing set on it.
			if (retornoCripto != null) {

				JSONObject jsonObj = new JSONObject(retornoCripto);
				DadosCartao dadosCartao = null;
				JSONObject dadosLista = null;
				JSONObject erroLista = null;
				
				dadosCartao = new DadosCartao();

				// DADOS is read as text and reparsed into an object; if the key is missing, the
				// JSONException ends in the generic handler below.
				dadosLista = new JSONObject(jsonObj.getString("DADOS"));

				// An ERRO entry takes precedence: its @DESCRICAO, or an empty string, becomes the
				// message, and success is never set.
				if (!dadosLista.isNull("ERRO")) {

					erroLista = new JSONObject(dadosLista.getString("ERRO"));

					retorno.setMensagem(!erroLista.isNull("@DESCRICAO") ? erroLista
							.getString("@DESCRICAO") : "");

				} else {
					
					JSONObject link = new JSONObject(dadosLista.getString("LINKS"));
					JSONObject linkValido = new JSONObject(link.getString("LINK"));
					
					String id_serv = linkValido.getString("ID_SERV");

					// Success is set only when ID_SERV is exactly "SUCESSO"; any other value
					// leaves success unset with no message.
					if(id_serv.equals("SUCESSO")){
						retorno.setSucesso(true);
					}
					
				}

			}

		} catch (IOException e) {
			// Failures are logged and not thrown, so the caller always receives retorno, possibly
			// with no fields set.
			AppLogger.error(TAG, e.getMessage(), e);
		} catch (Exception e) {
			ErrorLogger.logError("Erro ao requisitar servi\u00e7o com altera\u00e7\u00e3o eletr\u00f4nica da fatura", e);
		}
		return retorno;
	}

	/**
	 * Casting to the inferred type parameter makes the compiler treat the throw as unchecked, so
	 * the Throwable leaves unchanged; the return type only lets callers write "throw
	 * rethrow(...)".
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
