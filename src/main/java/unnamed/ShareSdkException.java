package unnamed;

/**
 * AccessError subtype for share failures; each constructor passes its arguments to the matching
 * superclass constructor.
 */
public class ShareSdkException extends AccessError {

    /**
     * Fixed value keeps serialized instances compatible.
     */
    static final long serialVersionUID = 1L;

    /**
     * Creates a new {@link ShareSdkException }.
     */
    public ShareSdkException() {
    }

    /**
     * Creates a new {@link ShareSdkException }.
     *
     * @param message the message.
     */
    public ShareSdkException(String message) {
        super(message);
    }

    /**
     * Creates a new {@link ShareSdkException }.
     *
     * @param message the message.
     * @param cause   the cause for the exception.
     */
    public ShareSdkException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Creates a new {@link ShareSdkException }.
     *
     * @param cause the cause for the exception.
     */
    public ShareSdkException(Throwable cause) {
        super(cause);
    }
}
