/*
 * Requests a client document number from the UniversalDirect service through CryptoHandler and
 * returns the text of the first NUM-CPF-CNPJ-CLIE element. The constructor fixes the service id,
 * the operation, the device id and an application key that is read reflectively.
 * executeInBackground then builds the pStr query, wraps it with pSv and infoAplicativo into a JSON
 * request, and streams the XML reply to pick out the value. sneakyThrow lets reflective failures
 * escape from the constructor and buildRequestJson without a throws clause.
 */
package unnamed;

import android.content.Context;

import com.daldadex.security.CryptoHandler;
import com.daldadex.security.Utilities;
import com.daldadex.securityi.RequestProperties;
import com.norlevik.activity.LoginActivity;
import com.norlevik.utils.RetornoAsyncTask;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CpfRequestTask extends BaseAsyncTask<String>
{

	private final String LOG_TAG = CpfRequestTask.class.getSimpleName();

	/**
	 * Final, so it must be assigned in the constructor; that is why the reflective read happens
	 * there.
	 */
	private final String appKey;
	private String serviceId;
	private String operation;
	private String deviceId;

	/**
	 * Recebe o contexto sobre o qual o processamento da classe operará
	 */
	public CpfRequestTask(Context mContext, String serviceId, String operation) {
		super(mContext);
		try
		{
			// The application key is read reflectively from a class resolved at runtime
			String key;
			try
			{
				key = (String) ((Class) ClassResolver.resolve(1, new int[] { 1624959555, 108436384 }))
						.getMethod("\u02ca", null).invoke(null, null);
			}
			catch (Throwable e)
			{
				// The cause of the reflective wrapper is rethrown so that the target method's own
				// exception surfaces.
				throw e.getCause() != null ? e.getCause() : e;
			}
			appKey = key;
			this.serviceId = serviceId;
			this.operation = operation;
			deviceId = Utilities.getDeviceID(context.getApplicationContext());
		}
		catch (Throwable thrown)
		{
			// Rethrows the failure unchanged, checked exceptions included, so a failed key lookup
			// makes construction fail.
			throw sneakyThrow(thrown);
		}
	}

	@Override
	protected RetornoAsyncTask<String> executeInBackground()
	{
		RetornoAsyncTask<String> retorno = new RetornoAsyncTask<String>();
		AppLogger.info(LOG_TAG, "RetornoAsyncTask<String> executeInBackground()");

		try
		{
			String userId = LoginActivity.getDefaultUserId();
			String pStr = buildQueryString();
			String requestJson = buildRequestJson(userId, pStr);

			// UniversalDirect is passed both to the request properties and to the handler.
			RequestProperties properties = new RequestProperties(requestJson,
					"UniversalDirect", appKey);

			CryptoHandler crypto = new CryptoHandler(properties, userId,
					"UniversalDirect");

			String responseBody = crypto.getData();

			// A null or empty reply skips parsing, and retorno returns with no value and no
			// success.
			if (responseBody != null && !"".equals(responseBody))
			{
				parseCpfResponse(retorno, responseBody);
			}
		}
		catch (IOException e)
		{
			// An IOException is logged here; XmlPullParserException and other exceptions reach the
			// generic catch.
			AppLogger.error(LOG_TAG, e.getMessage(), e);
			return retorno;
		}
		catch (Exception e)
		{
			ErrorLogger.logError("Erro ao requisitar serviço que busca CPF", e);
			return retorno;
		}

		return retorno;
	}

	private void parseCpfResponse(RetornoAsyncTask<String> retorno, String responseBody)
			throws IOException, XmlPullParserException
	{
		String cpf = "";

		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser pullParser = factory.newPullParser();
		pullParser.setInput(new StringReader(responseBody));

		// Starts from the current event, START_DOCUMENT, so the first tag is seen on the loop's
		// first pass.
		int event = pullParser.getEventType();

		String text = null;
		String atributo = null;

		while (event != XmlPullParser.END_DOCUMENT)
		{
			if (event == XmlPullParser.START_TAG)
			{
				// Remembers the latest start tag. It is not cleared at end tags, so a TEXT event
				// is matched against the most recently opened element.
				atributo = pullParser.getName();
			}
			else if (event == XmlPullParser.TEXT
					&& atributo != null
					&& "NUM-CPF-CNPJ-CLIE".equals(atributo))
			{
				// For <NUM-CPF-CNPJ-CLIE>12345678900</NUM-CPF-CNPJ-CLIE>, the first TEXT event
				// gives 12345678900, which becomes the result with success; only the first such
				// element is read.
				text = pullParser.getText();
				cpf = text;
				retorno.setRetorno(cpf);
				retorno.setSucesso(true);
				return; // apto para finalizar a leitura
			}
			else if (event == XmlPullParser.END_TAG
					&& "NUM-CPF-CNPJ-CLIE".equals(pullParser.getName()))
			{
				// An empty element reaches its end tag first, so the scan ends with no value and
				// no success.
				return;
			}

			event = pullParser.next();
		}
	}

	private String buildRequestJson(String userId, String pStr)
	{
		try
		{
			StringBuilder requestJSON = new StringBuilder();
			requestJSON.append("{ \"deviceId\":\"%s\", ");
			requestJSON.append("\"userId\":\"%s\", ");
			requestJSON.append("\"pStr\":\"%s\", ");
			requestJSON.append("\"pSv\":\"%s\", ");
			requestJSON.append("\"infoAplicativo\":\"%s\" }");

			// pSv and infoAplicativo are read reflectively from a class resolved at runtime
			Object pSv;
			try
			{
				pSv = ((Class) ClassResolver.resolve(1, new int[] { 1624959555, 108436384 }))
						.getMethod("\u0971", null).invoke(null, null);
			}
			catch (Throwable e)
			{
				throw e.getCause() != null ? e.getCause() : e;
			}

			Object infoAplicativo;
			try
			{
				infoAplicativo = ((Class) ClassResolver.resolve(1, new int[] { 1624959555, 108436384 }))
						.getMethod("\u02bd", null).invoke(null, null);
			}
			catch (Throwable e)
			{
				throw e.getCause() != null ? e.getCause() : e;
			}

			// The placeholders are filled in the order deviceId, userId, pStr, pSv,
			// infoAplicativo; each argument is rendered with %s, so a null value appears as the
			// text null.
			String json = String.format(requestJSON.toString(), deviceId, userId, pStr,
					pSv, infoAplicativo);

			return json;
		}
		catch (Throwable thrown)
		{
			// Throwable is caught, so Errors also pass through sneakyThrow unchanged.
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Builds the pStr query string with the service id and operation.
	 * 
	 * @return A string with a query information
	 */
	private String buildQueryString()
	{
		// With serviceId "42" and operation "7" this gives ID=42&OP=7.
		String pStr = "ID=" + serviceId + "&OP=" + operation;
		return pStr;
	}

	/**
	 * Rethrows any throwable without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The cast to T is erased at runtime, so the original throwable is thrown as it is. The
		// RuntimeException return type only lets callers write throw sneakyThrow(...).
		throw (T) thrown;
	}

}
