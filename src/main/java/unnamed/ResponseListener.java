/*
 * Single-method callback through which a Response is delivered to a listener.
 */
package unnamed;

public interface ResponseListener {
    void onResponse(Response response);
}
