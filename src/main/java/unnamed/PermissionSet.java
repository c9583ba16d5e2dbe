/*
 * HashSet filled by an instance initializer with three fixed permission names.
 */
package unnamed;

import java.util.HashSet;

final class PermissionSet extends HashSet<String> {
    {
        add("ads_management");
        add("create_event");
        add("rsvp_event");
    }
}
