/*
 * Adapts a collection completion callback to a per-item callback, delivering either the stored
 * array or the error to the same onItem method.
 */
package unnamed;

import org.json.JSONArray;

class CallbackAdapter implements CollectionProcessor.CompletionCallback {
    final ShareContext session;
    final CollectionProcessor.ItemCallback callback;
    final JSONArray array;

    CallbackAdapter(ShareContext session, CollectionProcessor.ItemCallback callback, JSONArray array) {
        this.session = session;
        this.callback = callback;
        this.array = array;
    }

    @Override
    public void onComplete() {
        // The callback receives the very array object passed to the constructor, including
        // anything added to it before completion.
        callback.onItem(array);
    }

    @Override
    public void onResult(AccessError error) {
        callback.onItem(error);
    }
}
