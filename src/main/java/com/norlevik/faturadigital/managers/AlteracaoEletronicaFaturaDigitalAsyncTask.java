/*
 * Sends an electronic-invoice change request and maps the service reply into a DadosCartao.
 * setParams must run first: it sets the server on Configuration and stores the escaped request
 * JSON in the json field. executeInBackground posts that JSON through the owning
 * FaturaDigitalActivity, converts a reply containing "RESPOSTA" from XML with tranformaXmlEmJSON,
 * and reads DADOS. An ERRO ends processing with its description as the message; otherwise every
 * LINK field is copied as a string into the card's additional-properties map and success is set.
 */
package com.norlevik.faturadigital.managers;

import android.content.Context;

import com.daldadex.security.Utilities;
import com.daldadex.securityi.Configuration;
import com.norlevik.activity.LoginActivity;
import com.norlevik.faturadigital.FaturaDigitalActivity;
import com.norlevik.model.DadosCartao;
import com.norlevik.utils.RetornoAsyncTask;

import java.io.IOException;
import java.io.StringReader;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import unnamed.BaseAsyncTask;
import unnamed.ErrorLogger;
import unnamed.AppLogger;
import unnamed.ReflectionHelper;

public class AlteracaoEletronicaFaturaDigitalAsyncTask extends BaseAsyncTask<DadosCartao> {

	private static final String TAG = AlteracaoEletronicaFaturaDigitalAsyncTask.class.getSimpleName(); 
	
	private final String operacao = "AlteracaoEletronicaFaturaDigital";
	private FaturaDigitalActivity activity;
	private String  json;
	private String  userID;
	
	public AlteracaoEletronicaFaturaDigitalAsyncTask(Context context) {
		super(context);
		// The cast throws ClassCastException unless the context is a FaturaDigitalActivity.
		activity = (FaturaDigitalActivity) context;
	}

	/**
	 * ID is sent under "OP" and senha under "ID". Each caller value is escaped, and any failure is
	 * rethrown unchanged through rethrow.
	 */
	public void setParams(String senha, String ID) {
		try {
			String servidor;
			try {
				servidor = (String) ((Class) ReflectionHelper.resolveClass(1, new int[] { 1624959555, 108436384 }))
						.getMethod("\u02bb", new Class[0]).invoke(null, new Object[0]);
			} catch (Throwable e) {
				throw e.getCause() != null ? e.getCause() : e;
			}
			// The server setting is static, so it is shared beyond this task instance.
			Configuration.setServer(servidor);
			String deviceID = Utilities.getDeviceID(activity.getApplicationContext());
			userID = LoginActivity.getDefaultUserId();
			 
			StringBuilder builder = new StringBuilder()
					.append("{\"deviceId\":\"")
					.append(escapeJson(deviceID)).append("\"")
					.append(",\"userId\":\"")
					.append(escapeJson(userID)).append("\"")
					.append(",\"OP\":\"")
					.append(escapeJson(ID)).append("\"")
					.append(",\"ID\":\"")
					.append(escapeJson(senha)).append("\"")
					.append(",\"isteste\":\"false\"")
					.append(",\"pSv\":\"");

			// pSv is the last field; appending it and the closing quote and brace completes the
			// object.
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
			// mantém alcançável o tratamento de IOException
			if (false) {
				throw (IOException) null;
			}

			String jsonResult = activity.postJSONNoCache(operacao, json);
			
			// A null reply returns null instead of a result object.
			if (jsonResult == null) {
				return null;
			}
			else if (jsonResult != null && !"".equals(jsonResult) && jsonResult.contains("Código de acesso do iToken inválido.")) {
				retornoAsyncTask.setMensagem("Código de acesso do iToken inválido.");
				return retornoAsyncTask;
			}			
			else if (jsonResult != null && !"".equals(jsonResult) && jsonResult.contains("Desbloqueie o seu iToken acessando sua conta pelo 30 horas Internet.")) {
				retornoAsyncTask.setMensagem("Desbloqueie o seu iToken acessando sua conta pelo 30 horas Internet.");
				return retornoAsyncTask;
			}
			
			JSONObject jsonRootObject = null;
			
			// A reply containing "RESPOSTA" is parsed as XML; anything else must be valid JSON, or
			// the constructor throws into the generic handler.
			if (jsonResult != null && !"".equals(jsonResult) && jsonResult.contains("RESPOSTA")) {
				jsonRootObject = tranformaXmlEmJSON(jsonResult);
			}
			else {
				jsonRootObject = new JSONObject(jsonResult);
			}
			
			// A null root means the XML had no DADOS element or failed to parse.
			if (jsonRootObject != null && !jsonRootObject.isNull("DADOS")) {
				JSONObject jsonObjectDados = new JSONObject(jsonRootObject.getString("DADOS"));

				// ERRO is examined before LINKS, whether or not LINKS is present.
				if (!jsonObjectDados.isNull("ERRO")) { // ERRO
					JSONObject jsonObjectErro = new JSONObject(jsonObjectDados.getString("ERRO"));
					
					String mensage = "";
					if (!jsonObjectErro.isNull("@DESCRICAO")) 
					    mensage = jsonObjectErro.getString("@DESCRICAO");
					
					retornoAsyncTask.setMensagem(mensage);
					return retornoAsyncTask;
				}

				if (!jsonObjectDados.isNull("LINKS")) { // LINKS
					JSONObject jsonObjectLinks = new JSONObject(jsonObjectDados.getString("LINKS"));

					if (!jsonObjectLinks.isNull("LINK")) { // LINK
						// A JSON array under LINK cannot be parsed as an object here; the
						// JSONException reaches the generic handler and success stays unset.
						JSONObject jsonObjectLink = new JSONObject(jsonObjectLinks.getString("LINK"));

						DadosCartao retorno = new DadosCartao();

						// A missing key or a JSON null becomes an empty string, so all thirteen
						// map keys are always present.
						final String ACTION = (!jsonObjectLink.isNull("ACTION")) ? jsonObjectLink.getString("ACTION") : "";
						final String ID_LINK = (!jsonObjectLink.isNull("ID")) ? jsonObjectLink.getString("ID") : "";
						final String OP_LINK = (!jsonObjectLink.isNull("OP")) ? jsonObjectLink.getString("OP") : "";
						final String RDI = (!jsonObjectLink.isNull("RDI")) ? jsonObjectLink.getString("RDI") : "";
						final String FLAGTIPOFATURA = (!jsonObjectLink.isNull("FLAGTIPOFATURA")) ? jsonObjectLink.getString("FLAGTIPOFATURA") : "";
						final String FLAGUTILIZASMS = (!jsonObjectLink.isNull("FLAGUTILIZASMS")) ? jsonObjectLink.getString("FLAGUTILIZASMS") : "";
						final String DDDCELULAR = (!jsonObjectLink.isNull("DDDCELULAR")) ? jsonObjectLink.getString("DDDCELULAR") : "";
						final String TELCELULAR = (!jsonObjectLink.isNull("TELCELULAR")) ? jsonObjectLink.getString("TELCELULAR") : "";
						final String FLAGUTILIZAEMAIL = (!jsonObjectLink.isNull("FLAGUTILIZAEMAIL")) ? jsonObjectLink.getString("FLAGUTILIZAEMAIL") : "";
						final String EMAIL = (!jsonObjectLink.isNull("EMAIL")) ? jsonObjectLink.getString("EMAIL") : "";
						final String ID_SERV =  (!jsonObjectLink.isNull("ID_SERV")) ? jsonObjectLink.getString("ID_SERV")  : ""; 
						final String VISIBILIDADE =  (!jsonObjectLink.isNull("VISIBILIDADE")) ? jsonObjectLink.getString("VISIBILIDADE") :"";
						final String SENHA =  (! jsonObjectLink.isNull("SENHA")) ? jsonObjectLink.getString("SENHA") : "";

						// Map keys repeat the reply's field names, so callers look the values up
						// by those names.
						retorno.getPropriedadesAdicionais().put("ACTION", ACTION);
						retorno.getPropriedadesAdicionais().put("ID", ID_LINK);
						retorno.getPropriedadesAdicionais().put("OP", OP_LINK);
						retorno.getPropriedadesAdicionais().put("RDI", RDI);
						retorno.getPropriedadesAdicionais().put("FLAGTIPOFATURA", FLAGTIPOFATURA);
						retorno.getPropriedadesAdicionais().put("FLAGUTILIZASMS", FLAGUTILIZASMS);
						retorno.getPropriedadesAdicionais().put("DDDCELULAR", DDDCELULAR);
						retorno.getPropriedadesAdicionais().put("TELCELULAR", TELCELULAR);
						retorno.getPropriedadesAdicionais().put("FLAGUTILIZAEMAIL", FLAGUTILIZAEMAIL);
						retorno.getPropriedadesAdicionais().put("EMAIL", EMAIL);
						retorno.getPropriedadesAdicionais().put("ID_SERV", ID_SERV);
						retorno.getPropriedadesAdicionais().put("VISIBILIDADE", VISIBILIDADE);
						retorno.getPropriedadesAdicionais().put("SENHA", SENHA);

						retornoAsyncTask.setRetorno(retorno);
						retornoAsyncTask.setSucesso(true);
					}
				}
			}
		} catch (IOException e){
			AppLogger.error(TAG, e.getMessage(), e);
		} catch (Exception e) {
			ErrorLogger.logError("Erro em alteração eletrônica da fatura digital", e);
		}

		return retornoAsyncTask;
	}
	
	/**
	 * Converte para um objeto JSON o resultado XML recebido do serviço.
	 */
	private JSONObject tranformaXmlEmJSON(String xml) {
		// data stays null until a DADOS start tag is seen, so XML without DADOS returns null.
		JSONObject data = null;
		try {
			boolean adicionar = false;

			XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory
					.newInstance();

			xmlFactoryObject.setNamespaceAware(true);
			XmlPullParser xmlPullParser = xmlFactoryObject.newPullParser();
			xmlPullParser.setInput(new StringReader(xml.trim()));

			JSONObject jsonDados = null;
			JSONObject jsonLinks = null;
			JSONObject jsonLink = null;

			while (xmlPullParser.next() != XmlPullParser.END_DOCUMENT) {
				if (xmlPullParser.getEventType() == XmlPullParser.START_TAG) {
					if ("DADOS".equals(xmlPullParser.getName())) {
						data = new JSONObject();
						jsonDados = new JSONObject();
						data.put("DADOS", jsonDados);
						xmlPullParser.next();
					}

					// LINKS goes into the object made at the last DADOS start tag.
					if ("LINKS".equals(xmlPullParser.getName())) {
						jsonLinks = new JSONObject();
						jsonDados.putOpt("LINKS", jsonLinks);
						xmlPullParser.next();
					}

					// A later LINK element replaces the earlier one under the same key.
					if ("LINK".equals(xmlPullParser.getName())) {
						adicionar = true;
						jsonLink = new JSONObject();
						jsonLinks.putOpt("LINK", jsonLink);
						xmlPullParser.next();
					}

					// Each LINK child is read as start tag, text, end tag; a child without text
					// gives an empty string.
					if (adicionar && xmlPullParser.getEventType() == XmlPullParser.START_TAG) {
						String name = xmlPullParser.getName();
						String text = xmlPullParser.nextText();
						jsonLink.put(name, text);
					}
				}

				// Leaving LINK stops capture, so elements after it are not added as link fields.
				if (xmlPullParser.getEventType() == XmlPullParser.END_TAG
						&& xmlPullParser.getName().equals("LINK")) {
					adicionar = false;
					xmlPullParser.next();
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			AppLogger.error(TAG, e.getMessage());
			data = null;
		} catch (IOException e) {
			e.printStackTrace();
			AppLogger.error(TAG, e.getMessage());
			data = null;
		} catch (JSONException e) {
			e.printStackTrace();
			AppLogger.error(TAG, e.getMessage());
			data = null;
		}
			
		return data;
	}

	/**
	 * Escapes through JSONObject.quote and strips the surrounding quotes; for example a\b becomes
	 * a\\b. A null value becomes the literal text null.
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
