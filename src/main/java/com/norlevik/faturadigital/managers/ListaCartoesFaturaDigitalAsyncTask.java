/*
 * Fetches the cards that can use electronic billing and turns the decrypted reply into a
 * DadosCartao. The constructor does all the setup: it reads the user agent, server URL and pSv
 * through reflection, sets the server on Configuration, and builds the JSON request from the
 * device ID, default user ID, op and vl. executeInBackground sends the request through
 * CryptoHandler and then reads DADOS. An ERRO entry becomes a failure message. Otherwise
 * CARTOES.CARTAO, which may be a single object or an array, is turned into card entries by
 * setJson, and parseLink adds the LINKS entries. Results and errors come back inside a
 * RetornoAsyncTask, not as exceptions.
 */
package com.norlevik.faturadigital.managers;

import android.content.Context;
import android.util.Log;

import com.daldadex.security.CryptoHandler;
import com.daldadex.security.Utilities;
import com.daldadex.securityi.Configuration;
import com.daldadex.securityi.RequestProperties;
import com.norlevik.activity.LoginActivity;
import com.norlevik.model.CartaoFaturaDigital;
import com.norlevik.model.DadosCartao;
import com.norlevik.model.Endereco;
import com.norlevik.model.Link;
import com.norlevik.utils.AjustaNome;
import com.norlevik.utils.RetornoAsyncTask;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import unnamed.BaseAsyncTask;
import unnamed.ErrorLogger;
import unnamed.ReflectionHelper;

public class ListaCartoesFaturaDigitalAsyncTask extends
		BaseAsyncTask<DadosCartao> {

	/**
	 * Both userID and json are set once in the constructor and read later in executeInBackground.
	 */
	private String userID;
	private String json;
	private static final String TAG = ListaCartoesFaturaDigitalAsyncTask.class.getSimpleName();
	private final String operacao;
	private final String userAgent;

	/**
	 * op and vl are sent as the OP and ID fields; a null for either is sent as the text "null".
	 */
	public ListaCartoesFaturaDigitalAsyncTask(Context context, String op, String vl) {
		super(context);
		try {
			operacao = "ListaCartoesFaturaDigital";
			// user agent, server and pSv are read through a reflectively resolved class
			String agent;
			try {
				agent = (String) ((Class) ReflectionHelper.resolveClass(1, new int[]{1624959555, 108436384}))
						.getMethod("\u02ca", null).invoke(null, null);
			} catch (Throwable e) {
				throw e.getCause() != null ? e.getCause() : e;
			}
			userAgent = agent;
			String urlServer;
			try {
				urlServer = (String) ((Class) ReflectionHelper.resolveClass(1, new int[]{1624959555, 108436384}))
						.getMethod("\u02bb", null).invoke(null, null);
			} catch (Throwable e) {
				throw e.getCause() != null ? e.getCause() : e;
			}
			// The server is set through a static call on Configuration rather than stored on this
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
			request.put("deviceId", String.valueOf(deviceID));
			request.put("userId", String.valueOf(userID));
			request.put("OP", String.valueOf(op));
			request.put("ID", String.valueOf(vl));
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
			// An empty reply is treated like a null one: no parsing is tried and retorno comes
			// back with nothing set.
			if (retornoCripto != null && !retornoCripto.equals("")) {
				JSONObject jsonObj = new JSONObject(retornoCripto);
				DadosCartao dadosCartao = null;
				JSONObject dadosLista = null;
				// A missing or null DADOS also returns retorno untouched.
				if (!jsonObj.isNull("DADOS")) {
										
					dadosLista = new JSONObject(jsonObj.getString("DADOS"));
						
					if (!dadosLista.isNull("ERRO")) {
						JSONObject erroLista = new JSONObject(dadosLista.getString("ERRO"));
						retorno.setMensagem(!erroLista.isNull("@DESCRICAO") ? erroLista.getString("@DESCRICAO") : "");
						// Failure is set explicitly here, alongside the server's description or an
						// empty message.
						retorno.setSucesso(false);
						
					} else if(!dadosLista.isNull("CARTOES")){
						
						JSONObject listaobj = new JSONObject(dadosLista.getString("CARTOES"));
						if (!listaobj.isNull("CARTAO")) {
							JSONTokener jsonTokener;
								// The CARTAO text is tokenized only to learn its type; it is then
								// parsed again as that type. A value that is neither an object nor
								// an array leaves retorno unset.
								jsonTokener = new JSONTokener(listaobj.getString("CARTAO"));
								Object obj = jsonTokener.nextValue();
	
								if (obj instanceof JSONObject) {
									
									dadosCartao = new DadosCartao();
									JSONObject cartao = new JSONObject(listaobj.getString("CARTAO"));
									setJson(cartao, dadosCartao);

									// parseLink reads LINKS from the DADOS object, not from
									// CARTOES, after the cards have been added.
									parseLink(dadosLista, dadosCartao);
									
									retorno.setRetorno(dadosCartao);
									retorno.setSucesso(true);

								} else if (obj instanceof JSONArray) {

									dadosCartao = new DadosCartao();
									JSONArray listaCartoes = new JSONArray(listaobj.getString("CARTAO"));
									parseDados(listaCartoes, dadosCartao);

									parseLink(dadosLista, dadosCartao);

									retorno.setRetorno(dadosCartao);
									retorno.setSucesso(true);
					
								}
						}
					}
				}
			}

		} catch (IOException e) {
			// An IOException is only logged, and the method still returns retorno.
			Log.e(TAG, e.getMessage(), e);
		}catch (Exception e) {
			ErrorLogger.logError("Erro ao requisitar servi\u00e7o de lista de cart\u00f5es da fatura", e);
		}

		return retorno;
	}

	/**
	 * getJSONObject throws when an element is not an object. That exception reaches
	 * executeInBackground's generic handler, so setRetorno is never called and any cards already
	 * added are not returned.
	 */
	private void parseDados(JSONArray listaCartoes, DadosCartao dadosCartao)
			throws JSONException {
		for (int i = 0; i < listaCartoes.length(); i++) {
			JSONObject cartao = listaCartoes.getJSONObject(i);
			setJson(cartao, dadosCartao);
		}
	}

	/**
	 * Adds one card to dadosCartao.getCartoes() and pairs that card with a separate DadosCartao
	 * holding its address and contact fields. A JSONException is logged and swallowed, so the
	 * caller keeps going and a card that fails after being added stays in the list without its
	 * properties entry.
	 */
	private void setJson(JSONObject cartao, DadosCartao dadosCartao) {
	
		try {
			
			DadosCartao dadosCartaoProp = new DadosCartao();
			String nomeCartao = "";
			String numeroCartao = "";
			String imagem = "";
			
			// When NOMECARTAO contains "final", the text before it becomes the name and the text
			// after it becomes the number, and FINALCARTAO is ignored. For example, "GOLD final
			// 1234" splits into "GOLD " and " 1234", and both parts then go through AjustaNome.
			if(!cartao.isNull("NOMECARTAO") && cartao.getString("NOMECARTAO").contains("final")){
			
				nomeCartao = cartao.getString("NOMECARTAO").split("final", -1)[0];
				numeroCartao = cartao.getString("NOMECARTAO").split("final", -1)[1]; 
			
			}else{
				
				nomeCartao = !cartao.isNull("NOMECARTAO") ? cartao.getString("NOMECARTAO") : "";
				numeroCartao = !cartao.isNull("FINALCARTAO") ? cartao.getString("FINALCARTAO") : "";
			}
			
			// Only IMAGEM is trimmed; the other fields keep their surrounding spaces.
			imagem = !cartao.isNull("IMAGEM") ? cartao.getString("IMAGEM").trim() : "";
			nomeCartao = AjustaNome.setAjustarNome(nomeCartao);
			numeroCartao = AjustaNome.setAjustarNome(numeroCartao);

			CartaoFaturaDigital cartaoFaturaDigital = new CartaoFaturaDigital(imagem, nomeCartao, numeroCartao);
			dadosCartao.getCartoes().add(cartaoFaturaDigital);
			
			// add em cartaoFaturaDigital as propriedades do cartão
			String endereco = (!cartao.isNull("LOGRADOURO") ? cartao.getString("LOGRADOURO"): "");
			String numero = (!cartao.isNull("NUMERO") ? cartao.getString("NUMERO") : "");
			String bairro = (!cartao.isNull("BAIRRO") ? cartao.getString("BAIRRO") : "");
			String cidade = (!cartao.isNull("CIDADE") ? cartao.getString("CIDADE") : "");
			String complemento = (!cartao.isNull("COMPLEMENTO") ? cartao.getString("COMPLEMENTO") : "");
			String cep = (!cartao.isNull("CEP") ? cartao.getString("CEP") : "");
			String estado = (!cartao.isNull("ESTADO") ? cartao.getString("ESTADO") : "");
			
			// Each of the seven address parts is an empty string when its key is missing or null.
			Endereco end = new Endereco(endereco, numero, bairro, cidade, complemento, cep, estado);
			
			dadosCartaoProp.getPropriedadesAdicionais().put(
					"Endereco", end);
			
			if (!cartao.isNull("ISEMAIL")) {
				cartao.getString("ISEMAIL");
			}
			dadosCartaoProp.getPropriedadesAdicionais().put(
					"RDI",
					!cartao.isNull("RDI") ? cartao.getString("RDI") : "");
			dadosCartaoProp.getPropriedadesAdicionais().put(
					"CHECKRDI",
					!cartao.isNull("CHECKRDI") ? cartao.getString("CHECKRDI") : "");
			dadosCartaoProp.getPropriedadesAdicionais().put(
					"CHECKRDI2",
					!cartao.isNull("CHECKRDI2") ? cartao.getString("CHECKRDI2") : "");
			dadosCartaoProp.getPropriedadesAdicionais().put(
					"EMAIL",
					!cartao.isNull("EMAIL") ? cartao.getString("EMAIL") : "");
			dadosCartaoProp.getPropriedadesAdicionais().put(
					"DDD",
					!cartao.isNull("DDD") ? cartao.getString("DDD") : "");
			dadosCartaoProp.getPropriedadesAdicionais().put(
					"TELCELULAR",
					!cartao.isNull("TELCELULAR") ? cartao.getString("TELCELULAR") : "");
			dadosCartaoProp.getPropriedadesAdicionais().put(
					"ISEMAIL",
					!cartao.isNull("ISEMAIL") ? cartao.getString("ISEMAIL") : "");
			
			// The card object itself is the key here, linking each entry in getCartoes() to its
			// own property holder.
			dadosCartao.getPropriedadesAdicionais().put(cartaoFaturaDigital, dadosCartaoProp);
			
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
		}
	}
	
		
	/**
	 * Does nothing when LINKS is missing or null. Otherwise LINK must be an array: a single object
	 * makes the JSONArray constructor throw, which propagates to executeInBackground and discards
	 * the whole result. Each of the five link fields defaults to an empty string.
	 */
	private void parseLink(JSONObject dados, DadosCartao dadosCartao) throws JSONException {

		if (!dados.isNull("LINKS")) {

			JSONObject links = null;
			links = new JSONObject(dados.getString("LINKS"));

				JSONArray listaLink = new JSONArray(links.getString("LINK"));

				for (int i = 0; i < listaLink.length(); i++) {
					JSONObject link = listaLink.getJSONObject(i);

					String action = !link.isNull("ACTION") ? link.getString("ACTION") : "";
					String id = !link.isNull("ID") ? link.getString("ID") : "";
					String op = !link.isNull("OP") ? link.getString("OP") : "";
					String idServ = !link.isNull("ID_SERV") ? link.getString("ID_SERV") : "";
					String visibilidade = !link.isNull("VISIBILIDADE") ? link
							.getString("VISIBILIDADE") : "";

					Link linkModel = new Link(action, id, op, idServ,
							visibilidade);

					dadosCartao.getLinks().add(linkModel);
					
				}
		}

	}

	/**
	 * Same unchecked-rethrow helper as in the constructor path: the cast lets any Throwable escape
	 * without a throws clause.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
}
