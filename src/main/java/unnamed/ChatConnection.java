/*
 * Runs a chat session over a socket-style connection and reports incoming events to an
 * ItemListView on the Activity's UI thread. clear() connects once and attaches one listener per
 * event name; on "connect", JoinListener sends "join" with session JSON from MessageParser.
 * Outgoing session, message and read events go through emit, which holds them in an ItemBuffer
 * while the socket is not connected or the connection is disabled. When the server answers
 * "joined", the buffer is flushed in order. setButtonEnabled(true) disconnects, and any call to it
 * resets the connecting and joined flags, so the next clear() connects again.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ChatConnection implements TokenViewContract {
    private static final String TAG = ChatConnection.class.getSimpleName();
    private NotificationRequest socket;
    private Activity activity;
    private ItemListView listener;
    private AppConfig config;
    private MessageParser parser;
    private ItemBuffer eventBuffer;
    /**
     * enabled is the switch that isLoading/setLoading expose; isVisible also requires it before
     * emit sends anything.
     */
    private boolean enabled;
    /**
     * Becomes false once an event is buffered, so later events queue behind it instead of
     * overtaking it; only flushBuffer sets it back to true.
     */
    private boolean canEmit;
    /**
     * Set by the "joined" event and cleared by "disconnect" or setButtonEnabled; JoinListener
     * checks it so a repeated "connect" does not send a second join.
     */
    private boolean joined;
    /**
     * Set as soon as connect is requested, so a second clear() before the connection completes
     * does not connect again.
     */
    private boolean connecting;

    ChatConnection(ItemListView listener, NotificationRequest socket, Activity activity, AppConfig config, boolean enabled) {
        this.listener = listener;
        this.socket = socket;
        this.activity = activity;
        this.config = config;
        this.parser = new MessageParser(config);
        this.eventBuffer = new ItemBuffer();
        this.enabled = enabled;
        this.canEmit = true;
    }

    @Override
    public void clear() {
        MessengerLogger.debug("connect " + (!this.socket.isConnected() && !this.connecting));
        if (!this.socket.isConnected() && !this.connecting) {
            // Listeners are attached before connect() so that no early event, including "connect"
            // itself, arrives before its handler exists.
            this.subscribeEvents(true);
            this.socket.on("connect", new ChatConnection.JoinListener());
            this.socket.connect();
            MessengerLogger.debug("emit: connect ..." + !this.connecting);
            this.connecting = true;
        }
    }

    /**
     * Passes every event name to register; listeners are attached only when isOn is true, and the
     * disconnect path uses isOn false.
     */
    private void subscribeEvents(boolean isOn) {
        String[] events = ChatConstants.EventNames.getAllEvents();

        for (int i = 0; i < events.length; ++i) {
            String event = events[i];
            this.socket.register(event);
            if (isOn) {
                // "messages" carries a page of history and gets its own listener; every other
                // event name shares SocketEventListener.
                this.socket.on(event, "messages".equals(event) ? new ChatConnection.MessagesListener(this.listener) : new ChatConnection.SocketEventListener(event, this.listener));
            }
        }

    }

    @Override
    public void setButtonEnabled(boolean isVisible) {
        if (isVisible) {
            this.subscribeEvents(false);
            this.socket.disconnect();
        }

        // Both flags reset even when isVisible is false and no disconnect happens.
        this.connecting = false;
        this.joined = false;
        MessengerLogger.debug("emit: disconnect ... " + !this.connecting);
    }

    @Override
    public void submitForm(Map<String, String> params, ChatModel events) {
        this.emit("start_session", this.parser.buildRequestJson(params, events));
    }

    @Override
    public void showData(Map<String, String> params) {
        this.emit("end_session", this.parser.toJson(params));
    }

    @Override
    public void handleResponse(ChatMessage event) {
        this.emit("message", this.parser.toMessageJson(event, this.config));
    }

    /**
     * Typing notices go straight to the socket and are simply dropped while it is not connected;
     * they are never buffered.
     */
    @Override
    public void setStatus(String message) {
        try {
            if (this.socket != null && this.socket.isConnected()) {
                JSONObject e = new JSONObject();
                e.put("nickname", message);
                this.socket.emit("start_typing", e.toString());
            }
        } catch (JSONException ignored) {
        }

    }

    // Sends the event when the socket is usable, otherwise keeps it in the buffer until "joined"
    private synchronized void emit(String event, String message) {
        // isVisible needs a non-null, connected socket and enabled true; once canEmit is false,
        // every emit buffers until flushBuffer runs, which keeps events in their original order.
        if (this.isVisible() && this.canEmit) {
            MessengerLogger.debug("emit: " + event + " - " + message);
            this.socket.emit(event, message);
        } else {
            try {
                // The payload is parsed only to read client_ctrl and type for the buffered
                // ClientEvent; a payload that is not valid JSON is discarded silently.
                JSONObject e = new JSONObject(message);
                this.eventBuffer.addIfAbsent(new ClientEvent(event, message, e.optString("client_ctrl"), e.optString("type")));
                this.canEmit = false;
            } catch (JSONException ignored) {
            }
        }
    }

    @Override
    public void showMessage(String message) {
        try {
            if (this.socket != null && this.socket.isConnected()) {
                JSONObject e = new JSONObject();
                e.put("nickname", message);
                this.socket.emit("stop_typing", e.toString());
            }
        } catch (JSONException ignored) {
        }

    }

    @Override
    public boolean isVisible() {
        return this.socket != null && this.socket.isConnected() && this.isLoading();
    }

    @Override
    public boolean isLoading() {
        return this.enabled;
    }

    @Override
    public void setLoading(boolean isEnabled) {
        this.enabled = isEnabled;
    }

    @Override
    public void showError(String message) {
        try {
            JSONObject e = new JSONObject();
            e.put("msg_id", message);
            // Routed through emit rather than the socket, so a read receipt made while offline is
            // buffered and sent after "joined".
            this.emit("read", e.toString());
        } catch (JSONException ignored) {
        }

    }

    @Override
    public void showTokenInfo(String token, String fontSize, String buttonColor, String button) {
        try {
            JSONObject e = new JSONObject();
            e.put("tenant_id", fontSize);
            e.put("msg_id", buttonColor);
            e.put("hash_id", token);
            // An empty or null direction becomes "before"; for example, button "" sends direction
            // "before", while button "after" is sent as given.
            e.put("direction", TextUtils.isEmpty(button) ? "before" : button);
            this.socket.emit("messages", e.toString());
        } catch (JSONException ignored) {
        }

    }

    private void pause(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException ignored) {
        }

    }

    /**
     * Replays buffered events in insertion order; for example, with "message" then "read"
     * buffered, it emits "message", waits 50 ms, emits "read", waits 50 ms, then empties the
     * buffer.
     */
    public void flushBuffer() {
        synchronized (this) {
            if (this.eventBuffer.getSize() > 0) {
                MessengerLogger.debug("cleaning buffered events");

                for (int i = 0; i < this.eventBuffer.getSize(); ++i) {
                    ClientEvent event = this.eventBuffer.get(i);
                    this.socket.emit(event.getEvent(), event.getJsonString());
                    MessengerLogger.debug("emit from buffer: " + event + " - " + event.getJsonString());
                    this.pause(50L);
                }

                this.eventBuffer.clear();
            }

            // Re-enables direct sending even when the buffer was empty.
            this.canEmit = true;
        }
        // The three-second sleep runs after the lock is released, so other emit calls are not held
        // up, but the calling thread is.
        this.pause(3000L);
    }

    private class JoinListener implements SocketEmitter.Listener {
        @Override
        public void onEvent(Object... args) {
            // Skipped once joined is true, so a reconnect "connect" after an earlier join sends
            // nothing until joined is reset.
            if (socket.isConnected() && !joined) {
                String sessionJson = parser.toSessionJson(config);
                socket.emit("join", sessionJson);
            }

        }
    }

    class MessagesListener implements SocketEmitter.Listener {
        final ItemListView listener;

        public MessagesListener(ItemListView listener) {
            this.listener = listener;
        }

        @Override
        public void onEvent(Object... args) {
            boolean error = false;
            JSONObject json = null;

            try {
                // A null first argument is treated like a server error.
                if (args[0] == null) {
                    error = true;
                } else {
                    json = (JSONObject) args[0];
                    // getBoolean throws when "error" is missing, and the catch below then only
                    // prints the stack trace without notifying the listener.
                    error = json.getBoolean("error");
                    MessengerLogger.debug("listener: messages : " + json);
                }

                if (error) {
                    activity.runOnUiThread(new ListenerRunnable(this));
                } else {
                    String direction = json.getString("direction");
                    List<ChatMessage> messages = parser.parseMessageList(json).getChatMessageList();
                    // The parsed list is reversed before display; the third argument tells the
                    // view whether the page came from the "after" direction.
                    Collections.reverse(messages);
                    this.listener.showItems(messages, false, "after".equals(direction));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    class SocketEventListener implements SocketEmitter.Listener {
        final String eventName;
        final ItemListView listener;

        public SocketEventListener(String eventName, ItemListView listener) {
            this.eventName = eventName;
            this.listener = listener;
        }

        @Override
        public void onEvent(Object... args) {
            ChatModel model = null;

            try {
                if ("joined".equals(this.eventName)) {
                    joined = true;
                    // With no payload, a placeholder ChatModel named "join_object" is dispatched
                    // instead of a parsed subject list.
                    if (args.length <= 0) {
                        model = new ChatModel("join_object");
                        MessengerLogger.debug("listener: " + this.eventName);
                    } else {
                        model = parser.parseSubjectList((JSONObject) args[0]);
                        MessengerLogger.debug("listener: " + this.eventName + " - " + args[0]);
                    }

                    // Events queued while disconnected are sent only after the server confirms the
                    // join, not on the bare connect.
                    if (eventBuffer.getSize() > 0) {
                        flushBuffer();
                    }
                } else if (!"message".equals(this.eventName) && !"received".equals(this.eventName) && !"delivered".equals(this.eventName) && !"read".equals(this.eventName) && !"stop_typing".equals(this.eventName) && !"start_typing".equals(this.eventName)) {
                    if ("end_session".equals(this.eventName)) {
                        model = parser.parseOptionList((JSONObject) args[0]);
                    } else if (!"disconnect".equals(this.eventName)) {
                        MessengerLogger.debug("listener : " + this.eventName);
                    } else {
                        connecting = joined = false;
                    }
                } else {
                    // Message, delivery, read and typing events all carry a single chat message
                    // object in args[0].
                    model = parser.parseChatMessage((JSONObject) args[0]);
                }

                // Every branch, including those that leave model null, posts a
                // ResultDispatchRunnable2 to the UI thread.
                activity.runOnUiThread(new ResultDispatchRunnable2(this, model));
            } catch (JSONException e) {
                MessengerLogger.error(e.getMessage());
            }

        }
    }
}
