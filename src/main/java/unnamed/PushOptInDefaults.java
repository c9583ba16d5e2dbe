/*
 * Map holding one entry: the push opt-in key mapped to "False".
 */
package unnamed;

import java.util.HashMap;

final class PushOptInDefaults extends HashMap<String, Object> {
    PushOptInDefaults() {
        this.put("a.push.optin", "False");
    }
}
