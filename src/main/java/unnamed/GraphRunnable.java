/*
 * Captures the arguments of a GraphRequestSender.sendRequest call so the request can run later, on
 * whatever thread executes this Runnable. The arguments are passed through unchanged.
 */
package unnamed;

import java.util.Map;

final class GraphRunnable implements Runnable
{
    final String appId;
    final Map params;
    final String method;
    final String path;
    final RequestClient.RequestCallback callback;

    GraphRunnable(final String appId, final String method, final String path,
        final RequestClient.RequestCallback callback, final Map params)
    {
        this.appId = appId;
        this.method = method;
        this.path = path;
        this.callback = callback;
        this.params = params;
    }

    @Override public void run()
    {
        GraphRequestSender.sendRequest(appId, method, path, callback, params);
    }
}
