/*
 * Completes a Facebook login step. On success, the returned user "id" is written into the shared
 * parameter bundle as "user_id", and an AccessToken is built from that bundle with the web
 * application type, the current time and the token source. The token goes to callback.ˊ. A missing
 * id or a forwarded request error goes to callback.ˋ.
 */
package unnamed;

import android.os.Bundle;

import com.facebook.AccessToken;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class FacebookTokenCallback
		implements GraphRequestHelper.GraphCallback {
	final Bundle params;
	final AccessToken.If callback;
	final String tokenSource;

	public FacebookTokenCallback(Bundle bundle, AccessToken.If callback,
	                                 String tokenSource) {
			this.params = bundle;
			this.callback = callback;
			this.tokenSource = tokenSource;
		}

	@Override
	public void onSuccess(JSONObject jsonObject) {
			try {
				String userId = jsonObject.getString("id");
				// This changes the caller's Bundle itself, so the caller sees user_id afterwards.
				this.params.putString("user_id", userId);
				AccessToken token = AccessToken.ˊ(null, this.params, AppType.FACEBOOK_APPLICATION_WEB, new Date(), this.tokenSource);
				this.callback.ˊ(token);
			} catch(JSONException e) {
				// getString throws when "id" is absent or null, so this also covers a response
				// without a user.
				this.callback.ˋ(new AccessError("Unable to generate access token due to missing user id"));
		}
	}

	@Override
	public void onError(AccessError error) {
		this.callback.ˋ(error);
	}
}
