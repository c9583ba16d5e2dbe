/*
 * Sends a digital-invoice registration change for the current device and user and turns the
 * service reply into a DadosCartao. setParams must run first: it sets the server on Configuration,
 * reads the device and user ids, and stores the escaped request JSON in the json field, which
 * executeInBackground posts through the owning FaturaDigitalActivity. A reply containing
 * "RESPOSTA" is treated as XML and rewritten by tranformaXmlEmJSON into the same DADOS/LINKS/LINK
 * shape as a JSON reply. setJson then splits the LINK object into a Link, an Endereco and plain
 * strings, all stored in the card's additional-properties map.
 */
package com.norlevik.faturadigital.managers;

import android.content.Context;

import com.daldadex.security.Utilities;
import com.daldadex.securityi.Configuration;
import com.norlevik.activity.LoginActivity;
import com.norlevik.faturadigital.FaturaDigitalActivity;
import com.norlevik.model.DadosCartao;
import com.norlevik.model.Endereco;
import com.norlevik.model.Link;
import com.norlevik.utils.RetornoAsyncTask;

import java.io.IOException;
import java.io.StringReader;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import unnamed.BaseAsyncTask;
import unnamed.ErrorLogger;
import unnamed.AppLogger;
import unnamed.ReflectionHelper;

public class AlteracaoCadastralFaturaDigitalAsyncTask extends BaseAsyncTask<DadosCartao> {

	private static final String TAG = AlteracaoCadastralFaturaDigitalAsyncTask.class.getSimpleName(); 
	
	private final String operacao = "AlteracaoCadastralFaturaDigital";
	private FaturaDigitalActivity activity;
	private String  json;
	private String  userID;
	private String deviceID;
	
	public AlteracaoCadastralFaturaDigitalAsyncTask(Context context) {
		super(context);
		// The cast throws ClassCastException unless the context is a FaturaDigitalActivity, which
		// the task needs for posting and for the application context.
		activity = (FaturaDigitalActivity) context;
	}

	/**
	 * The parameters map crosswise: ID is sent as "OP" and senha as "ID". Each caller value passes
	 * through escapeJson, so quotes and backslashes stay inside their string values, and any
	 * failure, checked or not, leaves through rethrow unchanged.
	 */
	public void setParams(String senha, String ID) {
		try {
			String servidor;
			try {
				servidor = (String) ((Class) ReflectionHelper.resolveClass(1, new int[] { 1624959555, 108436384 }))
						.getMethod("\u02bb", new Class[0]).invoke(null, new Object[0]);
			} catch (Throwable e) {
				// A failure inside the reflectively invoked method arrives wrapped in
				// InvocationTargetException; getCause() rethrows the exception the method itself
				// raised. A failure before the invocation has no cause and is rethrown as itself.
				throw e.getCause() != null ? e.getCause() : e;
			}
			// Configuration.setServer is a static call, so this server setting is shared beyond
			// this task instance.
			Configuration.setServer(servidor);
			deviceID = Utilities.getDeviceID(activity.getApplicationContext());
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

			// pSv is the last field, so once it is appended the object reads
			// {"deviceId":"…","userId":"…","OP":"…","ID":"…","isteste":"false","pSv":"…"}.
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
			
			// A null reply returns null rather than a RetornoAsyncTask, so callers must handle a
			// missing result.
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
			
			// The format is chosen by content: a reply such as "<RESPOSTA><DADOS>…" goes to the
			// XML converter, and anything else must be valid JSON or the constructor throws and
			// the generic handler logs it.
			if (jsonResult != null && !"".equals(jsonResult) && jsonResult.contains("RESPOSTA")) {
				jsonRootObject = tranformaXmlEmJSON(jsonResult);
			}
			else {
				jsonRootObject = new JSONObject(jsonResult);
			}
			
			// jsonRootObject is null when the XML had no DADOS element or failed to parse, and
			// then nothing else is read.
			if (jsonRootObject != null && !jsonRootObject.isNull("DADOS")) {
				// Reading DADOS with getString and parsing it again accepts both a nested object
				// and a string holding JSON.
				JSONObject jsonObjectDados = new JSONObject(jsonRootObject.getString("DADOS"));

				// Processing does not stop here, so a reply with both ERRO and a usable LINK
				// returns the error message and also success with data.
				if (!jsonObjectDados.isNull("ERRO")) { // ERRO
					JSONObject jsonObjectErro = new JSONObject(jsonObjectDados.getString("ERRO"));

					String mensage = "";
					if (!jsonObjectErro.isNull("@DESCRICAO")) 
					    mensage = jsonObjectErro.getString("@DESCRICAO");
					
					retornoAsyncTask.setMensagem(mensage);
				}

				if (!jsonObjectDados.isNull("LINKS")) { // LINKS
					JSONObject jsonObjectLinks = new JSONObject(jsonObjectDados.getString("LINKS"));
					if (!jsonObjectLinks.isNull("LINK")) { // LINK
						// Only a single LINK object is used; when LINK is a JSON array, the
						// tokenizer yields a JSONArray, the branch is skipped, and success stays
						// unset.
						Object json = new JSONTokener(jsonObjectLinks.getString("LINK")).nextValue();
						if (json instanceof JSONObject) {
							final JSONObject jsonObjectLink = new JSONObject(jsonObjectLinks.getString("LINK"));
							setJson(jsonObjectLink,retornoAsyncTask);
						}
					}
				}
			}
		} catch (IOException e){
			AppLogger.error(TAG, e.getMessage(), e);
		} catch (Exception e) {
			ErrorLogger.logError("Erro em alteração cadastral da fatura digital", e);
		}
		
		return retornoAsyncTask;
	}
	
	/**
	 * The three parsers fill one DadosCartao in order; a JSONException in any of them leaves both
	 * the result and the success flag unset.
	 */
	private void setJson(JSONObject item, RetornoAsyncTask<DadosCartao> retorno) {
		try {
			DadosCartao dadosCartao = new DadosCartao();
			
			parseLink(item, dadosCartao);
			parseEndereco(item, dadosCartao);
			parseOutrasPropriedades(item, dadosCartao);
			
			retorno.setRetorno(dadosCartao);
			retorno.setSucesso(true);
		}
		catch(JSONException jsonexception)
		{
			jsonexception.printStackTrace();
			AppLogger.verbose(TAG, jsonexception.getMessage());
		}
	}

	private void parseOutrasPropriedades(JSONObject item,
			DadosCartao dadosCartao) throws JSONException {
		// A missing key or a JSON null becomes an empty string, so the map always holds all four
		// keys.
		final String MENSAGEM = (!item.isNull("MENSAGEM")) ? item.getString("MENSAGEM") : ""; 
		final String RDI = (!item.isNull("RDI")) ?  item.getString("RDI") : ""; 
		final String FLAGFATURAELETRONICA = (!item.isNull("FLAGFATURAELETRONICA")) ?  item.getString("FLAGFATURAELETRONICA") :"";
		final String SENHA =  (! item.isNull("SENHA")) ? item.getString("SENHA") : ""; 
		
		dadosCartao.getPropriedadesAdicionais().put("RDI", RDI);
		dadosCartao.getPropriedadesAdicionais().put("MENSAGEM", MENSAGEM);
		dadosCartao.getPropriedadesAdicionais().put("FLAGFATURAELETRONICA", FLAGFATURAELETRONICA);
		dadosCartao.getPropriedadesAdicionais().put("SENHA", SENHA);
	}

	private void parseEndereco(JSONObject item, DadosCartao dadosCartao) throws JSONException {
		String endereco     = ( !item.isNull("ENDERECO") )    ? item.getString("ENDERECO")    : "";
		String numero       = ( !item.isNull("NUMERO") )      ? item.getString("NUMERO")      : "";
		String complemento  = ( !item.isNull("COMPLEMENTO") ) ? item.getString("COMPLEMENTO") : "";
		String bairro       = ( !item.isNull("BAIRRO") )      ? item.getString("BAIRRO")      : "";
		String cep          = ( !item.isNull("CEP") )         ? item.getString("CEP")         : "";
		String cidade       = ( !item.isNull("CIDADE") )      ? item.getString("CIDADE")      : "";
		String uf           = ( !item.isNull("UF") )          ? item.getString("UF")          : "";
		
		// The constructor order differs from the read order: bairro and cidade come before
		// complemento and cep.
		Endereco enderecoEnt = new Endereco(endereco, numero, bairro, cidade, complemento, cep, uf);
		dadosCartao.getPropriedadesAdicionais().put("Endereco", enderecoEnt);
	}

	private void parseLink(JSONObject item, DadosCartao dadosCartao)
			throws JSONException {
		final String ACTION = (!item.isNull("ACTION")) ? item.getString("ACTION") :""; 
		final String ID_LINK = (!item.isNull("ID"))?  item.getString("ID") : ""; 
		final String OP_LINK = (!item.isNull("OP"))?  item.getString("OP") : "";
		final String ID_SERV =  (!item.isNull("ID_SERV")) ? item.getString("ID_SERV")  : ""; 
		final String VISIBILIDADE =  (!item.isNull("VISIBILIDADE")) ? item.getString("VISIBILIDADE") :"";
		
		Link link = new Link(ACTION, ID_LINK, OP_LINK,ID_SERV,VISIBILIDADE);
		dadosCartao.getPropriedadesAdicionais().put("LINK", link);
	}

	/**
	 * Example:
	 * "<RESPOSTA><DADOS><LINKS><LINK><ACTION>x</ACTION></LINK></LINKS></DADOS></RESPOSTA>" becomes
	 * {"DADOS":{"LINKS":{"LINK":{"ACTION":"x"}}}}. Only DADOS, LINKS, LINK and the children of
	 * LINK are copied; any other element, including ERRO, is skipped.
	 */
	private JSONObject tranformaXmlEmJSON(String xml) {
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

					// LINKS is attached to the object made at the last DADOS start tag.
					if ("LINKS".equals(xmlPullParser.getName())) {
						jsonLinks = new JSONObject();
						jsonDados.putOpt("LINKS", jsonLinks);
						xmlPullParser.next();
					}

					// putOpt replaces any earlier value, so with several LINK elements only the
					// last one survives.
					if ("LINK".equals(xmlPullParser.getName())) {
						adicionar = true;
						jsonLink = new JSONObject();
						jsonLinks.putOpt("LINK", jsonLink);
						xmlPullParser.next();
					}

					// Each LINK child is read as start tag, text, end tag. A child with no text
					// yields an empty string.
					if (adicionar && xmlPullParser.getEventType() == XmlPullParser.START_TAG) {
						String name = xmlPullParser.getName();
						String text = xmlPullParser.nextText();
						jsonLink.put(name, text);
					}
				}

				// After the LINK end tag, later elements are no longer captured as link fields.
				if (xmlPullParser.getEventType() == XmlPullParser.END_TAG
						&& xmlPullParser.getName().equals("LINK")) {
					adicionar = false;
					xmlPullParser.next();
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			data = null;
		} catch (IOException e) {
			e.printStackTrace();
			data = null;
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * JSONObject.quote wraps the escaped text in quotes and the substring removes them; for
	 * example a"b becomes a\"b. A null value becomes the four letters null.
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
