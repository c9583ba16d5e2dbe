/*
 * Central factory for the networking objects and timing values that the request code uses. Each
 * create method builds a fresh object while its override field is null. Once a setter installs an
 * override, that same shared instance is reconfigured with the new arguments and returned on every
 * call. The numeric getters treat -1 as unset and fall back to fixed defaults, and the wait
 * getters fall back to WaitTime constants. All state is static, so an override lasts for the whole
 * process until it is reset to null or -1.
 */
package unnamed;

import android.content.Context;

import com.adjust.sdk.AdjustConfig;

import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class ConnectionFactory {
	/**
	 * Override fields: null means a new object is built on each call; they are set only through
	 * the setters below.
	 */
	private static RequestSender requestSender = null;

	private static ResponseHandler responseHandler = null;

	private static SessionListener requestTask = null;

	private static Request request = null;

	private static TimeoutPolicy timeoutPolicy = null;

	private static HttpsURLConnection connection = null;

	private static StatusView transport = null;

	/**
	 * -1 marks the value as unset; any other value, including 0 or other negatives, is returned as
	 * is.
	 */
	private static long connectTimeout = -1;

	private static long readTimeout = -1;

	private static long cacheMaxAge = -1;

	private static long retryDelay = -1;

	private static WaitTime shortWait = null;

	private static WaitTime longWait = null;

	private static long socketTimeout = -1;

	public static RequestSender createRequestSender(
			DescadastramentoTask descadastramentoTask,
			Context applicationContext, boolean encryptData) {
		// With no override, a new AsyncSender is built on every call. With one, the shared sender
		// is updated in place, so earlier holders of it also see the new task and context.
		if (null == requestSender) {
			return new AsyncSender(descadastramentoTask, applicationContext,
					encryptData);
		} else {
			requestSender.update(descadastramentoTask, applicationContext,
					encryptData);

			return requestSender;
		}
	}

	public static ResponseHandler createResponseHandler(
			RequestSender requestSender) {
		if (null == responseHandler) {
			return new SyncResponseHandler(requestSender);
		} else {
			// The shared handler is rebound to the given sender rather than copied.
			responseHandler.setSender(requestSender);

			return responseHandler;
		}
	}

	/**
	 * Unlike the other getters, this one keeps the default it creates, so later calls return the
	 * same DefaultTimeoutPolicy until setTimeoutPolicy replaces it.
	 */
	public static TimeoutPolicy getTimeoutPolicy() {
		if (null == timeoutPolicy) {
			timeoutPolicy = new DefaultTimeoutPolicy();
		}

		return timeoutPolicy;
	}

	public static long getConnectTimeout() {
		if (connectTimeout == -1) {
			// The default is 60 * 1000 = 60000, computed as a long.
			return 60 * 1000l;
		} else {
			return connectTimeout;
		}
	}

	public static long getReadTimeout() {
		if (readTimeout == -1) {
			return 60 * 1000l;
		} else {
			return readTimeout;
		}
	}

	public static long getCacheMaxAge() {
		if (cacheMaxAge == -1) {
			// The default is 30 * 60 * 1000 = 1800000.
			return 30 * 60 * 1000l;
		} else {
			return cacheMaxAge;
		}
	}

	public static long getRetryDelay() {
		if (retryDelay == -1) {
			return 1000l;
		} else {
			return retryDelay;
		}
	}

	public static WaitTime getShortWait() {
		if (shortWait == null) {
			return WaitTime.SHORT_WAIT;
		} else {
			return shortWait;
		}
	}

	public static WaitTime getLongWait() {
		if (longWait == null) {
			return WaitTime.LONG_WAIT;
		} else {
			return longWait;
		}
	}

	public static Request createRequest(AdjustConfig adjustConfig) {
		if (null == request) {
			// With no override, the request comes from DescadastramentoTask.buildRequest; with
			// one, the shared request is reconfigured from adjustConfig.
			return DescadastramentoTask.buildRequest(adjustConfig);
		} else {
			request.configure(adjustConfig);

			return request;
		}
	}

	public static SessionListener createRequestTask(Request request,
			ConnectionData connData, boolean quiet) {
		if (null == requestTask) {
			return new AsyncRequestTask(request, connData, quiet);
		} else {
			// The shared task receives the arguments through onResult instead of a constructor.
			requestTask.onResult(request, connData, quiet);

			return requestTask;
		}
	}

	public static HttpsURLConnection openConnection(URL url) {
		try {
			if (connection == null) {
				// The cast means a non-https URL fails with ClassCastException, which the catch
				// rethrows unchanged.
				return ((HttpsURLConnection) url.openConnection());
			} else {
				// The override connection is returned whatever url is passed.
				return connection;
			}
		} catch (Throwable thrown) {
			// An IOException from openConnection passes through sneakyThrow unwrapped, so callers
			// can get a checked exception that is not declared.
			throw sneakyThrow(thrown);
		}
	}

	public static ConnectionWrapper wrapConnection(URL url) {
		try {
			if (connection == null) {
				// Same choice as openConnection. With an override, the wrapper pairs the shared
				// connection with whatever url is passed.
				return new ConnectionWrapper(
						((HttpsURLConnection) url.openConnection()), url);
			} else {
				return new ConnectionWrapper(connection, url);
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	public static StatusView createTransport(boolean secure) {
		if (null == transport) {
			return new SecureTransport(secure);
		} else {
			// The shared transport is reused, with its enabled flag set from secure.
			transport.setEnabled(secure);

			return transport;
		}
	}

	public static long getSocketTimeout() {
		if (socketTimeout == -1) {
			// The default is 10 * 1000 = 10000.
			return 10 * 1000l;
		} else {
			return socketTimeout;
		}
	}

	/**
	 * Passing null to an object setter restores the create-or-default behaviour of the matching
	 * method.
	 */
	public static void setRequestSender(RequestSender requestSender) {
		ConnectionFactory.requestSender = requestSender;
	}

	public static void setResponseHandler(ResponseHandler responseHandler) {
		ConnectionFactory.responseHandler = responseHandler;
	}

	public static void setTimeoutPolicy(TimeoutPolicy timeoutPolicy) {
		ConnectionFactory.timeoutPolicy = timeoutPolicy;
	}

	/**
	 * Passing -1 to a numeric setter restores its default.
	 */
	public static void setConnectTimeout(long connectTimeout) {
		ConnectionFactory.connectTimeout = connectTimeout;
	}

	public static void setReadTimeout(long readTimeout) {
		ConnectionFactory.readTimeout = readTimeout;
	}

	public static void setCacheMaxAge(long cacheMaxAge) {
		ConnectionFactory.cacheMaxAge = cacheMaxAge;
	}

	public static void setRetryDelay(long retryDelay) {
		ConnectionFactory.retryDelay = retryDelay;
	}

	public static void setShortWait(WaitTime shortWait) {
		ConnectionFactory.shortWait = shortWait;
	}

	public static void setLongWait(WaitTime longWait) {
		ConnectionFactory.longWait = longWait;
	}

	public static void setRequest(Request request) {
		ConnectionFactory.request = request;
	}

	public static void setRequestTask(SessionListener requestTask) {
		ConnectionFactory.requestTask = requestTask;
	}

	public static void setConnection(HttpsURLConnection connection) {
		ConnectionFactory.connection = connection;
	}

	public static void setTransport(StatusView transport) {
		ConnectionFactory.transport = transport;
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable thrown) throws T {
		// The cast to T is erased, so the original throwable propagates. The RuntimeException
		// return type only lets callers write throw sneakyThrow(...), which ends the branch for
		// the compiler.
		throw (T) thrown;
	}

	/**
	 * Pairs a connection with the URL it was requested for.
	 */
	public static class ConnectionWrapper {

		HttpsURLConnection connection;

		URL url;

		ConnectionWrapper(HttpsURLConnection connection, URL url) {
			this.connection = connection;
			this.url = url;
		}
	}
}
