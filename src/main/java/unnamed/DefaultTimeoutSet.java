/*
 * Set of integers that starts out holding the single value 6000.
 */
package unnamed;

import java.util.HashSet;

final class DefaultTimeoutSet extends HashSet<Integer> {
    DefaultTimeoutSet() {
        add(6000);
    }
}
