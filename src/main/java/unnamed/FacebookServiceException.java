/*
 * Exception that keeps the FacebookRequestError behind a failed request next to the message passed
 * to AccessError. toString prints four values read from that error under the labels shown, so it
 * throws when the error is null.
 */
package unnamed;

import com.facebook.FacebookRequestError;

public class FacebookServiceException extends AccessError {
    private static final long serialVersionUID = 1;
    private final FacebookRequestError error;

    public FacebookServiceException(FacebookRequestError error, String errorMessage) {
        super(errorMessage);
        this.error = error;
    }

    public final FacebookRequestError getError() {
        return this.error;
    }

    @Override
    public final String toString() {
        return "{FacebookServiceException: " + "httpResponseCode: " + this.error.ॱ() + ", facebookErrorCode: " + this.error.ˏ() + ", facebookErrorType: " + this.error.ˎ() + ", message: " + this.error.ˊॱ() + "}";
    }
}
