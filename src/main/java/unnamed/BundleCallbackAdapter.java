/*
 * ResultProcessor subclass that wraps the success Bundle of a PendingCall in a DialogHost.Result
 * and hands it to a second callback.
 */
package unnamed;

import android.os.Bundle;

class BundleCallbackAdapter extends ResultProcessor {
    final DialogHost owner;
    final ResultCallback3 callback;

    BundleCallbackAdapter(
            final DialogHost owner,
            final ResultCallback3 ufeaCallback,
            final ResultCallback3 callback) {
        // The first callback goes to the superclass; only callback receives the wrapped success
        // result here.
        super(ufeaCallback);
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onSuccess(final PendingCall call, final Bundle data) {
        final DialogHost.Result fileInfo = new DialogHost.Result(data);
        this.callback.onSuccess(fileInfo);
    }
}
