/*
 * Declares the callbacks for pause, resume, connect, stop, session events and request results.
 */
package unnamed;

public interface SessionListener {

    void onPause();

    void onResume();

    void onConnect();

    void onStop();

    void onEvent(SessionEvent sessionEvent);

    void onResult(Request request, ConnectionData connectionData, boolean flag);
}
