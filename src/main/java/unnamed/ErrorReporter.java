package unnamed;

/**
 * Registro de erros tratados; entrega ao log do app (Logger2).
 */
public class ErrorReporter {

	public static void error(String tag, String msg) {
		Logger2.error(tag, msg);
	}

	public static void logError(String tag, String msg, Exception e) {
		Logger2.error(tag, msg, e);
	}

	public static void report(Exception e) {
		Logger2.logStackTrace(e);
	}
}
