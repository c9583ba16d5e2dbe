/*
 * A HashMap from AppEventType.EventKind to event name strings, with both entries put once in the
 * constructor.
 */
package unnamed;

import java.util.HashMap;

/**
 * Mapeamento de tipos de eventos
 *
 */
final class CustomEventNames extends HashMap<AppEventType.EventKind, String> {

    /**
     * Construtor
     */
    CustomEventNames() {
        put(AppEventType.EventKind.MOBILE_INSTALL_EVENT, "MOBILE_APP_INSTALL");
        put(AppEventType.EventKind.CUSTOM_APP_EVENTS, "CUSTOM_APP_EVENTS");
    }
}
