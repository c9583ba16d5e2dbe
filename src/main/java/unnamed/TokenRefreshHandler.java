package unnamed;

import com.facebook.AccessToken;

import java.util.Date;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Callback for the token refresh request batch.
 */
class TokenRefreshHandler implements GraphResult.BatchCallback {
    final TokenManager.RefreshResult result;
    final Set permissions;
    final Set declinedPermissions;
    final AtomicBoolean refreshing;
    final AccessToken.if_ callback;
    final AccessToken currentToken;
    final TokenManager owner;

    /**
     * Creates a new instance.
     * @param owner          A parent instance.
     * @param currentToken   The current token.
     * @param callback       A callback.
     * @param refreshing     Whether the new permission sets apply.
     * @param result         A result container.
     * @param permissions    New permissions of the user.
     * @param declinedPermissions   Declined permissions of the user.
     */
    TokenRefreshHandler(TokenManager owner,
            AccessToken currentToken,
            AccessToken.if_ callback,
            AtomicBoolean refreshing,
            TokenManager.RefreshResult result,
            Set permissions,
            Set declinedPermissions) {
        this.owner = owner;
        this.currentToken = currentToken;
        this.callback = callback;
        this.refreshing = refreshing;
        this.result = result;
        this.permissions = permissions;
        this.declinedPermissions = declinedPermissions;
    }

    @Override
    public void onBatchCompleted(final GraphResult request) {
        // Stays null on every failure path, so the finally block reports success only after a
        // token was built.
        AccessToken newAccessToken = null;
        try {
            // The refresh applies only while a token is current and its ˊॱ() matches the one
            // captured with this request.
            if (TokenManager.getInstance().getCurrentToken() == null ||
                    TokenManager.getInstance().getCurrentToken().ˊॱ() != this.currentToken.ˊॱ()) {
                // No current token, or it belongs to another user
                if (this.callback != null) {
                    // No token is built on this path, so no success callback follows the error.
                    this.callback.ˎ(new AccessError("No current access " +
                            "token to refresh"));
                }
            } else if (this.refreshing.get() || this.result.accessToken != null ||
                    this.result.expiresAt != 0) {
                // Build a new token from the refreshed values, falling back to the current ones
                newAccessToken = new AccessToken(
                        this.result.accessToken != null ?
                                this.result.accessToken: this.currentToken.ॱ(),
                        this.currentToken.ʻ(),
                        this.currentToken.ˊॱ(),
                        this.refreshing.get() ? this.permissions : this.currentToken.ˎ(),
                        this.refreshing.get() ? this.declinedPermissions : this.currentToken.ʽ(),
                        this.currentToken.ᐝ(),
                        this.result.expiresAt != 0 ?
                                new Date(this.result.expiresAt * 1000L) : this.currentToken.ˊ(),
                        new Date()
                        );
                // Rebuilds the token when permissions were refetched or a new access token or
                // expiry came back. Missing values keep the current ones. Expiry is read as
                // seconds: 3600 becomes 3600000 ms. The last Date records the refresh time.
                TokenManager.getInstance().setCurrentToken(newAccessToken);
            } else if (this.callback != null) {
                // Nothing was refreshed
                this.callback.ˎ(new AccessError("Failed to refresh access token"));
            }
        } finally {
            // Cleared in finally so that a throw while building or storing the token does not
            // leave a refresh marked as running.
            this.owner.refreshInProgress.set(false);
            // Success is reported only after the flag is cleared, and never together with the
            // error callbacks above.
            if (this.callback != null && newAccessToken != null) {
                this.callback.ˊ(newAccessToken);
            }
        }
    }
}
