package unnamed;

/**
 * Registro de erros tratados; entrega ao log do app (AppLogger).
 */
public class ErrorReporter {

	public static void error(String tag, String msg) {
		AppLogger.error(tag, msg);
	}

	public static void logError(String tag, String msg, Exception e) {
		AppLogger.error(tag, msg, e);
	}

	public static void report(Exception e) {
		AppLogger.logStackTrace(e);
	}
}
