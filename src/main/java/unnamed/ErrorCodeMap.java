/*
 * HashMap preset with keys 102 and 190, each mapped to null.
 */
package unnamed;

import java.util.HashMap;
import java.util.Set;

final class ErrorCodeMap extends HashMap<Integer, Set<Integer>> {
    ErrorCodeMap() {
        put(102, null);
        put(190, null);
    }
}
