/*
 * Adapts a Facebook ShareOpenGraphObject to CollectionProcessor. iterator2 supplies the keys,
 * transform looks up the object's value for a key, and reportResult writes a processed item into
 * stagedJson under that key. Keys and reported objects are cast to String.
 */
package unnamed;

import com.facebook.share.model.ShareOpenGraphObject;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class OpenGraphStager implements CollectionProcessor.ItemSource {

    final ShareContext session;
    final ShareOpenGraphObject graphObject;
    final JSONObject stagedJson;

    OpenGraphStager(ShareContext session, ShareOpenGraphObject graphObject, JSONObject stagedJson) {
        this.session = session;
        this.graphObject = graphObject;
        this.stagedJson = stagedJson;
    }

    public Object getValue(String key) {
        Object v = this.graphObject.ॱ(key);
        return v;
    }

    /**
     * A successful put is silent. Only a JSONException reaches the callback, as an AccessError
     * carrying the exception's message, or a fixed fallback text when that message is null.
     */
    public void putStaged(String key, Object object, CollectionProcessor.ResultCallback callback) {
        try {
            this.stagedJson.put(key, object);
        }
        catch (JSONException e) {
            String error = e.getLocalizedMessage();
            if (error == null) {
                error = "Error staging object.";
            }

            callback.onResult(new AccessError(error));
        }
    }

    @Override
    public Object transform(Object obj) {
        return this.getValue(((String) obj));
    }

    @Override
    public void reportResult(Object obj, Object item, CollectionProcessor.ResultCallback callback) {
        this.putStaged(((String) obj), item, callback);
    }

    @Override
    public Iterator<String> iterator2() {
        return this.graphObject.ˊ().iterator();
    }
}
