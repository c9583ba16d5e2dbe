/*
 * Posts a request to the AlteracaoCadastralFaturaDigital service through the FaturaDigitalActivity
 * that created the task, and turns the reply into a DadosCartao. buildRequestBody must run before
 * the task executes: it sets the shared server, reads the device and user ids, and stores the JSON
 * body that executeInBackground later posts. The reply is read as JSON, or as XML when it contains
 * "RESPOSTA"; parseXmlResponse rewrites the XML into the same DADOS/LINKS/LINK object tree. A
 * single LINK object is split by three helpers into one DadosCartao whose additional-properties
 * map holds a Link, an Endereco and four strings.
 */
package unnamed;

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

public class AlteracaoCadastralFaturaDigitalTask extends BaseAsyncTask<DadosCartao>
{
	private static final String LOG_TAG = AlteracaoCadastralFaturaDigitalTask.class.getSimpleName();

	private final String serviceName = "AlteracaoCadastralFaturaDigital";

	/**
	 * Set from the constructor's context; the network call in executeInBackground goes through its
	 * postJSONNoCache.
	 */
	private FaturaDigitalActivity activity;

	/**
	 * Built by buildRequestBody; executeInBackground posts whatever this holds, so that method has
	 * to run first.
	 */
	private String requestBody;
	private String deviceId;
	private String userId;

	/**
	 * Recebe o contexto sobre o qual o processamento da classe operará
	 */
	public AlteracaoCadastralFaturaDigitalTask(Context mContext) {
		super(mContext);
		// The cast throws ClassCastException when the task is created from any other kind of
		// context.
		activity = (FaturaDigitalActivity) mContext;
	}

	public void buildRequestBody(String ID, String OP) throws Throwable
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
			// Reflective invocation wraps an exception thrown by the target method in one whose
			// cause is that exception, so the cause is rethrown to let callers see the original
			// failure.
			throw e.getCause() != null ? e.getCause() : e;
		}
		// The server is stored in the shared Configuration rather than on this task.
		Configuration.setServer(server);
		deviceId = Utilities.getDeviceID(context.getApplicationContext());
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

		// The body is built by concatenation, with isteste fixed to false; with ID "123" and OP
		// "7" it reads
		// {"deviceId":"<device>","userId":"<user>","OP":"7","ID":"123","isteste":"false","pSv":"<pSv>"}.
		requestBody = "{\"deviceId\":\"" + deviceId + "\"" + ",\"userId\":\""
				+ userId + "\"" + ",\"OP\":\"" + OP + "\"" + ",\"ID\":\"" + ID + "\""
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

			// A null reply returns null rather than an empty retorno, so callers must handle both
			// outcomes.
			if (responseBody == null)
				return null;

			// These two fixed server messages are matched anywhere in the body and copied into the
			// message without marking success; if both appear, the first test wins.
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

			// A body containing RESPOSTA is treated as XML. Anything else, an empty string
			// included, goes to the JSONObject constructor, where an empty or malformed body
			// throws JSONException and lands in the generic catch.
			if (responseBody != null && !"".equals(responseBody)
					&& responseBody.contains("RESPOSTA"))
			{
				jsonObjectResposta = parseXmlResponse(responseBody);
			}
			else
				jsonObjectResposta = new JSONObject(responseBody);

			// jsonObjectResposta is null when the XML had no DADOS tag or failed to parse; retorno
			// then comes back with no message and no success.
			if (jsonObjectResposta != null && !jsonObjectResposta.isNull("DADOS"))
			{
				// Reading DADOS with getString and parsing it again accepts it whether it was
				// stored as a nested object or as a JSON string.
				JSONObject dados = new JSONObject(jsonObjectResposta.getString("DADOS"));
				// The ERRO description is recorded, but processing goes on. A reply with both ERRO
				// and a LINK therefore ends with the error message and a successful result.
				if (!dados.isNull("ERRO"))
				{
					JSONObject erro = new JSONObject(dados.getString("ERRO"));
					retorno.setMensagem((!erro.isNull("@DESCRICAO") ? erro
							.getString("@DESCRICAO") : ""));
				}
				if (!dados.isNull("LINKS"))
				{
					JSONObject links = new JSONObject(dados.getString("LINKS"));
					if (!links.isNull("LINK"))
					{
						// Only a single LINK object is parsed; when LINK is an array, nothing is
						// filled and success stays false.
						if (new JSONTokener(links.getString("LINK")).nextValue() instanceof JSONObject)
						{
							JSONObject link = new JSONObject(links.getString("LINK"));
							parseLinkResponse(link, retorno);
						}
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
			// Any other failure, JSON errors included, is logged, and retorno is returned in
			// whatever state it had reached, possibly already holding an ERRO message.
			ErrorLogger.logError("Erro em alteração cadastral da fatura digital", e);
			return retorno;
		}

		return retorno;
	}

	/**
	 * Fills a new DadosCartao from one LINK object. The result and success are set only after all
	 * three helpers finish, so a JSONException from any of them leaves retorno unchanged apart
	 * from the log.
	 */
	private void parseLinkResponse(JSONObject data, RetornoAsyncTask<DadosCartao> retorno)
	{
		try
		{
			DadosCartao dadosCartao = new DadosCartao();

			parseLinkInfo(data, dadosCartao);
			parseAddress(data, dadosCartao);
			parseExtraProperties(data, dadosCartao);

			retorno.setRetorno(dadosCartao);
			retorno.setSucesso(true);
		}
		catch (JSONException jsonEx)
		{
			jsonEx.printStackTrace();
			AppLogger.verbose(LOG_TAG, jsonEx.getMessage());
		}
	}

	private void parseExtraProperties(JSONObject data, DadosCartao dadosCartao)
			throws JSONException
	{
		// Each missing or JSON-null key becomes an empty string, so all four keys are always put
		// into the map.
		String mensagem = (!data.isNull("MENSAGEM") ? data.getString("MENSAGEM") : "");

		String rdi = (!data.isNull("RDI") ? data.getString("RDI") : "");

		String flagFatura = (!data.isNull("FLAGFATURAELETRONICA") ? data
				.getString("FLAGFATURAELETRONICA") : "");

		String senha = (!data.isNull("SENHA") ? data.getString("SENHA") : "");

		dadosCartao.getPropriedadesAdicionais().put("RDI", rdi);
		dadosCartao.getPropriedadesAdicionais().put("MENSAGEM", mensagem);
		dadosCartao.getPropriedadesAdicionais().put("FLAGFATURAELETRONICA",
				flagFatura);
		dadosCartao.getPropriedadesAdicionais().put("SENHA", senha);
	}

	private void parseAddress(JSONObject data, DadosCartao dadosCartao)
			throws JSONException
	{
		String endereco = (!data.isNull("ENDERECO") ? data.getString("ENDERECO") : "");
		String numero = (!data.isNull("NUMERO") ? data.getString("NUMERO") : "");
		String complemento = (!data.isNull("COMPLEMENTO") ? data
				.getString("COMPLEMENTO") : "");
		String bairro = (!data.isNull("BAIRRO") ? data.getString("BAIRRO") : "");
		String cep = (!data.isNull("CEP") ? data.getString("CEP") : "");
		String cidade = (!data.isNull("CIDADE") ? data.getString("CIDADE") : "");
		String uf = (!data.isNull("UF") ? data.getString("UF") : "");

		// The constructor takes endereco, numero, bairro, cidade, complemento, cep, uf in that
		// order, which differs from the order they are read above; keep the arguments aligned when
		// editing.
		Endereco end = new Endereco(endereco, numero, bairro, cidade, complemento, cep, uf);

		dadosCartao.getPropriedadesAdicionais().put("Endereco", end);
	}

	private void parseLinkInfo(JSONObject data, DadosCartao dadosCartao)
			throws JSONException
	{
		String action = (!data.isNull("ACTION") ? data.getString("ACTION") : "");
		String id = (!data.isNull("ID") ? data.getString("ID") : "");
		String op = (!data.isNull("OP") ? data.getString("OP") : "");
		String id_serv = (!data.isNull("ID_SERV") ? data.getString("ID_SERV") : "");
		String visibilidade = (!data.isNull("VISIBILIDADE") ? data
				.getString("VISIBILIDADE") : "");

		Link link = new Link(action, id, op, id_serv, visibilidade);

		// Stored under "LINK" next to "Endereco" and the four string keys, all in the same
		// additional-properties map.
		dadosCartao.getPropriedadesAdicionais().put("LINK", link);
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

		// json stays null unless a DADOS start tag is seen, and any parse or JSON error resets it
		// to null; executeInBackground treats null as no data.
		JSONObject json = null;
		JSONObject jsonDados = null;
		JSONObject jsonLinks = null;
		JSONObject jsonObject = null;
		// True between a LINK start tag and its end tag; while it is set, each child start tag
		// becomes one key of the current LINK object.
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
						// checks below look at the event that follows that tag within the same
						// pass of the loop.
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
						// putOpt replaces an existing key, so when several LINK elements appear,
						// only the last one is kept.
						jsonLinks.putOpt("LINK", jsonObject);

						// next tag
						parser.next();
					}

					if (isForInsideLink && parser.getEventType() == XmlPullParser.START_TAG)
					{
						final String atributo = parser.getName();
						parser.next();
						// For <RDI>12</RDI> this reads "12" and steps onto the end tag. For an
						// empty element the parser is already on the end tag, getText returns
						// null, and put with a null value stores no key; the readers above turn
						// that absence into an empty string.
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
					// Clearing the flag stops tags after the link from being added to it.
					isForInsideLink = false;
					parser.next();
				}
			}
		}
		catch (XmlPullParserException e)
		{
			// Any failure discards the partial tree so that the caller sees null instead of a
			// half-built object.
			json = null;
			e.printStackTrace();
		}
		catch (IOException e)
		{
			json = null;
			e.printStackTrace();
		}
		catch (JSONException jsonEx)
		{
			json = null;
			jsonEx.printStackTrace();
		}

		return json;
	}
}
