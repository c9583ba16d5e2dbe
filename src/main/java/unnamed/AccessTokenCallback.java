package unnamed;

import com.facebook.GraphRequest;

import org.json.JSONObject;

/**
 * Callback class for Facebook API request.
 */
class AccessTokenCallback implements GraphRequest.u2cb {
    final TokenManager.RefreshResult result;
    final TokenManager owner;

    /**
     * Creates a new instance.
     * @param owner          A parent instance.
     * @param result         A result container.
     */
    AccessTokenCallback(TokenManager owner, TokenManager.RefreshResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void ˏ(final FacebookResponse response) {
        final JSONObject data = response.getJsonObject();

        // A response without a JSON body leaves the result untouched, so the handler sees no new
        // token or expiry.
        if (data == null) {
            return;
        }
        // optString and optInt do not throw on missing keys; expires_at is later treated as
        // seconds.
        this.result.accessToken = data.optString("access_token");
        this.result.expiresAt = data.optInt("expires_at");
    }
}
