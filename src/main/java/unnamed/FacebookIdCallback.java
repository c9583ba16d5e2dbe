package unnamed;

import com.facebook.GraphRequest;

import org.json.JSONObject;

/**
 * Callback que extrai o id da resposta e o repassa ao listener
 *
 */
class FacebookIdCallback implements GraphRequest.u2cb {

    final ShareContext owner;
    final ResultCallback3 listener;

    /**
     * Construtor
     */
    FacebookIdCallback(ShareContext owner, ResultCallback3 listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void ˏ(FacebookResponse response) {
        JSONObject data = response.getJsonObject();
        // With no JSON body the id is null. A body without an "id" field gives an empty string
        // from optString.
        String postId = (data == null) ? null : data.optString("id");
        ResultHelper.deliver(this.listener, postId, response);
    }
}
