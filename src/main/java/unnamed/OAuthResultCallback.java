/*
 * Translates a result bundle into a success, cancel or error on resultSink, using ResultHelper to
 * read the bundle and to complete the sink.
 */
package unnamed;

import android.os.Bundle;

final class  OAuthResultCallback extends ResultDelegate {

    final  ResultCallback3 resultSink;

    OAuthResultCallback(ResultCallback3 callback,ResultCallback3 sinkCallback) {
        super(callback);
        resultSink = sinkCallback;
    }

    @Override
    public void onSuccess(PendingCall pendingCall, Bundle result) {
        // A null bundle completes nothing on resultSink.
        if (result != null) {
            String resultType = ResultHelper.getResultType(result);
            // A missing type counts as "post", the success case, and the token is passed on. Any
            // type other than "post" or "cancel" becomes an UnknownError.
            if (resultType == null || "post".equalsIgnoreCase(resultType)) {
                String resultToken = ResultHelper.getResultToken(result);
                ResultHelper.completeWithSuccess(resultSink, resultToken);
            } else if ("cancel".equalsIgnoreCase(resultType)) {
            	ResultHelper.completeWithCancel(resultSink);
            } else {
            	ResultHelper.completeWithError(resultSink, new AccessError("UnknownError"));
            }
        }
    }

    @Override
    public void onCancel(PendingCall pendingCall) {
    	ResultHelper.completeWithCancel(resultSink);
    }

    @Override
    public void onError(PendingCall pendingCall, AccessError error) {
    	ResultHelper.completeWithError(resultSink, error);
    }
}
