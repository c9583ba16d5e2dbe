/*
 * Exception type for service failures that adds nothing to AccessError; each constructor passes
 * its message or cause straight to the matching super constructor.
 */
package unnamed;

public class ServiceException extends AccessError {
	static final long serialVersion = 1L;

	public ServiceException() {
        super();
    }

    public ServiceException(String msg) {
        super(msg);
    }

    public ServiceException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public ServiceException(Throwable throwable) {
        super(throwable);
    }
}
