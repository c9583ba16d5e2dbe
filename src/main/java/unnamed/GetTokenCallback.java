/*
 * Graph callback for a token-based login. On success it copies the user id from the response into
 * the extras bundle and passes the request and extras back to the handler. On a JSON failure or a
 * request error, it passes the handler a LoginClient.Result built from the text Caught exception
 * and the exception message.
 */
package unnamed;

import android.os.Bundle;

import com.facebook.login.GetTokenLoginMethodHandler;
import com.facebook.login.LoginClient;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTokenCallback implements GraphRequestHelper.GraphCallback {

    final GetTokenLoginMethodHandler handler;
    final Bundle extras;
    final LoginClient.Request request;

    public GetTokenCallback(GetTokenLoginMethodHandler handler, Bundle extras, LoginClient.Request request) {
        this.handler = handler;
        this.extras = extras;
        this.request = request;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            // getString throws JSONException when id is absent, which sends control to the catch
            // branch.
            final String userId = response.getString("id");
            this.extras.putString("com.facebook.platform.extra.USER_ID", userId);

            this.handler.ˏ(this.request, this.extras);
        } catch (JSONException jsonException) {
            this.handler.ˎ.ˋ(LoginClient.Result.ˎ(
                    this.handler.ˎ.ˋ(),
                    "Caught exception",
                    jsonException.getMessage()));
        }
    }

    @Override
    public void onError(ufe7d e) {
        // Reports the request error the same way as the parse failure, using the error's message.
        this.handler.ˎ.ˋ(LoginClient.Result.ˎ(
                this.handler.ˎ.ˋ(),
                "Caught exception",
                e.getMessage()));
    }
}
