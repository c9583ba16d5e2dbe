/*
 * Base for pending-call callbacks: subclasses handle success, while cancel and error are passed to
 * the wrapped ResultCallback3 only when it is non-null, dropping the PendingCall.
 */
package unnamed;

import android.os.Bundle;

public abstract class ResultCallbackAdapter {
    private ResultCallback3 delegate;

    public ResultCallbackAdapter(ResultCallback3 delegate) {
        this.delegate = delegate;
    }

    public abstract void onSuccess(PendingCall call, Bundle result);

    public void onCancel(PendingCall call) {
        if (delegate != null) {
            delegate.onCancel();
        }
    }

    public void onError(PendingCall call, AccessError error) {
        if (delegate != null) {
            delegate.onError(error);
        }
    }
}
