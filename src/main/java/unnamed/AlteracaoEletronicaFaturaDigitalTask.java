/*
 * Posts a request to the AlteracaoEletronicaFaturaDigital service through the
 * FaturaDigitalActivity that created the task, and turns the reply into a DadosCartao.
 * buildRequest must run before the task executes: it sets the shared server, reads the device and
 * user ids, and stores the JSON body that executeInBackground posts. The reply is read as JSON, or
 * as XML when it contains "RESPOSTA"; parseXmlResponse rewrites the XML into a DADOS/LINKS/LINK
 * object tree. The fields of the one LINK object are copied as strings into the
 * additional-properties map of a DadosCartao.
 */
package unnamed;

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

public class AlteracaoEletronicaFaturaDigitalTask extends BaseAsyncTask<DadosCartao>
{
	private static final String LOG_TAG = AlteracaoEletronicaFaturaDigitalTask.class
			.getSimpleName();

	private final String serviceName = "AlteracaoEletronicaFaturaDigital";

	private FaturaDigitalActivity activity;

	/**
	 * Built by buildRequest and posted unchanged by executeInBackground, so buildRequest has to
	 * run first.
	 */
	private String requestBody;
	private String userId;

	/**
	 * Construtor da classe
	 * 
	 * @param mCntext
	 *            - Contexto
	 */
	public AlteracaoEletronicaFaturaDigitalTask(Context mCntext) {
		super(mCntext);
		// The cast throws ClassCastException when the task is created from any other kind of
		// context.
		activity = (FaturaDigitalActivity) mCntext;
	}

	public void buildRequest(String id, String OP) throws Throwable
	{
		// The server address and the pSv value are read reflectively from a class resolved at runtime
		String server;
		try
		{
			server = (String) ((Class) ClassResolver.resolve(1, new int[] { 1624959555, 108436384 }))
					.getMethod("\u02bb", null).invoke(null, null);
		}
		catch (Throwable e)
		{
			// The cause of the reflective wrapper is rethrown so callers see the exception raised
			// by the target method itself.
			throw e.getCause() != null ? e.getCause() : e;
		}
		// The server goes into the shared Configuration, not onto this task.
		Configuration.setServer(server);

		String deviceId = Utilities.getDeviceID(context.getApplicationContext());
		userId = LoginActivity.getDefaultUserId();

		String pSv;
		try
		{
			pSv = (String) ((Class) ClassResolver.resolve(1, new int[] { 1624959555, 108436384 }))
					.getMethod("\u0971", null).invoke(null, null);
		}
		catch (Throwable e)
		{
			throw e.getCause() != null ? e.getCause() : e;
		}

		// With id "9" and OP "2" the body reads
		// {"deviceId":"<device>","userId":"<user>","OP":"2","ID":"9","isteste":"false","pSv":"<pSv>"}.
		requestBody = "{\"deviceId\":\"" + deviceId + "\"" + ",\"userId\":\""
				+ userId + "\"" + ",\"OP\":\"" + OP + "\"" + ",\"ID\":\"" + id + "\""
				+ ",\"isteste\":\"" + "false" + "\",\"pSv\":\"" + pSv
				+ "\"}";
	}

	@Override
	protected RetornoAsyncTask<DadosCartao> executeInBackground()
	{
		RetornoAsyncTask<DadosCartao> retorno = new RetornoAsyncTask<DadosCartao>();

		try
		{
			// mantém alcançável o tratamento de IOException
			if (false) {
				throw (IOException) null;
			}
			String responseBody = activity.postJSONNoCache(serviceName, requestBody);

			// A null reply returns null instead of retorno, so callers must handle both outcomes.
			if (responseBody == null)
				return null;

			// Either fixed server message, found anywhere in the body, becomes the message and
			// ends the task without success.
			if (responseBody != null
					&& !"".equals(responseBody)
					&& responseBody.contains("Código de acesso do iToken inválido."))
			{
				retorno.setMensagem("Código de acesso do iToken inválido.");
				return retorno;
			}
			else if (responseBody != null
					&& !"".equals(responseBody)
					&& responseBody
							.contains("Desbloqueie o seu iToken acessando sua conta pelo 30 horas Internet."))
			{
				retorno.setMensagem("Desbloqueie o seu iToken acessando sua conta pelo 30 horas Internet.");
				return retorno;
			}

			JSONObject jsonObjectResposta;

			// A body containing RESPOSTA goes through the XML converter. Anything else is parsed
			// as JSON, and an empty or malformed body throws JSONException into the generic catch.
			if (responseBody != null && !"".equals(responseBody)
					&& responseBody.contains("RESPOSTA"))
			{
				jsonObjectResposta = parseXmlResponse(responseBody);
			}
			else
				jsonObjectResposta = new JSONObject(responseBody);

			if (jsonObjectResposta != null && !jsonObjectResposta.isNull("DADOS"))
			{
				JSONObject dados = new JSONObject(jsonObjectResposta.getString("DADOS"));
				// ERRO is examined only when LINKS is present; a reply with ERRO but no LINKS
				// returns retorno with no message.
				if (!dados.isNull("LINKS"))
				{
					JSONObject links = new JSONObject(dados.getString("LINKS"));
					if (!dados.isNull("ERRO"))
					{
						JSONObject erro = new JSONObject(dados.getString("ERRO"));
						retorno.setMensagem((!erro.isNull("@DESCRICAO") ? erro
								.getString("@DESCRICAO") : ""));
						// An error returns at once, so the LINK is never read and success stays
						// false.
						return retorno;
					}
					else if (!links.isNull("LINK"))
					{
						// If LINK holds an array, this constructor throws JSONException; the
						// generic catch logs it and retorno returns without success.
						JSONObject link = new JSONObject(links.getString("LINK"));

						DadosCartao dadosCartao = new DadosCartao();
						// Thirteen keys are copied as strings, each missing or JSON-null one as an
						// empty string, so the map always holds all thirteen.
						dadosCartao.getPropriedadesAdicionais().put("ACTION",
								(!link.isNull("ACTION") ? link.getString("ACTION") : ""));
						dadosCartao.getPropriedadesAdicionais().put("ID",
								(!link.isNull("ID") ? link.getString("ID") : ""));
						dadosCartao.getPropriedadesAdicionais().put("OP",
								(!link.isNull("OP") ? link.getString("OP") : ""));
						dadosCartao.getPropriedadesAdicionais().put("RDI",
								(!link.isNull("RDI") ? link.getString("RDI") : ""));
						dadosCartao.getPropriedadesAdicionais().put("FLAGTIPOFATURA",
								(!link.isNull("FLAGTIPOFATURA") ? link
										.getString("FLAGTIPOFATURA") : ""));
						dadosCartao.getPropriedadesAdicionais().put("FLAGUTILIZASMS",
								(!link.isNull("FLAGUTILIZASMS") ? link
										.getString("FLAGUTILIZASMS") : ""));
						dadosCartao.getPropriedadesAdicionais().put("DDDCELULAR",
								(!link.isNull("DDDCELULAR") ? link.getString("DDDCELULAR")
										: ""));
						dadosCartao.getPropriedadesAdicionais().put("TELCELULAR",
								(!link.isNull("TELCELULAR") ? link.getString("TELCELULAR")
										: ""));
						dadosCartao.getPropriedadesAdicionais().put("FLAGUTILIZAEMAIL",
								(!link.isNull("FLAGUTILIZAEMAIL") ? link
										.getString("FLAGUTILIZAEMAIL") : ""));
						dadosCartao.getPropriedadesAdicionais().put("EMAIL",
								(!link.isNull("EMAIL") ? link.getString("EMAIL") : ""));
						dadosCartao.getPropriedadesAdicionais().put("ID_SERV",
								(!link.isNull("ID_SERV") ? link.getString("ID_SERV") : ""));
						dadosCartao.getPropriedadesAdicionais().put("VISIBILIDADE",
								(!link.isNull("VISIBILIDADE") ? link.getString("VISIBILIDADE")
										: ""));
						dadosCartao.getPropriedadesAdicionais().put("SENHA",
								(!link.isNull("SENHA") ? link.getString("SENHA") : ""));

						// Success is set only after every key has been copied.
						retorno.setRetorno(dadosCartao);
						retorno.setSucesso(true);
					}
				}
			}
		}
		catch (IOException e)
		{
			AppLogger.error(LOG_TAG, e.getMessage(), e);
			return retorno;
		}
		catch (Exception e)
		{
			// JSON errors and other failures are logged, and retorno returns as it stands, without
			// success.
			ErrorLogger.logError("Erro em alteração eletrônica da fatura digital", e);
			return retorno;
		}

		return retorno;
	}

	/**
	 * Parse a XML response, to a JSON
	 * 
	 * @param response
	 *            - XML response
	 * @return JSONObject with parsed data
	 */
	private JSONObject parseXmlResponse(String response)
	{
		XmlPullParserFactory factory;

		// Stays null unless a DADOS start tag appears; each catch below resets it to null.
		JSONObject json = null;
		JSONObject jsonDados = null;
		JSONObject jsonLinks = null;
		JSONObject jsonObject = null;
		// True between a LINK start tag and its end tag; while it is set, each child start tag is
		// stored as one key of the current LINK object.
		boolean isForInsideLink = false;

		try
		{
			factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();

			parser.setInput(new StringReader(response.trim()));

			// Loop until is the end of the document
			while (parser.next() != XmlPullParser.END_DOCUMENT)
			{
				// STEP 1
				if (parser.getEventType() == XmlPullParser.START_TAG)
				{
					// Verify the start tag
					if ("DADOS".equals(parser.getName()))
					{
						// Initialize the JSON object
						json = new JSONObject();
						// Each of the DADOS, LINKS and LINK branches advances one event, so the
						// later checks in the same pass see the event that follows that tag.
						jsonDados = new JSONObject();
						json.put("DADOS", jsonDados);

						// next tag
						parser.next();
					}

					if ("LINKS".equals(parser.getName()))
					{
						jsonLinks = new JSONObject();
						jsonDados.putOpt("LINKS", jsonLinks);
						parser.next();
					}

					if ("LINK".equals(parser.getName()))
					{
						isForInsideLink = true;

						jsonObject = new JSONObject();
						// putOpt replaces the previous LINK, so only the last of several LINK
						// elements is kept.
						jsonLinks.putOpt("LINK", jsonObject);

						// next tag
						parser.next();
					}

					if (isForInsideLink && parser.getEventType() == XmlPullParser.START_TAG)
					{
						final String atributo = parser.getName();
						parser.next();
						// For <EMAIL>x</EMAIL> this reads "x" and steps onto the end tag. An empty
						// element yields null, and put with null stores no key, which the reader
						// above turns into an empty string.
						final String valorAtributo = parser.getText();
						if (parser.getEventType() == XmlPullParser.TEXT)
							parser.next();
						jsonObject.put(atributo, valorAtributo);
					}

				}

				// STEP 2
				if (parser.getEventType() == XmlPullParser.END_TAG
						&& parser.getName().equals("LINK"))
				{
					// Clearing the flag keeps tags after the link out of it.
					isForInsideLink = false;
					parser.next();
				}
			}
		}
		catch (XmlPullParserException e)
		{
			json = null;
			e.printStackTrace();
			AppLogger.error(LOG_TAG, e.getMessage());
		}
		catch (IOException e)
		{
			json = null;
			e.printStackTrace();
			AppLogger.error(LOG_TAG, e.getMessage());
		}
		catch (JSONException jsonEx)
		{
			json = null;
			jsonEx.printStackTrace();
			AppLogger.error(LOG_TAG, jsonEx.getMessage());
		}

		return json;
	}
}
